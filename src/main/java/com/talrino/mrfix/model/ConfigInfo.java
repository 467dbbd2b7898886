/*
 * Serializable holder for client settings, read and written only through its paired getters and
 * setters: a server URL, a timeout, a page size, data-validity and refresh-time values, a region
 * version, and an Android app version with its download path. Nothing is validated, so an unset
 * int field reads as 0 and an unset String field as null.
 */
package com.talrino.mrfix.model;

import java.io.Serializable;

public class ConfigInfo implements Serializable{
	/** 序列化 */
	private static final long serialVersionUID = 1L;
	
	/** 服务器地址 */
	private String urlPath;
	
	/** 连接超时时间 */
	private int timeout;
	
	/** 分页大小 */
	private int pageSize;
	
	/** 商品数据合法时长 */
	private int goodsValidLength;
	
	/** 区域信息版本 */
	private String getRegionVersion;
	
	/** 经销商更新时间 */
	private int shopDataUpdateTime;
	
	/** 商品更新时间 */
	private int goodsDataUpdateTime;
	
	/** 服务更新时间 */
	private int serviceDataUpdateTime;
	
	/** 运营服务更新时间 */
	private int operationDataUpdateTime;
	
	/** Android App 版本号 */
	private String androidAppVersion;
	
	/** Android App 更新地址 */
	private String androidAppUrlPath;

	
	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getGoodsValidLength() {
		return goodsValidLength;
	}

	public void setGoodsValidLength(int goodsValidLength) {
		this.goodsValidLength = goodsValidLength;
	}

	/**
	 * The accessor names add get/set to the field name itself, so JavaBeans introspection reports
	 * the property as getRegionVersion.
	 */
	public String getGetRegionVersion() {
		return getRegionVersion;
	}

	public void setGetRegionVersion(String getRegionVersion) {
		this.getRegionVersion = getRegionVersion;
	}

	public int getShopDataUpdateTime() {
		return shopDataUpdateTime;
	}

	public void setShopDataUpdateTime(int shopDataUpdateTime) {
		this.shopDataUpdateTime = shopDataUpdateTime;
	}

	public int getGoodsDataUpdateTime() {
		return goodsDataUpdateTime;
	}

	public void setGoodsDataUpdateTime(int goodsDataUpdateTime) {
		this.goodsDataUpdateTime = goodsDataUpdateTime;
	}

	public int getServiceDataUpdateTime() {
		return serviceDataUpdateTime;
	}

	public void setServiceDataUpdateTime(int serviceDataUpdateTime) {
		this.serviceDataUpdateTime = serviceDataUpdateTime;
	}

	public int getOperationDataUpdateTime() {
		return operationDataUpdateTime;
	}

	public void setOperationDataUpdateTime(int operationDataUpdateTime) {
		this.operationDataUpdateTime = operationDataUpdateTime;
	}

	public String getAndroidAppVersion() {
		return androidAppVersion;
	}

	public void setAndroidAppVersion(String androidAppVersion) {
		this.androidAppVersion = androidAppVersion;
	}

	public String getAndroidAppUrlPath() {
		return androidAppUrlPath;
	}

	public void setAndroidAppUrlPath(String androidAppUrlPath) {
		this.androidAppUrlPath = androidAppUrlPath;
	}

	/**
	 * Static accessor for the serialVersionUID constant; because it is static, it is not a bean
	 * property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
