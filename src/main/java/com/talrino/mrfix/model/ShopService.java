/*
 * Links one integer service id to a shop id, with a price and edit time; the shop id and price are
 * kept as strings, and every accessor just reads or writes its field with no checks.
 */
package com.talrino.mrfix.model;

public class ShopService {
	
	private int service_id;
	
	private String shop_id;
	
	private String price;
	
	private String edit_time;
	

	public String getEdit_time() {
		return edit_time;
	}

	public String getPrice() {
		return price;
	}

	public int getService_id() {
		return service_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setEdit_time(String edit_time) {
		this.edit_time = edit_time;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setService_id(int service_id) {
		this.service_id = service_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	
	

}
