package com.welsaro.sdk101.entities;

/** 绑定手机号 响应实体 **/
public class YLBindPhoneResponedEntity {
	/**
	 * {
	 * 
	 * @param errorcode
	 *            状态码
	 * @param errordesc
	 *            错误信息
	 *            }
	 */

	private String errorcode;
	/**
	 * There are no setters or constructor, so these fields stay null unless filled by reflection.
	 */
	private String errordesc;

	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}
}
