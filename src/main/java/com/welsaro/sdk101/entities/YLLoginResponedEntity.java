package com.welsaro.sdk101.entities;

/**
 * 正常登录返回的实体
 **/
public class YLLoginResponedEntity {
	/**
	 * {
	 * 
	 * @param errorcode
	 *            状态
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
	 * @param token
	 *            接口token。
	 */

	/**
	 * @param account 账号
	 */

	/**
	 * @param phone 手机号
	 */
	private String errorcode;
	private String errordesc;
	private String token;
	private String account;
	/**
	 * token_expire is kept as a raw string; its unit and format aren't defined here.
	 */
	private String token_expire;
	private String phone;

	/**
	 * errorcode is a String, not an int, so compare it as text.
	 */
	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

	public String getToken() {
		return token;
	}

	public String getAccount() {
		return account;
	}

	public String getToken_expire() {
		return token_expire;
	}

	public String getPhone() {
		return phone;
	}
}
