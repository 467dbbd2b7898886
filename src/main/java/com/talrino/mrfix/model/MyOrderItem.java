/*
 * Serializable line of an order's service list, as held in MyOrderInfo.items, with plain getters
 * and setters only. Every field, including count and both prices, is a String, so a line total
 * such as count "2" at price "19.5" needs both values parsed before multiplying to 39.0.
 */
package com.talrino.mrfix.model;

import java.io.Serializable;

public class MyOrderItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 商品数量 */
	private String count;
	/** 商品名称 */
	private String good_name;
	/** 商品图片*/
	private String image;
	/** 商品价格 */
	private String price;
	/** 服务ID */
	private String service_id;
	/**淘宝价格**/
	private String taobao_price;
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getGood_name() {
		return good_name;
	}
	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getService_id() {
		return service_id;
	}
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	public String getTaobao_price() {
		return taobao_price;
	}
	public void setTaobao_price(String taobao_price) {
		this.taobao_price = taobao_price;
	}
	
	
}
