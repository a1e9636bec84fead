/*
 * Last step of opening the menu with phone "0" and a customer service URL. The server button
 * slides into the 210dp slot beyond upgrade; it is shown at the start and made clickable at the
 * end. The end marks the menu open and no longer animating, and owner is only used to reach the
 * service two levels up.
 */
package com.welsaro.sdk101.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;

class ServerRevealListener extends AnimatorListenerAdapter {
    final UpgradeShowListener owner;

    ServerRevealListener(UpgradeShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.owner.service.serverButton.setVisibility(View.VISIBLE);
        Log.i("test",owner.owner.service.serverButton.getVisibility()+"|"+0);
        super.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.owner.service.serverButton.setClickable(true);
        owner.owner.service.menuOpen = true;
        owner.owner.service.animating = false;
        Log.i("test",owner.owner.service.serverButton.getVisibility()+"|"+0);
    }
}
