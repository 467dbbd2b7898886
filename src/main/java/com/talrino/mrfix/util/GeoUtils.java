/*
 * Computes the great-circle distance in metres between two points given in degrees, using the
 * haversine formula on a sphere of the WGS84 equatorial radius, and prints each result to standard
 * output.
 */
package com.talrino.mrfix.util;

public final class GeoUtils {

	private static double toRadians(double d) {
		return ((Math.PI * d) / 180);
	}
	
	public static double calculateDistance(double lat_a, double lng_a,
			double lat_b, double lng_b) {
		double radLat1 = toRadians(lat_a);
		double radLat2 = toRadians(lat_b);
		double radLng1 = toRadians(lng_a);
		double radLng2 = toRadians(lng_b);
		
		double a = radLat1 - radLat2;
		double b = radLng1 - radLng2;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * 6378137.0; // 取WGS84标准参考椭球中的地球长半径(单位:m)
		System.out.println("From (" + lat_a + ", " + lng_a + ") to (" + lat_b + ", " + lng_b + ") : " + s + "m");
		return s;
	}
	
}
