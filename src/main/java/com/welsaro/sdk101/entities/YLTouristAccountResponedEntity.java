/*
 * Reply to a tourist-account request holding status, description, and the generated account and
 * password. The fields are filled reflectively, since no setters exist.
 */
package com.welsaro.sdk101.entities;

public class YLTouristAccountResponedEntity   {
	/**
	 * @param errorcode 状态码
	 **/
	  private String errorcode;
	  /**
	   * @param errordesc 状态说明
	   **/
	    private String errordesc;
	  /**
	   * @param account 返回的游客账号
	   **/
	    private String account;
	  /**
	   * @param password 返回的游客密码
	   **/

	    private String password;

	    public String getErrorcode() {
	        return errorcode;
	     }
	    
	    public String getErrordesc() {
	        return errordesc;
	     }
	    
	    public String getAccount() {
	        return account;
	     }
	    
	    public String getPassword() {
	        return password;
	     }
	}
