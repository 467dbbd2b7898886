// Stand-in for the Baidu location SDK's BDLocation (no SDK is served here): one fix as LocationClient reports it.
package com.baidu.location;

public class BDLocation {

	public static final int	TypeGpsLocation			= 61;
	public static final int	TypeCriteriaException	= 62;
	public static final int	TypeNetWorkException	= 63;
	public static final int	TypeCacheLocation		= 65;
	public static final int	TypeOffLineLocation		= 66;
	public static final int	TypeNetWorkLocation		= 161;
	public static final int	TypeServerError			= 167;

	// The SDK reports 4.9E-324 for both coordinates when it has no fix.
	double					latitude				= Double.MIN_VALUE;
	double					longitude				= Double.MIN_VALUE;
	int						locType;
	String					addrStr;
	String					city;

	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}
}
