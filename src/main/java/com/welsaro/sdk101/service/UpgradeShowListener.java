/*
 * Second step of opening the menu with phone "0", while the upgrade button slides from 70dp to
 * 140dp and fades in. At the start the button becomes visible but unclickable, and at the end it
 * becomes clickable. If a customer service URL was fetched, the server button then slides from
 * 140dp to 210dp under ServerRevealListener. Otherwise the menu is marked open and idle.
 */
package com.welsaro.sdk101.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.welsaro.sdk101.common.DensityUtil;

class UpgradeShowListener extends AnimatorListenerAdapter {
    final FloatRevealListener owner;

    UpgradeShowListener(FloatRevealListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.service.upgradeButton.setClickable(true);
        super.onAnimationEnd(animation);
        // serviceUrl is read at this moment, so a response that arrived during the earlier steps
        // still adds the server button.
        if(owner.service.serviceUrl.length()>0) {
            ObjectAnimator oaTrans = ObjectAnimator.ofFloat(owner.service.serverButton,"translationX",
                    DensityUtil.dpToPx(owner.service, 140)
                    ,DensityUtil.dpToPx(owner.service, 210));
            ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(owner.service.serverButton,"alpha",0,1);
            AnimatorSet as = new AnimatorSet();
            as.setDuration(300);
            as.playTogether(oaTrans,oaAlpha);
            as.addListener(new ServerRevealListener(this));
            as.start();
        }else{
            owner.service.menuOpen = true;
            owner.service.animating = false;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        owner.service.upgradeButton.setVisibility(View.VISIBLE);
        owner.service.upgradeButton.setClickable(false);
    }
}
