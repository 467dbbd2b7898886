/*
 * Holds a response made of an integer error code, an error message and a list of RegionInfoItem
 * entries, with one plain getter and setter per field and no checks.
 */
package com.talrino.mrfix.model;

import java.util.ArrayList;

/**
 * 地名地址数据
 */
public class RegionInfo {

	private int errcode;

	private String errmsg;

	private ArrayList<RegionInfoItem> list;

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public ArrayList<RegionInfoItem> getList() {
		return list;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public void setList(ArrayList<RegionInfoItem> list) {
		this.list = list;
	}

}
