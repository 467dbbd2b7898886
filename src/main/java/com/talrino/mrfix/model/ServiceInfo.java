/*
 * Holds a response made of an integer error code, an error message and a list of ServiceInfoItem
 * entries, with a plain getter and setter per field and no checks or derived values.
 */
package com.talrino.mrfix.model;

import java.util.ArrayList;

/**
 * 门店服务数据
 */
public class ServiceInfo {

	private int errcode;

	private String errmsg;

	private ArrayList<ServiceInfoItem> list;

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public ArrayList<ServiceInfoItem> getList() {
		return list;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public void setList(ArrayList<ServiceInfoItem> list) {
		this.list = list;
	}

}
