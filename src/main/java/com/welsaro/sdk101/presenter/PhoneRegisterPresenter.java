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

	/**
	 * Unlike binding and reset, this goes through PhoneRegisterModel, not
	 * PhoneManager.sendSmsCode.
	 */
	public void sendRegisterCode(String phone) {
		model.sendVerifyCode(new YLModelCallBack() {
			
			@Override
			public void success(String accountName, String account, String pwd,String pType,String token) {
				activity.onAuthCodeSent(token);
			}
			
			@Override
			public void failed(String error_code, String error_message) {
				activity.showError(error_code);
			}
		}, phone);
	}

	public void register(String phone, String code, String pwd) {
		model.register(new YLModelCallBack() {
			
			@Override
			public void success(String accountName, String account, String pwd,String pType,String token) {
				// The account comes from the model; pwd is the callback's argument, which shadows
				// the parameter.
				activity.onRegisterSuccess(account, pwd);
			}
			
			@Override
			public void failed(String error_code, String error_message) {
				// Registration errors go through showMessage, while code-sending errors go through
				// showError.
				activity.showMessage(error_code);
			}
		}, phone, code, pwd);
	}
}
