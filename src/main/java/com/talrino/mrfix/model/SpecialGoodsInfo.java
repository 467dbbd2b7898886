/*
 * Holds one goods line as three strings, name, number and price, each read and written through a
 * plain accessor with no parsing or checks.
 */
package com.talrino.mrfix.model;

public class SpecialGoodsInfo {
	
	private String goods_name;
	
	private String number;
	
	private String goods_price;

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getNumber() {
		return number;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setNumber(String number) {
		this.number = number;
	}
	
	

}
