/*
 * Model-to-presenter callback that reports success with account details and a message, or failure
 * with a message and response.
 */
package com.welsaro.sdk101.callback;

/**
 * Model层的回调接口，提供给Presenter使用
 *
 */
public interface YLModelCallBack {
	public void success(String account,String phone,String pwd,String loginResult,String message);
	public void failed(String message,String response);
}
