/*
 * Keeps the owner's service state in step with an animation: flags it as animating while it runs,
 * then on end marks the menu closed, re-enables dragging and hides the length text.
 */
package com.welsaro.sdk101.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FloatAnimatorListener extends AnimatorListenerAdapter {
	final ServerHideThenLogoutListener owner;

	FloatAnimatorListener(ServerHideThenLogoutListener owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		this.owner.service.animating = true;
		// The logout button cannot be clicked once the animation starts.
		this.owner.service.logoutButton.setClickable(false);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		this.owner.service.animating = false;
		this.owner.service.menuOpen = false;
		this.owner.service.draggable = true;
		this.owner.service.lengthText.setVisibility(View.GONE);
	}
}
