/*
 * First step of closing the menu with phone "0" when the server button is shown. The server button
 * moves from 210dp to 140dp while fading out. On its end the button is made INVISIBLE, and the
 * upgrade button slides from 140dp to 70dp and fades, with ServerHideListener running the next
 * step.
 */
package com.welsaro.sdk101.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;

import com.welsaro.sdk101.common.DensityUtil;

class ServerHideThenUpgradeListener extends AnimatorListenerAdapter {
    final YLFloatService service;

    ServerHideThenUpgradeListener(YLFloatService service) {
        this.service = service;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // animating is set again at start so the tap check in animateMenu keeps rejecting taps
        // through the whole chain; server taps are blocked while it fades.
        service.animating = true;
        service.serverButton.setClickable(false);
        Log.i("test",service.serverButton.getVisibility()+"--------");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        service.serverButton.setVisibility(View.INVISIBLE);
        Log.i("test",service.serverButton.getVisibility()+"--------");
        super.onAnimationEnd(animation);
        ObjectAnimator oaTrans = ObjectAnimator.ofFloat(service.upgradeButton,"translationX",
                DensityUtil.dpToPx(service, 140)
                ,DensityUtil.dpToPx(service, 70));
        ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(service.upgradeButton,"alpha",1,0);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(oaTrans,oaAlpha);
        as.addListener(new ServerHideListener(this));
        as.setDuration(300);
        as.start();
    }
}
