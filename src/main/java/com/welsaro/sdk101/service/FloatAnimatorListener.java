package com.welsaro.sdk101.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Tracks a closing animation: blocks button clicks while it runs, then records the closed state.
 */
class FloatAnimatorListener extends AnimatorListenerAdapter {
	final YLFloatService$11 owner;

	FloatAnimatorListener(YLFloatService$11 owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		this.owner.this$0.animating = true;
		this.owner.this$0.button.setClickable(false);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		this.owner.this$0.animating = false;
		this.owner.this$0.opened = false;
		this.owner.this$0.closed = true;
		// GONE, so the hidden panel also frees its layout space.
		this.owner.this$0.panel.setVisibility(View.GONE);
	}
}
