/*
 * Last step of opening the menu when phone is not "0" and a customer service URL exists. The
 * server button slides from 70dp to 140dp; it is made visible at the start and clickable at the
 * end. The end also marks the menu open and idle, so the next tap can close it.
 */
package com.welsaro.sdk101.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;

class ServerRevealFromMenuListener extends AnimatorListenerAdapter {
    final FloatRevealListener owner;

    ServerRevealFromMenuListener(FloatRevealListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        owner.service.serverButton.setVisibility(View.VISIBLE);
        Log.i("test",owner.service.serverButton.getVisibility()+"|"+1);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.service.serverButton.setClickable(true);
        owner.service.menuOpen = true;
        owner.service.animating = false;
        Log.i("test", owner.service.serverButton.getVisibility()+"|"+1);
    }
}
