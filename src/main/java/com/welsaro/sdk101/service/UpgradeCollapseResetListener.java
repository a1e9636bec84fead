/*
 * Last step of closing the menu with phone "0" and no server button, after UpgradeHideListener. It
 * clears animating and menuOpen, allows dragging again and hides the length text.
 */
package com.welsaro.sdk101.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class UpgradeCollapseResetListener extends AnimatorListenerAdapter {
    final UpgradeHideListener owner;

    UpgradeCollapseResetListener(UpgradeHideListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.service.animating = false;
        owner.service.menuOpen = false;
        owner.service.draggable =true;
        owner.service.lengthText.setVisibility(View.GONE);
    }
}
