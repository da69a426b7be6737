/*
 * Times one HTTP request, from opening the connection until the status code is read, with connect
 * and read limits of 5000 ms each.
 */
package com.comm.util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 测量连到服务器所用的时间
 */
public class HttpServerTime {

	/** 连接并取得响应所用的毫秒数，失败或超时返回 -1 */
	public static long getNetConnectTime(String url) {
		HttpURLConnection conn = null;
		try {
			long start = System.currentTimeMillis();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.getResponseCode();
			// Kept at least 1, so a result under one millisecond, or one disturbed by a clock
			// change, stays positive and apart from the -1 failure value.
			return Math.max(1, System.currentTimeMillis() - start);
		} catch (Exception e) {
			return -1;
		} finally {
			// Runs on success and on failure alike, so the connection is closed either way.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
