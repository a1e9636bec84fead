/*
 * Drives the captcha registration screen. A CaptchaRegister model loads the captcha image and
 * performs registration, and callbacks route each result back to the activity. The activity
 * reference and the model are set once in the constructor.
 */
package com.welsaro.sdk101.presenter;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.welsaro.sdk101.account.CaptchaRegister;
import com.welsaro.sdk101.activity.YLNormalRegisterActivity;
import com.welsaro.sdk101.callback.YLModelCallBack;

public class NormalRegisterPresenter {
	private YLNormalRegisterActivity activity;
	private CaptchaRegister model;

	public NormalRegisterPresenter(YLNormalRegisterActivity activity) {
		this.activity = activity;
		this.model = new CaptchaRegister(activity);
	}

	public void loadCaptcha() {
		// The activity gets the bitmap only when the model calls deliver.
		model.loadCaptcha(new CaptchaRegister.BitmapCallback() {
			@Override
			public void deliver(Bitmap bitmap) {
				activity.setAuthCodeBitmap(bitmap);
			}
		});
	}

	/**
	 * The EditText views themselves, not their text, go to the model.
	 */
	public void register(EditText userName, EditText pwd, EditText authCode) {
		model.register(new YLModelCallBack() {

			@Override
			public void success(String account, String phone, String pwd,String loginResult,String message) {
				// The activity gets the account and password, not the phone or message.
				activity.onRegisterSuccess(account, pwd);
			}

			@Override
			public void failed(String message, String response) {
				// Only the message reaches the activity; the response is dropped.
				activity.onRegisterError(message);
			}
		}, userName, pwd, authCode);
	}

}
