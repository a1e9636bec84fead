package com.welsaro.sdk101.entities;

/**
 * 手机号验证码请求实体
 **/
public class YLPhoneRegisterRequestEntity {

	/**
	 * {
	 * 
	 * @param phone
	 *            手机号码
	 *            }
	 */
	private String phone;
	/**
	 * {
	 * 
	 * @param action
	 *            操作类型
	 *            }
	 */
	private String action;
	/**
	 * {
	 * 
	 * @param mac
	 *            手机mac地址
	 *            }
	 */
	private String mac;
	/**
	 * {
	 * 
	 * @param channelid
	 *            渠道id
	 *            }
	 */
	private String channelid;

	/**
	 * All four are strings in the order phone, action, mac, channelid, so swapped arguments still
	 * compile.
	 */
	public YLPhoneRegisterRequestEntity(String phone, String action,
			String mac, String channelid) {
		this.phone = phone;
		this.action = action;
		this.mac = mac;
		this.channelid = channelid;
	}
}
