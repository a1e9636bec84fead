/*
 * Status code and description returned by the phone-code and phone-binding endpoints, filled
 * reflectively and read through getters.
 */
package com.welsaro.sdk101.entities;

/**
 * 手机号和绑定手机号接口响应
 **/
public class YLPhoneRegisterResponedEntity {
	/**
	 * {
	 * 
	 * @param errorcode
	 *            状态码
	 *            }
	 */

	/**
	 * {
	 * 
	 * @param errordesc
	 *            状态说明
	 *            }
	 */
	private String errorcode;
	private String errordesc;

	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

}
