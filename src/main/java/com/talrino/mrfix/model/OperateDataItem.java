/*
 * Serializable record of one shop's entry for a given year and month, with a numeric type, a text
 * detail and three seq values, two held as text and one as an int. It stores only what its setters
 * receive; whether month counts from 0 or from 1 is decided by whoever fills it.
 */
package com.talrino.mrfix.model;

import java.io.Serializable;

public class OperateDataItem implements Serializable {
	/** 序列化 */
	private static final long serialVersionUID = 1L;
	
	/** 年份 */
	private int year;
	
	/** 月份 */
	private int month;
	
	/** 商家 ID */
	private int shop_id;
	
	/** 类型 */
	private int type;
	
	/** 详情 */
	private String exp;
	
	private String seq;
	
	private String seq_city;
	
	private int seq_month;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getSeq_city() {
		return seq_city;
	}

	public void setSeq_city(String seq_city) {
		this.seq_city = seq_city;
	}

	public int getSeq_month() {
		return seq_month;
	}

	public void setSeq_month(int seq_month) {
		this.seq_month = seq_month;
	}
	
	
}
