/*
 * Last step of the close chain that runs through ServerHideThenUpgradeListener and
 * ServerHideListener. It returns the service to its closed, idle, draggable state and hides the
 * length text shown on open.
 */
package com.welsaro.sdk101.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class MenuCollapseResetListener extends AnimatorListenerAdapter {
    final ServerHideListener owner;

    MenuCollapseResetListener(ServerHideListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.owner.service.animating = false;
        owner.owner.service.menuOpen = false;
        owner.owner.service.draggable =true;
        owner.owner.service.lengthText.setVisibility(View.GONE);
    }
}
