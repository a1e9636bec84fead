/*
 * Fades a view by animating its alpha property between two values over a given time. It reports
 * the animation's start and end through the AnimationListener callbacks. For example, start 0f and
 * end 1f fade the view in.
 */
package com.welsaro.sdk101.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animation帮助类 ：提供常见的动画工具
 */
public class AnimationHelper {

    /**
     * The listener is called without a null check, so it must be non-null. onStart fires when the
     * animator begins and onEnd fires when it finishes.
     */
    public static void animate(final AnimationListener listener, View view, float start, float end, int durationInMillis) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", start, end);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                listener.onStart();
            }
        });
        anim.setDuration(durationInMillis);
        anim.start();
    }


    /**
     * Receives the start and end events of the fade; both methods must be implemented.
     */
    public interface AnimationListener {
        void onEnd();

        void onStart();
    }
}
