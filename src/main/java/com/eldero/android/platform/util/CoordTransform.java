/*
 * Converts points between the BD-09, GCJ-02 and WGS-84 coordinate systems. wgs84ToGcj02 is the
 * core step: it evaluates two polynomial-and-sine series on offsets from (35, 105), scales them to
 * degrees and adds them. gcj02ToWgs84 approximately inverts that step, and the BD-09 conversions
 * chain through bd09ToGcj02. Points outside the outOfChina box pass through wgs84ToGcj02
 * unchanged.
 */
package com.eldero.android.platform.util;

/**
 * <p>提供了百度坐标（BD09）、国测局坐标（火星坐标，GCJ02）、和WGS84坐标系之间的转换</p>
 */
public class CoordTransform {

	public static double pi = 3.14159265358979324;
	public static double semiMajorAxis = 6378245.0;
	public static double eccentricitySq = 0.00669342162296594323;

	/**
	 * WGS84转GCj02
	 * 
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static Point wgs84ToGcj02(double lat, double lng) {
		if (outOfChina(lat, lng)) {
			return new Point(lat, lng);
		} else {
			double dLat = transformLat(lng - 105.0, lat - 35.0);
			double dLng = transformLng(lng - 105.0, lat - 35.0);
			double radLat = lat / 180.0 * pi;
			double magic = Math.sin(radLat);
			// magic becomes 1 minus e² times sin² of latitude. Dividing by magic times sqrtMagic
			// and by sqrtMagic gives the meridian and prime-vertical radii of curvature, and the
			// 180/pi factors turn the series values into degree offsets.
			magic = 1 - eccentricitySq * magic * magic;
			double sqrtMagic = Math.sqrt(magic);

			dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySq)) / (magic * sqrtMagic) * pi);
			dLng = (dLng * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
			return new Point(lat + dLat, lng + dLng);
		}
	}

	/**
	 * GCJ-02转WGS84
	 * 
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static Point gcj02ToWgs84(double lat, double lng) {
		Point gcj02 = wgs84ToGcj02(lat, lng);
		// The forward offset is evaluated at the GCJ point and subtracted: if the forward step
		// maps (lat, lng) to (lat+d, lng+e), the result is (lat−d, lng−e). Outside the box the
		// forward step returns its input, so the point comes back unchanged.
		double wgsLng = lng * 2.0 - gcj02.getLng();
		double wgsLat = lat * 2.0 - gcj02.getLat();
		return new Point(wgsLat, wgsLng);
	}

	/**
	 * BD-09转GCJ-02
	 * 
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static Point bd09ToGcj02(double lat, double lng) {
		// After the fixed offsets are removed, the point is handled in polar form, with a small
		// sine correction on the radius and a cosine correction on the angle. No outOfChina check
		// is applied on this path.
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * pi * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi * 3000.0 / 180.0);
		double ggLng = z * Math.cos(theta);
		double ggLat = z * Math.sin(theta);
		return new Point(ggLat, ggLng);
	}

	/**
	 * BD-09转WGS-84
	 * 
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static Point bd09ToWgs84(double lat, double lng) {
		Point gcj02 = bd09ToGcj02(lat, lng);
		return gcj02ToWgs84(gcj02.getLat(), gcj02.getLng());
	}

	public static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	public static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * 是否在中国国内
	 * 
	 * @param lat
	 * @param lng
	 * @return
	 */
	public static boolean outOfChina(double lat, double lng) {
		// This is a rectangular box; for example, lat 40, lng 0 fails the longitude check and
		// counts as outside.
		if (lng < 72.004 || lng > 137.8347)
			return true;
		if (lat < 0.8293 || lat > 55.8271)
			return true;
		return false;
	}




	/**
	 * Mutable latitude/longitude pair whose toString gives lat and lng joined by a comma.
	 */
	public static class Point {
		private double lat;
		private double lng;

		public Point(double lat, double lng) {
			setLat(lat);
			setLng(lng);
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}

		@Override
		public String toString() {
			return lat + "," + lng;
		}
	}
}
