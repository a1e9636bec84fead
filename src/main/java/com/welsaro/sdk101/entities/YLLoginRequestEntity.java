package com.welsaro.sdk101.entities;

/**
 * 登录 请求实体
 **/
public class YLLoginRequestEntity {
	/**
	 * {
	 * 
	 * @param channelid
	 *            渠道id
	 *            }
	 */
	/**
	 * {
	 * 
	 * @param account
	 *            登录账号
	 *            }
	 */
	/**
	 * {
	 * 
	 * @param password
	 *            登录密码
	 *            }
	 */
	private String channelid, account, password;

	/**
	 * There are no getters, so the fields are reachable only by reflection, for example by a JSON
	 * serializer.
	 */
	public YLLoginRequestEntity(String channelid, String account,
			String password) {
		this.channelid = channelid;
		this.account = account;
		this.password = password;
	}

}
