/*
 * Carries the result of a registration call: an error code and message plus integer shop and user
 * ids, each exposed through a plain getter and setter that stores or returns the value unchanged.
 */
package com.talrino.mrfix.model;

/**
 * 注册返回类
 */
public class RegisterInfo {
	
	private int errcode;
	
	private String errmsg;
	
	/**
	 * Both ids are ints, so they read as 0 until a setter assigns them, the same as an id
	 * explicitly set to 0.
	 */
	private int shop_id;
	
	private int user_id;

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public int getShop_id() {
		return shop_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
	

}
