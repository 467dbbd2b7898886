/*
 * Describes one special-offer goods record entirely as strings: session, id, title, info, shop id,
 * total price and count, sale price, number, four images, status, delete flag, and add, update,
 * start and end times. Every accessor stores or returns its field unchanged with no parsing.
 * Because each field is a String, which is itself Serializable, the whole object can be written
 * through Java serialization.
 */
package com.talrino.mrfix.model;

import java.io.Serializable;

public class SpecialGoods implements Serializable{
	
	/**
	 * A fixed version id keeps serialized instances readable as long as the field list stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String special_sessions;
	
	private String id;
	
	private String title;
	
	private String info;
	
	private String shop_id;
	
	/**
	 * Prices and counts are text here, so any sum, comparison or arithmetic needs the caller to
	 * parse them first; an unparsable value is stored without complaint.
	 */
	private String total_price;
	
	private String total_number;
	
	private String sale_price;
	
	private String number;
	
	private String image1;
	
	private String image2;
	
	private String image3;
	
	private String image4;
	
	/**
	 * Status and the delete flag are raw strings; this class gives no meaning to their values and
	 * never filters records by them.
	 */
	private String status;
	
	private String addtime;
	
	private String updatetime;
	
	private String isdelete;
	
	/**
	 * Start and end times are strings with no parsing, and no check that starttime comes before
	 * endtime.
	 */
	private String starttime;
	
	private String endtime;

	public String getAddtime() {
		return addtime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getId() {
		return id;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage2() {
		return image2;
	}

	public String getImage3() {
		return image3;
	}

	public String getImage4() {
		return image4;
	}

	public String getInfo() {
		return info;
	}

	public String getIsdelete() {
		return isdelete;
	}

	public String getNumber() {
		return number;
	}

	public String getSale_price() {
		return sale_price;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getSpecial_sessions() {
		return special_sessions;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getTotal_number() {
		return total_number;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public void setImage4(String image4) {
		this.image4 = image4;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setIsdelete(String isdelete) {
		this.isdelete = isdelete;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public void setSpecial_sessions(String special_sessions) {
		this.special_sessions = special_sessions;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	
	
	
	
	

}
