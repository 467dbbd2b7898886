/*
 * A Serializable bean of the shop profile: name and addresses, three integer region fields,
 * coordinates, opening and closing times, contacts, introduction and notes, bank fields and a set
 * of image fields. Every field has a plain getter and setter that only reads or assigns it, and
 * none holds logic. Until set, strings are null, ints are 0 and doubles are 0.0.
 */
package com.talrino.mrfix.model;

import java.io.Serializable;

/**
 * The shop's own data as getShop answers it; cached in the shop_info_obj file.
 */
public class ShopInfo implements Serializable {
	/**
	 * A fixed id, so serialized instances stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String address;
	/**
	 * Stored as ints, so an unset value reads as 0 rather than null.
	 */
	private int province;
	private int city;
	private int district;
	private String delivery_address;
	/**
	 * Doubles default to 0.0, which cannot be told apart from a real coordinate of 0.
	 */
	private double longitude;
	private double latitude;
	/**
	 * Kept as strings. Nothing here parses or checks their format.
	 */
	private String open_time;
	private String close_time;
	private String contact;
	private String phone1;
	private String phone2;
	private String qq;
	private String introduction;
	private String notes;
	/**
	 * Plain strings with no format check.
	 */
	private String bank_account;
	private String bank_name;
	private String bank;
	/**
	 * The image fields are image1, image2 and then image4 to image7. There is no image3 field.
	 */
	private String image1;
	private String image2;
	private String image4;
	private String image5;
	private String image6;
	private String image7;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public int getDistrict() {
		return district;
	}

	public void setDistrict(int district) {
		this.district = district;
	}

	public String getDelivery_address() {
		return delivery_address;
	}

	public void setDelivery_address(String delivery_address) {
		this.delivery_address = delivery_address;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getClose_time() {
		return close_time;
	}

	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone1() {
		return phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getBank_account() {
		return bank_account;
	}

	public void setBank_account(String bank_account) {
		this.bank_account = bank_account;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public String getImage4() {
		return image4;
	}

	public void setImage4(String image4) {
		this.image4 = image4;
	}

	public String getImage5() {
		return image5;
	}

	public void setImage5(String image5) {
		this.image5 = image5;
	}

	public String getImage6() {
		return image6;
	}

	public void setImage6(String image6) {
		this.image6 = image6;
	}

	public String getImage7() {
		return image7;
	}

	public void setImage7(String image7) {
		this.image7 = image7;
	}
}
