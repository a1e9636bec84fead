/*
 * First step of closing the menu when phone is not "0" and the server button is shown. While the
 * server button fades from the 140dp to the 70dp slot, taps on it are blocked. At the end it is
 * hidden, and the logout button slides and fades back to 0, with FloatAnimatorListener attached to
 * that last animation.
 */
package com.welsaro.sdk101.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;

import com.welsaro.sdk101.common.DensityUtil;

class ServerHideThenLogoutListener extends AnimatorListenerAdapter {
    final YLFloatService service;

    ServerHideThenLogoutListener(YLFloatService service) {
        this.service = service;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        service.animating = true;
        service.serverButton.setClickable(false);
        Log.i("test",service.serverButton.getVisibility()+"--------");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // INVISIBLE keeps the button's layout space but stops it from being seen or touched until
        // a reveal step sets it VISIBLE again.
        service.serverButton.setVisibility(View.INVISIBLE);
        Log.i("test",service.serverButton.getVisibility()+"--------");
        super.onAnimationEnd(animation);
        ObjectAnimator oaTrans = ObjectAnimator.ofFloat(service.logoutButton,
                "translationX",
                DensityUtil.dpToPx(service, 70),
                0);
        ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(service.logoutButton,"alpha",1,0);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(oaTrans,oaAlpha);
        as.setDuration(300);
        as.addListener(new FloatAnimatorListener(this));
        as.start();
    }
}
