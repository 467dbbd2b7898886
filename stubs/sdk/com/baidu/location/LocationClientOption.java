// Stand-in for the Baidu location SDK's LocationClientOption (no SDK is served here): the settings a LocationClient reads.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	String			coorType;
	LocationMode	locationMode	= LocationMode.Hight_Accuracy;
	boolean			openGps;
	int				scanSpan;
	boolean			isNeedAddress;
	String			prodName;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
}
