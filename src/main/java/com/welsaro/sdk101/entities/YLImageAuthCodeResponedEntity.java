package com.welsaro.sdk101.entities;

/** 图片验证码 响应实体 **/
public class YLImageAuthCodeResponedEntity {
	/**
	 * {
	 * 
	 * @param errorcode
	 *            状态码
	 * @param errordesc
	 *            状态说明
	 *            }
	 */

	private String errorcode;
	/**
	 * Status fields only; the captcha image itself is not held here.
	 */
	private String errordesc;

	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}
}
