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
			public void success(String account, String phone, String pwd,String loginResult,String message) {
				// On success only the message is used.
				activity.onAuthCodeSent(message);
			}
			
			@Override
			public void failed(String message, String response) {
				activity.showToast(message);
			}
		}, phone, "bindphone");
	}

	public void bindPhone(String account, String phone, String code, String pwd) {
		model.bindPhone(new YLModelCallBack() {
			
			@Override
			public void success(String account, String phone, String pwd,String loginResult,String message) {
				// phone and pwd here are the callback's arguments, which shadow the method parameters.
				activity.onBindSuccess(message, phone, pwd);
			}
			
			@Override
			public void failed(String message, String response) {
				activity.showError(message);
			}
		}, account, phone, code, pwd);
	}

	/**
	 * Only refreshes the saved account with the phone; no result comes back to the activity.
	 */
	public void checkBinding(String phone) {
		model.updateSavedAccount(phone);
	}
}
