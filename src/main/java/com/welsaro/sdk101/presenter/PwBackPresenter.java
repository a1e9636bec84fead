/*
 * Handles password recovery with two models. PhoneManager sends an SMS code tagged "findpwd", and
 * ResetPasswordModel performs the reset with phone, code and new password. Success and failure
 * from each step are forwarded to the activity.
 */
package com.welsaro.sdk101.presenter;

import com.welsaro.sdk101.account.PhoneManager;
import com.welsaro.sdk101.account.ResetPasswordModel;
import com.welsaro.sdk101.activity.YLPwBackActivity;
import com.welsaro.sdk101.callback.YLModelCallBack;

public class PwBackPresenter {
	YLPwBackActivity activity;
	ResetPasswordModel pwdModel;
	PhoneManager phoneModel;
	
	public PwBackPresenter(YLPwBackActivity activity) {
		this.activity=activity;
		this.pwdModel=new ResetPasswordModel(activity);
		this.phoneModel=new PhoneManager(activity);
	}
	public void requestResetCode(String phone){
		phoneModel.sendSmsCode(new YLModelCallBack() {
			@Override
			public void success(String account, String phone, String pwd,String loginResult,String message) {
				activity.onAuthCodeSent(message);
			}
			@Override
			public void failed(String message, String response) {
				activity.showError(message);
			}
		}, phone.trim(), "findpwd");
	}
	public void resetPassword(String phone,String code,String pwd){
		pwdModel.resetPassword(new YLModelCallBack() {
			
			@Override
			public void success(String account, String phone, String pwd,String loginResult,String message) {
				// Success hands the message, the phone and the callback's pwd to the activity.
				activity.onResetSuccess(message, phone, pwd);
			}
			
			@Override
			public void failed(String message, String response) {
				// Reset failures use showMessage, unlike code-request failures, which use
				// showError.
				activity.showMessage(message);
			}
		}, phone, code, pwd);
	}

}
