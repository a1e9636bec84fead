/*
 * Carries the device mac and channel id for a tourist-account request. With no getters, its fields
 * are reached only reflectively.
 */
package com.welsaro.sdk101.entities;

public class YLTouristAccountRequestEntity {
	
	/**
	 * 
	 *@param mac
	 *          手机mac地址
	 *
	 */
	private String mac;
	/**
	 * 
	 *@param channelid
	 *          渠道ID
	 *
	 */
	private String channelid;
	
	public YLTouristAccountRequestEntity(String mac,String channelid){
		this.mac = mac;
		this.channelid = channelid;
		
	}
}
