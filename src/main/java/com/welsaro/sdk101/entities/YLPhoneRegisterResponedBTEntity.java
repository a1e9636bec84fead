/*
 * Phone-registration reply holding a status code, description, account and password. With no
 * setters, values arrive only by reflective filling such as JSON parsing.
 */
package com.welsaro.sdk101.entities;

/** 手机注册 响应实体 **/
public class YLPhoneRegisterResponedBTEntity {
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

	/**
	 * {
	 * 
	 * @param password
	 *            密码
	 *            }
	 */
	private String errorcode;
	private String errordesc;
	/**
	 * Not named in the Javadoc above, but it is filled and exposed like the other fields.
	 */
	private String account;
	private String password;

	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

}
