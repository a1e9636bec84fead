package com.welsaro.sdk101.entities;

import java.io.Serializable;

/** 公告 响应实体 **/
public class YLNoticeResponedEntity implements Serializable {
	/**
	 * @param errorcode 状态码（"1" 表示有公告）
	 * @param content 公告内容
	 * @param create_time 发布时间
	 */
	private String errorcode;
	private String content;
	private String create_time;

	public String getErrorcode() {
		return errorcode;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}
}
