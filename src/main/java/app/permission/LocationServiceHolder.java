/*
 * Holds the one LocationClient set by the app and the last LocationInfo, both reachable
 * statically. The static start, stop and release calls forward to the client only when one is set,
 * and otherwise do nothing. LocationInfo is changed only through setLocationInfo. The getters turn
 * a missing record or field into an empty string, except the city and area codes, which stay null.
 */
package app.permission;

import android.content.Context;

/**
 * 定位：持有程序设置的定位客户端和最近一次的位置信息
 */
public class LocationServiceHolder {

	public interface LocationClient {
		void start(Context context);

		void stop(Context context);

		void close(Context context);
	}

	public static class LocationInfo {
		public String latitude;
		public String longitude;
		public String province;
		public String city;
		public String district;
		public String street;
		public String address;
		public String cityCode;
		public String adCode;
	}

	/** 位置信息的有效时间 */
	private static final long refreshInterval = 120 * 60 * 1000L;
	/**
	 * Created at class load. The client lives on this instance, while the location info is a
	 * static field.
	 */
	private static final LocationServiceHolder instance = new LocationServiceHolder();
	private static LocationInfo locationInfo;
	private LocationClient client;

	public static LocationServiceHolder getInstance() {
		return instance;
	}

	public void setClient(LocationClient client) {
		this.client = client;
	}

	public boolean hasClient() {
		return client != null;
	}

	public static void start(Context context) {
		if (instance.client != null) {
			instance.client.start(context);
		}
	}

	public static void enableLocationService(Context context) {
		start(context);
	}

	public static void stop(Context context) {
		if (instance.client != null) {
			instance.client.stop(context);
		}
	}

	public static void release(Context context) {
		if (instance.client != null) {
			instance.client.close(context);
		}
	}

	public static long getRefreshInterval() {
		return refreshInterval;
	}

	public static LocationInfo getLocationInfo() {
		return locationInfo;
	}

	public static void setLocationInfo(LocationInfo info) {
		locationInfo = info;
	}

	/** 有坐标时返回位置信息，否则 null */
	public static LocationInfo getLocation() {
		// Returns the record only when both latitude and longitude are present, so callers can use
		// it as a test that a position is known.
		return locationInfo != null && locationInfo.latitude != null && locationInfo.longitude != null ? locationInfo : null;
	}

	private static String text(String s) {
		// Maps null to an empty string so the getters can concatenate fields without printing
		// null.
		return s == null ? "" : s;
	}

	public static String getProvince() {
		return locationInfo == null ? "" : text(locationInfo.province);
	}

	public static String getCity() {
		return locationInfo == null ? "" : text(locationInfo.city);
	}

	public static String getRegion() {
		return locationInfo == null ? "" : text(locationInfo.district);
	}

	public static String getAddress() {
		return locationInfo == null ? "" : text(locationInfo.address);
	}

	/** 省市区街道 */
	public static String getAddressDetail() {
		if (locationInfo == null) {
			return "";
		}
		// Joins the parts with no separator, and missing parts add nothing.
		return text(locationInfo.province) + text(locationInfo.city) + text(locationInfo.district) + text(locationInfo.street);
	}

	public static String getLatitude() {
		return locationInfo == null ? "" : text(locationInfo.latitude);
	}

	public static String getLongitude() {
		return locationInfo == null ? "" : text(locationInfo.longitude);
	}

	public static String getCityCode() {
		return locationInfo == null ? null : locationInfo.cityCode;
	}

	public static String getAdCode() {
		return locationInfo == null ? null : locationInfo.adCode;
	}

	public static String getLocationText() {
		// Latitude and longitude are joined by a comma, then a space and the address. With no
		// info, only the comma and the space remain.
		return getLatitude() + "," + getLongitude() + " " + getAddress();
	}
}
