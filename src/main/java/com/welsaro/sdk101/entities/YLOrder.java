/*
 * Serializable order with a title, an order id, an amount and extra info, passed between screens
 * or to payment code.
 */
package com.welsaro.sdk101.entities;

import java.io.Serializable;

public class YLOrder implements Serializable {
	private static final long serialVersionUID = 8387493607125432248L;
	private String title;
	private String cpOrderId;
	private float money;
	private String cpInfo;
	public YLOrder(String title,String id,float money,String cpInfo){
		this.cpOrderId=id;
		this.money=money;
		// Only ' ' characters are stripped, so "Gold Pack" becomes "GoldPack". A null title or
		// cpInfo throws a NullPointerException.
		this.title=title.replace(" ", "");
		this.cpInfo=cpInfo.replace(" ", "");
	}
	public String getTitle() {
		return title;
	}
	public String getCpOrderId() {
		return cpOrderId;
	}
	public float getMoney() {
		return money;
	}
	public String getCpInfo() {
		return cpInfo;
	}
	
	
	
}
