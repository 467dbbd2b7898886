/*
 * Serializable record of one appointment order: identifiers and status codes, customer contact and
 * vehicle details, schedule values, price text, shop details and coordinates, review text with up
 * to four review images, and the ordered services as MyOrderItem entries. Every field has a plain
 * getter and setter, with no checks or conversion. Accessor names keep the field underscores, such
 * as getShop_id, so JavaBeans property names equal the field names exactly. Many numeric-looking
 * values, including price, times and coordinates, are kept as Strings, so any code that does
 * arithmetic on them has to parse them first.
 */
package com.talrino.mrfix.model;

import java.io.Serializable;
import java.util.List;

/**
 * Two coordinate pairs are held, the shop's pair and a separate latitude/longitude pair, and both
 * are Strings, so a distance check has to convert them to doubles before
 * GeoUtils.calculateDistance, which takes doubles.
 */
public class MyOrderInfo implements Serializable {

	/**
	 * Fixed at 1, so serialization matches instances by this value rather than by a hash of the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;
	/** 预约单ID */
	private String id;
	/** 预约单编号 */
	private String sn;
	/** 订单状态 */
	private int status;
	/** 是否淘宝验证 */
	private int is_Taobao_verify;
	/**
	 * Stored as an int, in contrast to client_id, which is a String.
	 */
	private int aid_id;
	private String client_id;
	/** 客户电话 */
	private String tel;
	/** 客户地址 */
	private String client_address;
	/** 服务总价 */
	private String price;
	/** 下单时间 */
	private String add_time;
	/** 安装时间 */
	private String install_time;
	/** 预约日期 */
	private String reserve_date;
	/** 客户联系人 */
	private String client_contact;
	/** 车牌号 */
	private String plate_no;
	/** 发动机号 */
	private String engines_no;
	/** 车架号 */
	private String frame_no;
	/** 车辆ID */
	private int vehicle_id;
	/** 车型号 */
	private String models;
	/** 车品牌 */
	private String brand;
	/** 预约时间 */
	private int reserve_time;
	/** 等待时长 */
	private int waiting_long;
	/** 订单类型 **/
	private int type;
	/** 商家回复 */
	private String reply;
	/** 商家拒绝接单备注 */
	private String reject;
	/** 商家评分 */
	private float shop_assessment;
	/** 安装评价 */
	private String install_assessment;
	/** 客户评价 */
	private String evaluation;
	/** 评论图片一 */
	private String evaluation_image1;
	/** 评论图片二 */
	private String evaluation_image2;
	/** 评论图片三 */
	private String evaluation_image3;
	/** 评论图片四 */
	private String evaluation_image4;
	/** 评论时间 */
	private String evaluation_time;
	/** 商家ID */
	private int shop_id;
	/** 商家名称 */
	private String shop_name;
	/** 商品ID */
	private int good_id;
	/** 价格是否允许修改 */
	private int price_allowed;
	/** 商家联系人 */
	private String shop_contact;
	/** 商家地址 */
	private String shop_address;
	/** 商家纬度 */
	private String shop_latitude;
	/** 商家经度 */
	private String shop_longitude;
	/** 服务列表 */
	private List<MyOrderItem> items;
	
	/** 是否是今日预约的 */
	private boolean isToday;
	/** 纬度 */
	private String latitude;
	/** 经度 */
	private String longitude;
	/** 订单名称 */
	private String order_name;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	/**
	 * status, type, is_Taobao_verify and price_allowed are plain int codes; this class defines no
	 * constants for their values, so their meaning is set by the code that fills them.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getAid_id() {
		return aid_id;
	}
	public void setAid_id(int aid_id) {
		this.aid_id = aid_id;
	}
	public String getClient_id() {
		return client_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getClient_address() {
		return client_address;
	}
	public void setClient_address(String client_address) {
		this.client_address = client_address;
	}
	/**
	 * The order total is text, as are each item's price and count in MyOrderItem, so summing items
	 * means parsing every value first; e.g. items of 2 at "30" and 1 at "15" give 2*30 + 1*15 = 75
	 * before any comparison with this string.
	 */
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getInstall_time() {
		return install_time;
	}
	public void setInstall_time(String install_time) {
		this.install_time = install_time;
	}
	/**
	 * The reservation date is text, while reserve_time and waiting_long are ints, so the date and
	 * time values are held in different types.
	 */
	public String getReserve_date() {
		return reserve_date;
	}
	public void setReserve_date(String reserve_date) {
		this.reserve_date = reserve_date;
	}
	public String getClient_contact() {
		return client_contact;
	}
	public void setClient_contact(String client_contact) {
		this.client_contact = client_contact;
	}
	public String getPlate_no() {
		return plate_no;
	}
	public void setPlate_no(String plate_no) {
		this.plate_no = plate_no;
	}
	public String getEngines_no() {
		return engines_no;
	}
	public void setEngines_no(String engines_no) {
		this.engines_no = engines_no;
	}
	public String getFrame_no() {
		return frame_no;
	}
	public void setFrame_no(String frame_no) {
		this.frame_no = frame_no;
	}
	public int getVehicle_id() {
		return vehicle_id;
	}
	public void setVehicle_id(int vehicle_id) {
		this.vehicle_id = vehicle_id;
	}
	public String getModels() {
		return models;
	}
	public void setModels(String models) {
		this.models = models;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public int getReserve_time() {
		return reserve_time;
	}
	public void setReserve_time(int reserve_time) {
		this.reserve_time = reserve_time;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public String getReject() {
		return reject;
	}
	public void setReject(String reject) {
		this.reject = reject;
	}
	/**
	 * The shop score is the only float field; a value that was never set reads as 0.0, not null.
	 */
	public float getShop_assessment() {
		return shop_assessment;
	}
	public void setShop_assessment(float shop_assessment) {
		this.shop_assessment = shop_assessment;
	}
	public String getInstall_assessment() {
		return install_assessment;
	}
	public void setInstall_assessment(String install_assessment) {
		this.install_assessment = install_assessment;
	}
	public String getEvaluation() {
		return evaluation;
	}
	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}
	/**
	 * Review images sit in four fixed slots rather than a list, so at most four are held, and an
	 * unused slot reads as null.
	 */
	public String getEvaluation_image1() {
		return evaluation_image1;
	}
	public void setEvaluation_image1(String evaluation_image1) {
		this.evaluation_image1 = evaluation_image1;
	}
	public String getEvaluation_image2() {
		return evaluation_image2;
	}
	public void setEvaluation_image2(String evaluation_image2) {
		this.evaluation_image2 = evaluation_image2;
	}
	public String getEvaluation_image3() {
		return evaluation_image3;
	}
	public void setEvaluation_image3(String evaluation_image3) {
		this.evaluation_image3 = evaluation_image3;
	}
	public String getEvaluation_image4() {
		return evaluation_image4;
	}
	public void setEvaluation_image4(String evaluation_image4) {
		this.evaluation_image4 = evaluation_image4;
	}
	public String getEvaluation_time() {
		return evaluation_time;
	}
	public void setEvaluation_time(String evaluation_time) {
		this.evaluation_time = evaluation_time;
	}
	public int getShop_id() {
		return shop_id;
	}
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public int getGood_id() {
		return good_id;
	}
	public void setGood_id(int good_id) {
		this.good_id = good_id;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it change this
	 * order; it is null until setItems is called. Serializing the order writes the items too,
	 * which works only if the concrete list type is serializable.
	 */
	public List<MyOrderItem> getItems() {
		return items;
	}
	public void setItems(List<MyOrderItem> items) {
		this.items = items;
	}
	/**
	 * Declared final, so subclasses cannot override it; under JavaBeans naming this getter pairs
	 * with setToday as a property called today, while the field itself is named isToday.
	 */
	public final boolean isToday() {
		return isToday;
	}
	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}
	public String getOrder_name() {
		return order_name;
	}
	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}
	public int getPrice_allowed() {
		return price_allowed;
	}
	public void setPrice_allowed(int price_allowed) {
		this.price_allowed = price_allowed;
	}
	public String getShop_contact() {
		return shop_contact;
	}
	public void setShop_contact(String shop_contact) {
		this.shop_contact = shop_contact;
	}
	public String getShop_address() {
		return shop_address;
	}
	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}
	public String getShop_latitude() {
		return shop_latitude;
	}
	public void setShop_latitude(String shop_latitude) {
		this.shop_latitude = shop_latitude;
	}
	public String getShop_longitude() {
		return shop_longitude;
	}
	public void setShop_longitude(String shop_longitude) {
		this.shop_longitude = shop_longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public int getWaiting_long() {
		return waiting_long;
	}
	public void setWaiting_long(int waiting_long) {
		this.waiting_long = waiting_long;
	}
	public int getIs_Taobao_verify() {
		return is_Taobao_verify;
	}
	public void setIs_Taobao_verify(int is_Taobao_verify) {
		this.is_Taobao_verify = is_Taobao_verify;
	}
	
}
