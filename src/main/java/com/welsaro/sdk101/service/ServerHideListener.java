/*
 * Second step of closing the menu with phone "0" when the server button is shown. It runs after
 * the upgrade button has faded back to the 70dp slot, then slides upgrade and logout to 0 while
 * fading logout out. MenuCollapseResetListener then restores the closed state, and owner is only
 * used to reach the service.
 */
package com.welsaro.sdk101.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.welsaro.sdk101.common.DensityUtil;

class ServerHideListener extends AnimatorListenerAdapter {
    final ServerHideThenUpgradeListener owner;

    ServerHideListener(ServerHideThenUpgradeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        owner.service.animating = true;
        owner.service.upgradeButton.setClickable(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Upgrade is already at alpha 0 from the previous step, so only its position is reset
        // here.
        ObjectAnimator oaTrans = ObjectAnimator.ofFloat(owner.service.upgradeButton,"translationX",
                DensityUtil.dpToPx(owner.service, 70)
                ,0);
        ObjectAnimator oaTrans2 = ObjectAnimator.ofFloat(owner.service.logoutButton,
                "translationX",
                DensityUtil.dpToPx(owner.service, 70),
                0);
        ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(owner.service.logoutButton,"alpha",1,0);
        AnimatorSet as = new AnimatorSet();
        as.setDuration(300);
        as.playTogether(oaTrans,oaTrans2,oaAlpha);
        as.addListener(new MenuCollapseResetListener(this));
        as.start();
    }
}
