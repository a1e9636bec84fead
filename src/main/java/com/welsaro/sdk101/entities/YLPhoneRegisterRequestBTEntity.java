package com.welsaro.sdk101.entities;

/**
 * 手机注册 请求实体
 **/
public class YLPhoneRegisterRequestBTEntity {

	/**
	 * 
	 * @param account
	 *            帐号
	 *            }
	 */

	private String account;
	/**
	 * {
	 * 
	 * @param password
	 *            密码
	 *            }
	 */

	private String password;
	/**
	 * {
	 * 
	 * @param phone
	 *            手机号
	 *            }
	 */

	private String phone;
	/**
	 * 
	 * @param code
	 *            短信验证码
	 *            }
	 */

	private String code;
	/**
	 * 
	 * @param mac
	 *            设备唯一id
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
	 * The order is account, password, phone, code, mac, channelid. All are strings, so swapped
	 * arguments still compile.
	 */
	public YLPhoneRegisterRequestBTEntity(String account, String password,
			String phone, String code, String mac, String channelid) {
		this.account = account;
		this.password = password;
		this.phone = phone;
		this.code = code;
		this.mac = mac;
		this.channelid = channelid;
	}
}
