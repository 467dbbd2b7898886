/*
 * Describes one service entry with integer id, parent id, average price and sort order, a text
 * title and edit time, and a separate shop price string; it implements Serializable, and every
 * accessor simply reads or writes its field.
 */
package com.talrino.mrfix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class ServiceInfoItem implements Serializable{

	/**
	 * A fixed version id keeps Java serialization stable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	
	private int pid;
	
	private String title;
	
	private int average_price;
	
	private String edit_time;
	
	private int sort;
	
	/**
	 * Jackson's JsonIgnore keeps shopPrice out of JSON reading and writing, so it is filled only
	 * through setShopPrice.
	 */
	@JsonIgnore
	private String shopPrice;

	public int getAverage_price() {
		return average_price;
	}

	public String getEdit_time() {
		return edit_time;
	}

	public int getId() {
		return id;
	}

	public int getPid() {
		return pid;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public int getSort() {
		return sort;
	}

	public String getTitle() {
		return title;
	}

	public void setAverage_price(int average_price) {
		this.average_price = average_price;
	}

	public void setEdit_time(String edit_time) {
		this.edit_time = edit_time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	
	
	
}
