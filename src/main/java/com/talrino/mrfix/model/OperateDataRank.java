/*
 * A plain Serializable holder for a year and month and two rank numbers, with only getters and
 * setters.
 */
package com.talrino.mrfix.model;

import java.io.Serializable;

/**
 * A month's national (count) and local (c_count) rank of the shop.
 */
public class OperateDataRank implements Serializable {
	/**
	 * A fixed id, so serialized instances stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int year;
	private int month;
	private int count;
	private int c_count;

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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getC_count() {
		return c_count;
	}

	public void setC_count(int c_count) {
		this.c_count = c_count;
	}
}
