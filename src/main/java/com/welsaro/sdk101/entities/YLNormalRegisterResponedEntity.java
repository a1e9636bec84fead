package com.welsaro.sdk101.entities;

/** 正常用户注册 响应实体 **/
public class YLNormalRegisterResponedEntity {
	/**
	 * {
	 * 
	 * @param errorcode
	 *            状态码
	 * @param errordesc
	 *            状态说明
	 *            }
	 */

	/**
	 * {
	 * 
	 * @param account
	 *            用户帐号
	 *            }
	 */

	/**
	 * {
	 * 
	 * @param password
	 *            用户密码
	 *            }
	 */
	private String errorcode;
	private String errordesc;
	/**
	 * The account and password come back with the status; read them only after errorcode shows
	 * success.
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
