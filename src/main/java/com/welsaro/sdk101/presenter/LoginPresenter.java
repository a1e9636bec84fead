/*
 * Mediates between the login screen and one AccountManager model created in the constructor and
 * reused for every call. Methods forward view input to the model, and for login and one-key
 * registration they turn YLModelCallBack results into calls on the activity. Besides the two
 * references, no state is kept.
 */
package com.welsaro.sdk101.presenter;

import android.widget.EditText;
import android.widget.ListView;

import com.welsaro.sdk101.account.AccountManager;
import com.welsaro.sdk101.activity.YLLoginActivity;
import com.welsaro.sdk101.callback.YLModelCallBack;

public class LoginPresenter {
	YLLoginActivity activity;
	AccountManager model;
	public LoginPresenter(YLLoginActivity activity) {
		super();
		this.activity = activity;
		model=new AccountManager(activity);
	}
	
	/**
	 * 填充上一个登录的Account
	 */
	public String[] getAccounts(EditText accountEditText,EditText pwdEditText){
		// Returns whatever the model yields after filling the last account; the EditTexts go to
		// the model itself, not their text.
		return model.fillLastAccount(accountEditText,pwdEditText);
	}
	
	public void login(String account,String password,EditText accountEditText,EditText pwdEditText){
		model.login(new YLModelCallBack() {
			
			@Override
			public void success(String account, String phone, String pwd,String loginResult,String message) {
				// The message is dropped here; the activity gets only account, phone, password and
				// login result.
				activity.onLoginFinished(account, phone, pwd, loginResult);
			}
			
			@Override
			public void failed(String message, String response) {
				// Both the message and the raw response reach the activity on failure.
				activity.onLoginError(message, response);
				
			}
		}, account, password,accountEditText,pwdEditText);
	}
	
	
	/**
	 * 显示最近登录过的帐户历史
	 */
	public void showAccounts(EditText accountEditText,EditText pwdEditText,ListView accountLv){
		model.showAccountHistory(accountEditText,pwdEditText,accountLv);
	}
	
	/**
	 * 自动注册
	 */
	public void autoLogin(){
		model.oneKeyRegister(new YLModelCallBack() {
			
			@Override
			public void success(String account,String phone,String pwd,String loginResult,String message) {
				// One-key registration does not log in here; it only fills the generated account
				// and password into the screen.
				activity.fillAccount(account, pwd);
			}
			
			@Override
			public void failed(String message, String response) {
				activity.onLoginError(message, response);
			}
		});
	}

}
