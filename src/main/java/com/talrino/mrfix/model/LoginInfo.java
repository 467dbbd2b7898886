/*
 * A plain Serializable bean with an error code and message, user and shop ids, a token, and the
 * user and shop names and image. Field names keep their underscores in the accessors.
 */
package com.talrino.mrfix.model;

import java.io.Serializable;

/**
 * The signed-in shop account, as signin answers it; kept in the login_obj file.
 */
public class LoginInfo implements Serializable {
	/**
	 * A fixed id, so stored instances still deserialize while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int errcode;
	private String errmsg;
	private String user_id;
	private String shop_id;
	/**
	 * Serialized along with every other field.
	 */
	private String token;
	private String username;
	private String shop_name;
	private String shop_image;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_image() {
		return shop_image;
	}

	public void setShop_image(String shop_image) {
		this.shop_image = shop_image;
	}
}
