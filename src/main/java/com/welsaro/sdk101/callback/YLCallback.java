/*
 * Receives SDK results as a result code with a data string.
 */
package com.welsaro.sdk101.callback;

/**
 * Sdk回调，内部回传的地方所需要指定的接口
 * Sdk回调的
 * 
 */
public interface YLCallback {
	public void onResult(int resultCode, String data);
}
