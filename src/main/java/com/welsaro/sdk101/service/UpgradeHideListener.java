/*
 * First listener for closing the menu with phone "0" and no server button, attached to the upgrade
 * button's fade from 140dp to 70dp. It blocks upgrade taps while that runs. Then it slides upgrade
 * and logout back to 0, fades logout out, and leaves the final reset to
 * UpgradeCollapseResetListener.
 */
package com.welsaro.sdk101.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.welsaro.sdk101.common.DensityUtil;

class UpgradeHideListener extends AnimatorListenerAdapter {
    final YLFloatService service;

    UpgradeHideListener(YLFloatService service) {
        this.service = service;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // animating stays true across the whole chain, so animateMenu ignores taps until the reset
        // runs.
        service.animating = true;
        service.upgradeButton.setClickable(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ObjectAnimator oaTrans = ObjectAnimator.ofFloat(service.upgradeButton,"translationX",
                DensityUtil.dpToPx(service, 70)
                ,0);
        ObjectAnimator oaTrans2 = ObjectAnimator.ofFloat(service.logoutButton,
                "translationX",
                DensityUtil.dpToPx(service, 70),
                0);
        ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(service.logoutButton,"alpha",1,0);
        AnimatorSet as = new AnimatorSet();
        as.setDuration(300);
        as.playTogether(oaTrans,oaTrans2,oaAlpha);
        as.addListener(new UpgradeCollapseResetListener(this));
        as.start();
    }
}
