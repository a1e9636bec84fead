/*
 * Drives phone registration in two steps. It asks the model to send a verification code, then
 * registers with phone, code and password. Each step's callback forwards results to the activity.
 */
package com.welsaro.sdk101.presenter;

import com.welsaro.sdk101.account.PhoneRegisterModel;
import com.welsaro.sdk101.activity.YLPhoneNumRegisterActivity;
import com.welsaro.sdk101.callback.YLModelCallBack;

public class PhoneRegisterPresenter {
	private YLPhoneNumRegisterActivity activity;
	private PhoneRegisterModel model;

	public PhoneRegisterPresenter(YLPhoneNumRegisterActivity activity) {
		this.activity = activity;
		this.model = new PhoneRegisterModel(activity);
	}

	public void sendRegisterCode(String phone) {
		model.sendVerifyCode(new YLModelCallBack() {
			
			@Override
			public void success(String account, String phone, String pwd,String loginResult,String message) {
				activity.onAuthCodeSent(message);
			}
			
			@Override
			public void failed(String message, String response) {
				// Code-sending errors use showError, while registration errors use showMessage, so
				// the two failures can appear differently on screen.
				activity.showError(message);
			}
		}, phone);
	}

	public void register(String phone, String code, String pwd) {
		model.register(new YLModelCallBack() {
			
			@Override
			public void success(String account, String phone, String pwd,String loginResult,String message) {
				// phone and pwd are the callback's arguments, which shadow the parameters.
				activity.onRegisterSuccess(phone, pwd);
			}
			
			@Override
			public void failed(String message, String response) {
				activity.showMessage(message);
			}
		}, phone, code, pwd);
	}
}
