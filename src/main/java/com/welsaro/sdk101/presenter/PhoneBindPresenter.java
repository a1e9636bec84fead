package com.welsaro.sdk101.presenter;

import com.welsaro.sdk101.account.PhoneManager;
import com.welsaro.sdk101.activity.YLPhoneNumBindingActivity;
import com.welsaro.sdk101.callback.YLModelCallBack;

public class PhoneBindPresenter {
	private YLPhoneNumBindingActivity activity;
	private PhoneManager model;

	public PhoneBindPresenter(YLPhoneNumBindingActivity activity) {
		this.activity = activity;
		this.model = new PhoneManager(activity);
	}

	/**
	 * Sends the SMS code with action "bindphone"; PwBackPresenter makes the same call with
	 * "findpwd".
	 */
	public void sendBindCode(String phone) {
		model.sendSmsCode(new YLModelCallBack() {
			
			@Override
			public void success(String accountName, String account, String pwd,String pType,String token) {
				// On success only the token is used.
				activity.onAuthCodeSent(token);
			}
			
			@Override
			public void failed(String error_code, String error_message) {
				activity.showToast(error_code);
			}
		}, phone, "bindphone");
	}

	public void bindPhone(String phone, String code, String nickname, String pwd) {
		model.bindPhone(new YLModelCallBack() {
			
			@Override
			public void success(String accountName, String account, String pwd,String pType,String token) {
				// pwd here is the callback's argument, which shadows the method parameter.
				activity.onBindSuccess(token, account, pwd);
			}
			
			@Override
			public void failed(String error_code, String error_message) {
				activity.showError(error_code);
			}
		}, phone, code, nickname, pwd);
	}

	/**
	 * Only refreshes the saved account with the token; no result comes back to the activity.
	 */
	public void checkBinding(String token) {
		model.updateSavedAccount(token);
	}
}
