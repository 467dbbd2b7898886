/*
 * Collects every field of a merchant registration in one mutable bean: login credentials, store
 * name, province, city and district ids, coordinates and address as text, opening hours, contacts,
 * bank details, nine image strings and two arrays of service ids and service prices. Nothing is
 * validated, trimmed or derived; each setter stores its argument as given and each getter returns
 * it unchanged. The numeric fields are ints that stay 0 until set, while every other field is a
 * String or String array that stays null until set.
 */
package com.talrino.mrfix.model;

/**
 * 商户注册Model
 */
public class RegisterModel {
	
	/*
	 * 用户名
	 */
	private String username;
	
	/*
	 * 密码
	 */
	private String password;
	
	/**
	 * Null until setKey is called; nothing in this class reads the key except getKey, and no
	 * format is checked.
	 */
	private String key;
	
	/*
	 * 门店名称
	 */
	private String name;
	
	/*
	 * 省ID
	 */
	private int province;
	
	/*
	 * 市ID
	 */
	private int city;
	
	/*
	 * 区ID
	 */
	private int district;
	
	/*
	 * 经度
	 */
	private String longitude;
	
	/*
	 * 纬度
	 */
	private String latitude;
	
	/*
	 * 门店地址
	 */
	private String address;
	
	/*
	 * 能否提供上门取送服务
	 */
	private String delivery_address;
	
	/*
	 * 门店营业时间-开始时间
	 */
	private String open_time;
	
	/*
	 * 门店营业时间-结束时间
	 */
	private String close_time;
	
	/*
	 * 联系人
	 */
	private String contact;
	
	/*
	 * 固定电话
	 */
	private String phone1;
	
	/*
	 * 移动电话
	 */
	private String phone2;
	
	/*
	 * QQ号
	 */
	private String qq;
	
	/*
	 * 邮箱
	 */
	private String email;
	
	/*
	 * 门店介绍
	 */
	private String introduction;
	
	/*
	 * 门店车位数量
	 */
	private int car_num;
	
	/*
	 * 银行支行名称
	 */
	private String bank_account;
	
	/*
	 * 银行账号姓名
	 */
	private String bank_name;
	
	/*
	 * 银行账号
	 */
	private String bank;
	
	/*
	 * 商户证件照(身份证)
	 */
	private String image1;
	
	/*
	 * 身份证照片-人在证件在
	 */
	private String image2;
	
	/*
	 * 身份证照片-身份证正面
	 */
	private String image3;
	
	/*
	 * 身份证照片-身份证反面
	 */
	private String image4;
	
	/*
	 * 企业营业执照
	 */
	private String image5;
	
	/*
	 * 门头照片1、2、3
	 */
	private String image6;
	
	/**
	 * image7 to image9 follow image6 and, like every image field here, are plain strings that stay
	 * null until set; this class never reads or checks their content.
	 */
	private String image7;
	
	private String image8;
	
	private String image9;
	
	/*
	 * 服务id
	 */
	private String[] service_id;
	
	/*
	 * 服务价格
	 */
	private String[] service_price;

	public String getAddress() {
		return address;
	}

	public String getBank() {
		return bank;
	}

	public String getBank_account() {
		return bank_account;
	}

	public String getBank_name() {
		return bank_name;
	}

	/**
	 * Returns 0 when setCar_num was never called, since an int field has no null state.
	 */
	public int getCar_num() {
		return car_num;
	}

	public int getCity() {
		return city;
	}

	public String getClose_time() {
		return close_time;
	}

	public String getContact() {
		return contact;
	}

	public String getDelivery_address() {
		return delivery_address;
	}

	public int getDistrict() {
		return district;
	}

	public String getEmail() {
		return email;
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

	public String getImage5() {
		return image5;
	}

	public String getImage6() {
		return image6;
	}

	public String getImage7() {
		return image7;
	}

	public String getImage8() {
		return image8;
	}

	public String getImage9() {
		return image9;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Latitude and longitude are kept as text, so no parsing or numeric range check happens here;
	 * a caller needing numbers must parse them itself.
	 */
	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getOpen_time() {
		return open_time;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone1() {
		return phone1;
	}

	public String getPhone2() {
		return phone2;
	}

	/**
	 * Province, city and district are int ids; an unset id reads as 0, the same as one explicitly
	 * set to 0.
	 */
	public int getProvince() {
		return province;
	}

	public String getQq() {
		return qq;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes a caller makes to its elements are
	 * seen by this model and by every later getter call.
	 */
	public String[] getService_id() {
		return service_id;
	}

	/**
	 * Same as getService_id: the stored price array is returned by reference, and this class does
	 * not tie its length to the id array's length.
	 */
	public String[] getService_price() {
		return service_price;
	}

	public String getUsername() {
		return username;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setBank_account(String bank_account) {
		this.bank_account = bank_account;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public void setCar_num(int car_num) {
		this.car_num = car_num;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setDelivery_address(String delivery_address) {
		this.delivery_address = delivery_address;
	}

	public void setDistrict(int district) {
		this.district = district;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public void setImage5(String image5) {
		this.image5 = image5;
	}

	public void setImage6(String image6) {
		this.image6 = image6;
	}

	public void setImage7(String image7) {
		this.image7 = image7;
	}

	public void setImage8(String image8) {
		this.image8 = image8;
	}

	public void setImage9(String image9) {
		this.image9 = image9;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	/**
	 * Keeps the caller's array reference rather than copying it, so later writes to that array by
	 * the caller also change this model; null is stored as given.
	 */
	public void setService_id(String[] service_id) {
		this.service_id = service_id;
	}

	public void setService_price(String[] service_price) {
		this.service_price = service_price;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	
}
