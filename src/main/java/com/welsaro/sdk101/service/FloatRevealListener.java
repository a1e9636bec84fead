/*
 * Runs when the first opening step starts and ends. That step slides the logout button out and
 * fades it in, and its end starts the next step. With phone "0" it slides the upgrade button from
 * the 70dp to the 140dp slot and hands the rest to UpgradeShowListener. Otherwise it slides the
 * server button into the 140dp slot if a customer service URL was fetched, or ends the open state
 * at once. State is shared with YLFloatService through its package fields animating, menuOpen and
 * draggable.
 */
package com.welsaro.sdk101.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.welsaro.sdk101.common.DensityUtil;

class FloatRevealListener extends AnimatorListenerAdapter {
    final YLFloatService service;
    /**
     * The "phone" preference as read when the tap started; "0" picks the path through the upgrade
     * button.
     */
    final String phone;

    FloatRevealListener(YLFloatService service, String phone) {
        this.service = service;
        this.phone = phone;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Locks dragging and marks the menu busy, so animateMenu ignores taps until a later step
        // clears animating.
        service.draggable = false;
        service.animating = true;
        service.logoutButton.setVisibility(View.VISIBLE);
        service.lengthText.setVisibility(View.VISIBLE);
        // Logout stays unclickable while it is still sliding and becomes clickable at the end.
        service.logoutButton.setClickable(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if(phone!=null&&phone.equals("0")){
            service.logoutButton.setClickable(true);
            ObjectAnimator oaTrans = ObjectAnimator.ofFloat(service.upgradeButton,"translationX",
                    DensityUtil.dpToPx(service, 70)
                    , DensityUtil.dpToPx(service, 140));
            ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(service.upgradeButton,"alpha",0,1);
            AnimatorSet as = new AnimatorSet();
            as.setDuration(300);
            as.playTogether(oaTrans,oaAlpha);
            as.addListener(new UpgradeShowListener(this));
            as.start();
        }else{
            service.logoutButton.setClickable(true);
            if(service.serviceUrl.length()>0){
                ObjectAnimator oaTrans = ObjectAnimator.ofFloat(service.serverButton,"translationX",
                        DensityUtil.dpToPx(service, 70)
                        , DensityUtil.dpToPx(service, 140));
                ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(service.serverButton,"alpha",0,1);
                AnimatorSet as = new AnimatorSet();
                as.setDuration(300);
                as.playTogether(oaTrans,oaAlpha);
                as.addListener(new ServerRevealFromMenuListener(this));
                as.start();
            }else {
                // No URL means no server button, so the menu is open with only the logout button.
                service.menuOpen = true;
                service.animating = false;
            }
        }
    }
}
