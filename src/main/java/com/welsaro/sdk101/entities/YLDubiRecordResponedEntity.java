/*
 * Read-only record of one currency transaction. With no setters or constructor, the fields can
 * only be filled reflectively, for example by a JSON parser, and otherwise read as null.
 */
package com.welsaro.sdk101.entities;

/** 渡币纪录 返回实体 **/
public class YLDubiRecordResponedEntity {

	private String id;
	private String create_time_format;
	private String money;
	private String pay_type;

	public String getId() {
		return id;
	}

	public String getCreate_time_format() {
		return create_time_format;
	}

	public String getMoney() {
		return money;
	}

	public String getPay_type() {
		return pay_type;
	}
}
