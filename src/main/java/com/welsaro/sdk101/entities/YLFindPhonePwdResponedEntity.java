package com.welsaro.sdk101.entities;

/** 根据手机号找回密码 响应实体 **/
public class YLFindPhonePwdResponedEntity {
	/**
	 * {
	 * 
	 * @param errorcode
	 *            状态码
	 * @param errordesc
	 *            错误信息
	 * @param password
	 *            密码
	 */

	private String errorcode;
	private String errordesc;
	/**
	 * The password comes back with the status; check errorcode before relying on it.
	 */
	private String password;

	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

	public String getPassword() {
		return password;
	}
}
