package com.welsaro.sdk101.presenter;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.welsaro.sdk101.account.CaptchaRegister;
import com.welsaro.sdk101.activity.YLNormalRegisterActivity;
import com.welsaro.sdk101.callback.YLModelCallBack;

/**
 * Hands CaptchaRegister results to the registration screen.
 */
public class NormalRegisterPresenter {
	private YLNormalRegisterActivity activity;
	private CaptchaRegister model;

	public NormalRegisterPresenter(YLNormalRegisterActivity activity) {
		this.activity = activity;
		this.model = new CaptchaRegister(activity);
	}

	/**
	 * The captcha bitmap goes to the activity as delivered.
	 */
	public void loadCaptcha() {
		model.loadCaptcha(new CaptchaRegister.BitmapCallback() {
			@Override
			public void deliver(Bitmap bitmap) {
				activity.setAuthCodeBitmap(bitmap);
			}
		});
	}

	public void register(EditText userName, EditText pwd, EditText authCode) {
		model.register(new YLModelCallBack() {

			@Override
			public void success(String accountName, String account, String pwd,String pType,String token) {
				// The activity gets the name and password, not the account or token.
				activity.onRegisterSuccess(accountName, pwd);
			}

			@Override
			public void failed(String error_code, String error_message) {
				// Only the error code reaches the activity; the message is dropped.
				activity.onRegisterError(error_code);
			}
		}, userName, pwd, authCode);
	}

}
