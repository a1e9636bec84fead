package com.welsaro.sdk101.entities;

/** 下单付款 实体 ***/
public class YLOrderPayResponedEntity {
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
	 * @param orderid
	 *            订单ID
	 */
	private String errorcode;
	private String errordesc;
	/**
	 * orderid is a separate id from the caller's cpOrderId in YLOrder.
	 */
	private String orderid;

	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

	public String getOrderid() {
		return orderid;
	}
}
