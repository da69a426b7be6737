/*
 * A static HTTP helper built on OkHttp that sends GET, POST, PUT and DELETE requests, uploads
 * multipart forms and downloads files. Most request paths start in getRequestBuilder, which copies
 * the shared header list and cookie into the request. They then pass through getResponsePack and
 * executeRequest, which run the call on a lazily created shared client and wrap the outcome in an
 * HttpResponsePack. The string helpers read or close that pack's body and send failure messages to
 * the optional error callback. The static header list, cookie, user agents, callbacks and client
 * are shared by every caller.
 */
package com.comm.okhttp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtil {

	/**
	 * Seconds used for both the connect and the call timeout of the shared client built in
	 * initOkHttpClient.
	 */
	static public final int outTime = 12;

	/**
	 * Per-request timeouts in seconds, applied by buildClientWithTimeout when a request should not
	 * use the shared client's settings.
	 */
	public static class TimeoutConfig {

		/**
		 * Read, write and call timeouts of 0 mean no limit in OkHttp, so only connecting is
		 * bounded, to 120 s.
		 */
		public static final TimeoutConfig LLM = new TimeoutConfig(
				120,
				0,
				0,
				0
		);


		/**
		 * Compared by identity in buildClientWithTimeout, so passing this exact instance reuses
		 * the shared client unchanged, while an equal new instance still gets a derived client.
		 */
		public static final TimeoutConfig DEFAULT = new TimeoutConfig(
				12,
				12,
				12,
				12
		);
		public final long connectSeconds;
		public final long readSeconds;
		public final long writeSeconds;
		public final long callSeconds;

		public TimeoutConfig(long connectSeconds,
							 long readSeconds,
							 long writeSeconds,
							 long callSeconds) {
			this.connectSeconds = connectSeconds;
			this.readSeconds = readSeconds;
			this.writeSeconds = writeSeconds;
			this.callSeconds = callSeconds;
		}
	}
	public static final String mediaTypeImage ="image/jpeg";

	public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType
            .parse("multipart/form-data; charset=utf-8");

	public static final MediaType JSON = MediaType
			.parse("application/json; charset=utf-8");
	public static final MediaType TEXT = MediaType
			.parse("text/x-markdown; charset=utf-8");

    public static final MediaType octet_stream = MediaType
            .parse("application/octet-stream; charset=utf-8");
	public static final MediaType protobuf = MediaType
			.parse("application/x-protobuf; charset=utf-8");

	public interface HttpErrorStringCallback{
		void onError(String str);
	}

	public interface HttpCodeErrorCallback{
		void onError(HttpResponsePack httpResponsePack);
	}

	public static class HttpHead{
		public String key;
		public String value;

		public HttpHead(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public HttpHead() {
		}

		@Override
		public boolean equals(Object o) {
			if(key!=null){
				// 另一个 HttpHead 按 key 比较，字符串直接与 key 比较
				if(o instanceof HttpHead){
					return key.equals(((HttpHead) o).key);
				}
				return key.equals(o);
			}
			return super.equals(o);
		}

		@Override
		public String toString() {
			return key;
		}
	}
	/**
	 * Matched as a substring of a failure message in getString(HttpResponsePack), which then
	 * returns this text instead of an empty string.
	 */
	public static final String connectFailed ="ailed to connect";

	/**
	 * Global headers added to every request built by getRequestBuilder and uploadFormData, in
	 * insertion order.
	 */
	private static final ArrayList<HttpHead> headList=new ArrayList<>();

	/**
	 * Created once by initOkHttpClient; it stays null until the first request or getClient call.
	 */
	private static OkHttpClient client;
	/**
	 * When non-null, sent as a "cookie" header on every request from getRequestBuilder and
	 * uploadFormData.
	 */
	private static String cookieValue =null;

	private static HttpErrorStringCallback httpErrorStringCallback;
	/**
	 * Called by executeRequest for any non-2xx status; it receives the pack with the unread body
	 * still attached.
	 */
	private static HttpCodeErrorCallback codeErrorCallback;

	/**
	 * remove relies on HttpHead.equals, which compares keys, so an existing entry with the same
	 * key is dropped and the new head goes to the end of the list.
	 */
	public static final void addHttpHead(HttpHead head){
		headList.remove(head);
		headList.add(head);
	}

	/**
	 * Null keys or values are ignored. An existing head with the same key is reused, updated and
	 * moved to the end rather than duplicated.
	 */
	public static final void addHttpHead(String key, String value){
		if(key!=null&&value!=null){
			HttpHead head=null;
			for(HttpHead httpHead:headList){
				if(httpHead.key.equals(key)){
					head=httpHead;
					break;
				}
			}
			if(head!=null){
				headList.remove(head);
			}else{
				head=new HttpHead();
			}
			head.key=key;
			head.value=value;
			headList.add(head);
		}
	}

	/** 以默认全局 client 为模板，按 TimeoutConfig 生成客户端（轻量共享线程池与连接池） */
	private static OkHttpClient buildClientWithTimeout(TimeoutConfig tc) {
		// Null or DEFAULT returns the shared client. Any other config derives a client through
		// newBuilder, keeping the shared client's TLS settings and overriding all four timeouts.
		if (tc == null || tc == TimeoutConfig.DEFAULT) {
			return client;
		}
		return client.newBuilder()
				.connectTimeout(tc.connectSeconds, TimeUnit.SECONDS)
				.readTimeout(tc.readSeconds, TimeUnit.SECONDS)
				.writeTimeout(tc.writeSeconds, TimeUnit.SECONDS)
				.callTimeout(tc.callSeconds, TimeUnit.SECONDS)
				.build();
	}

	public static final void clearCustomHead(){
		clearHead();
	}

	public static final void clearHead(){
		headList.clear();
	}

	/**
	 * Returns null if the TLS context cannot be created or initialised, because the exception is
	 * swallowed.
	 */
	private static SSLSocketFactory createSSLSocketFactory() {
		SSLSocketFactory ssfFactory = null;
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// 使用系统默认的证书校验
			sc.init(null, null, new SecureRandom());
			ssfFactory = sc.getSocketFactory();
		} catch (Exception e) {
		}
		return ssfFactory;
	}

	public static void download(String url, String filePath, FileDownListener listener) {
		download(url, new File(filePath), listener);
	}

	public static void downloadBigFile(String url, String filePath, FileDownListener listener) {
		downloadBigFile(url, new File(filePath), listener);
	}

	/**
	 * Never throws. Every outcome is recorded in the returned pack, and on a non-2xx reply the
	 * response body stays attached and open for the caller to read or close.
	 */
	private static HttpResponsePack executeRequest(Request.Builder rqBuilder,
                                            OkHttpClient httpClient) {
		HttpResponsePack responsePack = new HttpResponsePack();
		try {
			Request request = rqBuilder.build();
			responsePack.method = request.method();
			responsePack.url = request.url().toString();
			Call call = httpClient.newCall(request);
			Response response = call.execute();
			responsePack.success = true;
			responsePack.code = response.code();
			responsePack.message = response.message();
			HttpResponsePack.attachObject(responsePack, response.body());
			responsePack.headers = response.headers();
			// For example a 404 keeps code 404 and the body but sets success to false, so the
			// getString helpers treat it as a failure.
			if (responsePack.code < 200 || responsePack.code > 299) {
				responsePack.success = false;
				if(codeErrorCallback!=null){
					codeErrorCallback.onError(responsePack);
					return  responsePack;
				}
			}
		} catch (IOException e) {
			// IO failures such as timeouts or refused connections get code ioerror (99). Anything
			// else, such as build() failing on a request with no URL, gets error (102); neither
			// clashes with a real HTTP status.
			responsePack.code = HttpResponsePack.ioerror;
			responsePack.exception = e;
			responsePack.message = e.getMessage();
			responsePack.success = false;
		} catch (Exception e) {
			responsePack.code = HttpResponsePack.error;
			responsePack.exception = e;
			responsePack.message = e.getMessage();
			responsePack.success = false;
		}
		return responsePack;
	}

	/**
	 * Releases the connection behind an unread body. Packs from a thrown exception have no body
	 * and are skipped.
	 */
	private static void closeBody(HttpResponsePack responsePack) {
		Object body = HttpResponsePack.getObject(responsePack);
		if (body instanceof ResponseBody) {
			((ResponseBody) body).close();
		}
	}

	/**
	 * String.valueOf turns a null parameter into the text "null" before encoding. If UTF-8 were
	 * unsupported, the raw value would be used.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Returns null for a failed pack, a missing body or an error opening the stream. Otherwise the
	 * caller owns the reader and must close it to release the body.
	 */
	public static Reader getCharReader(HttpResponsePack responsePack) {
		if (responsePack.success) {
			ResponseBody responseBody = (ResponseBody) responsePack.Object();
			if (responseBody != null) {
				try {
					return responseBody.charStream();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
	/**
	 * Triggers lazy creation, so the returned client is the one used by the default-timeout
	 * requests.
	 */
	public static OkHttpClient getClient() {
		initOkHttpClient();
		return client;
    }

	public static String getCookie() {
		return cookieValue;
	}

	/**
	 * Same rules as getCharReader, but returns the raw byte stream.
	 */
	public static InputStream getInputString(HttpResponsePack responsePack) {
		if (responsePack.success) {
			ResponseBody responseBody = (ResponseBody) responsePack.Object();
			if (responseBody != null) {
				try {
					return responseBody.byteStream();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * A malformed URL is swallowed here, leaving the builder without a URL, so the later build()
	 * in executeRequest fails and the pack gets code error.
	 */
	private static final Request.Builder getRequestBuilder(String url) {
		Request.Builder builder = new Request.Builder();
		try {
			builder.url(url);
		} catch (Exception e) {
		}

		setHead(builder);
		if (cookieValue != null) {
			builder.addHeader("cookie", cookieValue);
		}
		return builder;
	}

	/**
	 * Returns the body even for a non-2xx status and null when the call threw; the caller must
	 * close it.
	 */
	public static ResponseBody getResponseBody(String requestUrl) {
		Request.Builder builder = getRequestBuilder(requestUrl);
		HttpResponsePack responsePack = getResponsePack(builder);
		return (ResponseBody) HttpResponsePack
				.getObject(responsePack);
	}

	public static final HttpResponsePack getResponsePack(String url) {
		Request.Builder builder = getRequestBuilder(url);
		return getResponsePack(builder);
	}

	/** 按 Java url + TimeoutConfig 获取 resPack，自定义超时 */
	public static final HttpResponsePack getResponsePack(String url, TimeoutConfig tc) {
		Request.Builder builder = getRequestBuilder(url);
		return getResponsePack(builder, tc);
	}

	/**
	 * Returns an empty string for a null stream or any read or decode error. The stream is always
	 * closed in finally.
	 */
	public static String getString(InputStream inputStream, String charsetName) {
		if (inputStream == null) {
			return "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		try {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream, charsetName));
			// readLine strips line terminators, so lines are rejoined with a newline between them.
			boolean firstLine = true;
			while (true) {
				String line = bufferedReader.readLine();
				if (line == null) {
					break;
				}
				if (!firstLine) {
					stringBuilder.append('\n');
				}
				firstLine = false;
				stringBuilder.append(line);
			}
            bufferedReader.close();
		} catch (Exception e) {
			return "";
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * On success the body is read as UTF-8 and closed by getString(InputStream). On failure the
	 * body is closed, the message goes to the string callback, and the result is an empty string.
	 */
	public static String getString(String url) {
		HttpResponsePack responsePack = getResponsePack(url);
		if (responsePack.success) {
			return getString(getInputString(responsePack), "utf-8");
		}
		closeBody(responsePack);
		if (responsePack.message != null&&httpErrorStringCallback!=null) {
			httpErrorStringCallback.onError(responsePack.message);
		}
		return "";
	}

	public static String getString(String url, String charsetName) {
		HttpResponsePack responsePack = getResponsePack(url);
		if (responsePack.success) {
			return getString(
					getInputString(responsePack),
					charsetName);
		}
		closeBody(responsePack);
		if (responsePack.message != null) {
			if(httpErrorStringCallback!=null) {
				httpErrorStringCallback.onError(responsePack.message);
			}
		}
		return "";
	}

	public static String getString(HttpResponsePack responsePack) {
		if (responsePack.success) {
			return getString(
					getInputString(responsePack),
					"utf-8");
		}
		closeBody(responsePack);
		if (responsePack.message != null) {
			if(httpErrorStringCallback!=null) {
				httpErrorStringCallback.onError(responsePack.message);
			}
			// Lets callers tell an unreachable host apart from other failures, which still return
			// an empty string.
			if (responsePack.message.contains(
					connectFailed)) {
				return connectFailed;
			}
		}
		return "";
	}

	public static String getString(HttpResponsePack responsePack, String charsetName) {
		if (responsePack.success) {
			return getString(
					getInputString(responsePack),
					charsetName);
		}
		closeBody(responsePack);
		if (responsePack.message != null) {
			if(httpErrorStringCallback!=null) {
				httpErrorStringCallback.onError(responsePack.message);
			}
		}
		return "";
	}

	private static String userAgent =null;

	/**
	 * One-shot override read only by getUserAgent, which clears it, so it affects just the next
	 * uploadFormData call.
	 */
	private static String tempUserAgent =null;

	/**
	 * Consumes the temporary agent on first use, then falls back to the permanent one. Plain
	 * requests through getResponsePack read userAgent directly and ignore the temporary one.
	 */
	private static String getUserAgent(){
		if(tempUserAgent!=null){
			String result=tempUserAgent;
			tempUserAgent =null;
			return result;
		}
		return userAgent;
	}

	/**
	 * Double-checked creation under the class lock, so concurrent first calls build only one
	 * client.
	 */
	private static void initOkHttpClient() {
		// 判断是否为空
		if (client == null) {
			// 线程安全关键字
			synchronized (OkHttpUtil.class) {
				// 再次判断，防止多个线程重复创建
				if (client == null) {

					OkHttpClient.Builder builder = new OkHttpClient.Builder(
					);

					try {
						TrustManagerFactory trustManagerFactory = TrustManagerFactory
								.getInstance(TrustManagerFactory
										.getDefaultAlgorithm());
						trustManagerFactory.init((KeyStore) null);
						TrustManager[] trustManagers = trustManagerFactory
								.getTrustManagers();
						// The platform must supply exactly one X509 trust manager. Otherwise the
						// thrown exception is caught below and the builder keeps OkHttp's default
						// TLS setup.
						if (trustManagers.length != 1
								|| !(trustManagers[0] instanceof X509TrustManager)) {
							throw new IllegalStateException(
									"Unexpected default trust managers:"
											+ Arrays.toString(trustManagers));
						}
						X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

						builder.sslSocketFactory(createSSLSocketFactory(),
								trustManager);
					} catch (Exception e) {

					}
					// Read and write timeouts are not set here, so OkHttp's own defaults apply to
					// them.
					builder.connectTimeout(outTime, TimeUnit.SECONDS);
					builder.callTimeout(outTime,TimeUnit.SECONDS);
					client = builder.build();
				}
			}
		}

	}

	/**
	 * Extra headers are added only when both arrays are non-empty and equal in length. addHeader
	 * appends, so a name already in the global list is sent twice.
	 */
	public static HttpResponsePack postBytes2(String requestUrl,MediaType mediaType,byte[]datas,String[] heads,String[]valuess){
		Request.Builder Builder = getRequestBuilder(requestUrl);
		if(heads!=null&&valuess!=null&&heads.length>0&&valuess.length== heads.length) {
			for(int i = 0; i< heads.length; i++) {
				Builder.addHeader(heads[i], valuess[i]);
			}
		}
		Builder.post(RequestBody.create(mediaType, datas));

		return getResponsePack(Builder);
	}

	/**
	 * HttpHead.equals with a String compares keys. Only the first match is removed, and returning
	 * at once avoids iterating over the list after it has changed.
	 */
	public static final void removeHead(String key){
		if(key!=null){
			for(HttpHead httpHead:headList){
				if(httpHead.equals(key)){
					headList.remove(httpHead);
					return;
				}
			}
		}
	}

	/**
	 * Sends DELETE with an empty text body and returns the response text, or an empty string or
	 * connectFailed on failure.
	 */
	public static String sendDelete(String Url) {
		Request.Builder builder = getRequestBuilder(Url);
		String responseData = "";
		builder.delete(RequestBody.create(TEXT, responseData));
		return getString(getResponsePack(builder));
	}

	public static HttpResponsePack sendGet(String Url) {
		return getResponsePack(Url);
	}

	public static HttpResponsePack sendGet(String url, HashMap<String, String> params) {
		// Null or empty params leave the URL unchanged.
		if(params!=null &&params.size()>0){
			StringBuilder sb =new StringBuilder(url);
			// A "?" is added when the URL has no query yet; a URL that already holds a query gets
			// an "&" before the new parameters.
			String current = sb.toString();
			if(current.indexOf('?') < 0){
				sb.append("?");
			}else if(!current.endsWith("?") && !current.endsWith("&")){
				sb.append("&");
			}
			for (String name : params.keySet()) {
				sb.append(encodeParam(name));
				sb.append("=");
				sb.append(encodeParam(params.get(name)));
				sb.append("&");
			}
			// Drops the trailing "&" left by the loop, e.g. {a=1, b=2} gives "url?a=1&b=2" (order
			// follows the HashMap's key order); names and values are URL-encoded.
			url=sb.substring(0, sb.length()-1);
		}
		return sendGet(url);
	}

	/** LLM 长耗时 GET，连接超时 120s */
	public static HttpResponsePack sendGetLLM(String Url) {
		Request.Builder builder = getRequestBuilder(Url);
		return getResponsePack(builder, TimeoutConfig.LLM);
	}

	public static HttpResponsePack sendPost(String Url, String data) {
		Request.Builder builder = getRequestBuilder(Url);
		// With empty data no body is attached, so the request stays a GET.
		if (data.length() > 0) {
			builder.post(RequestBody.create(JSON, data));
		}
		HttpResponsePack responsePack = getResponsePack(builder);
		responsePack.req = data;
		return responsePack;
	}

	/**
	 * Builds "a=1&b=2" from the map without URL-encoding and sends it as text. An empty map sends
	 * a GET with an empty req.
	 */
	public static HttpResponsePack sendPost(String url, HashMap<String, String> params) {
		String responseData = "";
		if(params!=null &&params.size()>0){
			StringBuilder sb =new StringBuilder();
			for (String name : params.keySet()) {
				sb.append(name);
				sb.append("=");
				sb.append(params.get(name));
				sb.append("&");
			}
			responseData=sb.substring(0, sb.length()-1);
		}
		Request.Builder builder = getRequestBuilder(url);
		if (responseData.length() > 0) {
			builder.post(RequestBody.create(TEXT, responseData));
		}
		HttpResponsePack responsePack =getResponsePack(builder);
		responsePack.req = responseData;
		return responsePack;
	}

	/**
	 * POST with an empty text body, using default timeouts.
	 */
	public static HttpResponsePack sendPost(String Url) {
		Request.Builder builder = getRequestBuilder(Url);
		String responseData = "";
		builder.post(RequestBody.create(TEXT, responseData));
		return getResponsePack(builder);
	}

	/** LLM 长耗时 POST，连接超时 120s */
	public static HttpResponsePack sendPostLLM(String Url, String data) {
		// Same flow as sendPost(String, String), but through the LLM timeouts, so the call can
		// wait as long as the server takes once connected.
		Request.Builder builder = getRequestBuilder(Url);
		if (data.length() > 0) {
			builder.post(RequestBody.create(JSON, data));
		}
		HttpResponsePack responsePack = getResponsePack(builder, TimeoutConfig.LLM);
		responsePack.req = data;
		return responsePack;
	}

	public static HttpResponsePack sendPut(String Url, String requestText) {
		return sendPut(Url, requestText, TEXT);
	}

	/**
	 * Unlike sendPost, the body is always attached, even when it is empty.
	 */
	public static HttpResponsePack sendPut(String Url, String responseData,MediaType type) {
		Request.Builder builder = getRequestBuilder(Url);
		builder.put(RequestBody.create(type, responseData));
		return getResponsePack(builder);
	}

	/* Cookie值 */
	public static final void setCookie(String value){
		OkHttpUtil.cookieValue =value;
	}

	private static boolean cookieManagerEanble;

	public static final void setCookieManagerEnable(boolean enable){
		cookieManagerEanble=enable;
	}

	/**
	 * Entries with a null key or value are skipped. addHeader appends rather than replaces, so
	 * these are added on top of any headers already on the builder.
	 */
	private static final void setHead(Request.Builder builder) {

		if(headList.size()>0){
			for(HttpHead httpHead:headList){
				if(httpHead.key!=null&& httpHead.value !=null) {
					builder.addHeader(httpHead.key, httpHead.value);
				}
			}
		}
	}

	public static void setHttpCodeErrorCallback(HttpCodeErrorCallback httpCodeErrorCallback) {
		OkHttpUtil.codeErrorCallback = httpCodeErrorCallback;
	}

	public static void setHttpErrorStringCallback(HttpErrorStringCallback httpErrorStringCallback) {
		OkHttpUtil.httpErrorStringCallback = httpErrorStringCallback;
	}

	/**
	 * Applies only to the next uploadFormData call; see getUserAgent.
	 */
	public static void setTempUserAgent(String userAgentProperty) {
		OkHttpUtil.tempUserAgent = userAgentProperty;
	}

	public static void setUserAgent(String userAgentProperty) {
		OkHttpUtil.userAgent = userAgentProperty;
	}

	/**
	 * Zero or negative delays return at once. An interrupt is re-flagged on the thread instead of
	 * being swallowed.
	 */
	private static void sleepQuietly(long delayMs) {
		if (delayMs <= 0L) {
			return;
		}
		try {
			Thread.sleep(delayMs);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Text fields are added only when keys and values match in length, and files only when names
	 * and files match. Every file uses the one mediaType given, and the result is the response
	 * text as in getString(HttpResponsePack).
	 */
	public static final String uploadFormData(String Url, String[] keys, String[] values, String[] filedName,
											  File[] uploadFiles, String mediaType) {

		MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (keys != null && keys.length> 0 && values != null
				&& keys.length == values.length) {
			for (int i = 0; i < keys.length; i++) {
				multipartBody.addFormDataPart(keys[i], values[i]);
			}
		}
		if (filedName != null && filedName.length> 0
				&& uploadFiles != null
				&& filedName.length == uploadFiles.length) {
			for (int i = 0; i < filedName.length; i++) {
				// Missing files are skipped silently, so the form can hold fewer file parts than
				// were passed.
				if (uploadFiles[i].exists()) {
					multipartBody.addFormDataPart(filedName[i], uploadFiles[i].getName(),
							RequestBody.create(MediaType.parse(mediaType),uploadFiles[i]));
				}
			}
		}
		MultipartBody multiRequestBody = multipartBody.build();
		Request.Builder builder = new Request.Builder().url(Url).post(multiRequestBody);

		// Consumes any temporary agent set by setTempUserAgent; removeHeader first guarantees a
		// single User-Agent value.
		String agent =getUserAgent();
		if(agent !=null) {
			builder.removeHeader("User-Agent").addHeader("User-Agent", agent);
		}
		setHead(builder);
		if (cookieValue != null) {
			builder.addHeader("cookie", cookieValue);
		}
		initOkHttpClient();
		// Runs on the shared client with its default 12-second timeouts, bypassing
		// buildClientWithTimeout.
		return getString(executeRequest(builder, client));
	}

	public static void download(String url, String filePath, FileDownListener listener, int retryCount, long retryDelayMs) {
		download(url, new File(filePath), listener, retryCount, retryDelayMs);
	}

	public static void downloadBigFile(String url, String filePath, FileDownListener listener, int retryCount, long retryDelayMs) {
		downloadBigFile(url, new File(filePath), listener, retryCount, retryDelayMs);
	}

	public static void download(String url, File file, FileDownListener listener) {
		download(url,file, listener,0,0);
	}

	public static void downloadBigFile(String url, File file, FileDownListener listener) {
		downloadBigFile(url, file, listener, 0, 0L);
	}

	/**
	 * Goes through getResponsePack, so global headers, cookie and agent are sent and the whole
	 * call, including reading the body, is bounded by the shared client's 12-second call timeout.
	 * downloadBigFile has no such limit.
	 */
	public static void download(String url, File file, FileDownListener listener, int retryCount, long retryDelayMs) {
		// For example retryCount 2 gives 3 attempts, and 0 or a negative count gives 1.
		int totalAttempts = retryCount > 0 ? retryCount + 1 : 1;
		for (int attempt = 0; attempt < totalAttempts; attempt++) {
			if (attempt > 0) {
				System.out.println("down==>" + attempt + "-----" + url);
			}
			HttpResponsePack responsePack = getResponsePack(url);
			if (responsePack.success) {
				InputStream is = null;
				byte[] buf = new byte[1024 * 10];
				FileOutputStream fos = null;
				// The old file is removed only once a successful response has arrived, so a failed
				// request leaves any earlier file in place.
				if (file.exists()) {
                    file.delete();
                }
				try {
					ResponseBody responseBody = (ResponseBody) HttpResponsePack
							.getObject(responsePack);
					is = responseBody.byteStream();
					final long total = responseBody.contentLength();
					fos = new FileOutputStream(file);
					long sum = 0;
					int len = 0;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						sum += len;
						// total is the declared content length; when it is unknown or zero the
						// progress is reported as -1.
						int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : -1;
						if (listener != null) {
							listener.onDownloading(progress);
							// stop() is polled after every chunk and again after the loop, so a
							// listener that answers true ends the transfer and is reported as
							// cancel.
							if (listener.stop()) {
								break;
							}
						}
					}
					fos.flush();
					is.close();
					fos.close();
					if (listener != null){
						if (!listener.stop()) {
							listener.onDownloadEnd(FileDownListener.success, responsePack.code);
						} else {
							listener.onDownloadEnd(FileDownListener.cancel, responsePack.code);
						}
					}
					return;
				} catch (Exception e) {
					try {
						if (is != null) is.close();
					} catch (IOException e2) {
					}
					try {
						if (fos != null) fos.close();
					} catch (IOException e3) {
					}
					// Only the last attempt reports fail; earlier failures sleep retryDelayMs and
					// loop. A partly written file may remain from the failed attempt.
					if (attempt == totalAttempts - 1) {
						if (listener != null){
							listener.onDownloadEnd(FileDownListener.fail, responsePack.code);
						}
					} else {
						try {
							Thread.sleep(retryDelayMs);
						} catch (Exception re) {
						}
					}
					System.out.println("======fail===="+url);
				}
			} else {
				closeBody(responsePack);
				if (attempt == totalAttempts - 1) {
					if (listener != null){
						listener.onDownloadEnd(FileDownListener.fail, responsePack.code);
					}
				} else {
					try {
						Thread.sleep(retryDelayMs);
					} catch (Exception re) {
					}
				}
			}
		}
	}

	/**
	 * Uses its own client, not the shared one, so no global headers, cookie or user agent are
	 * sent. Read and write timeouts are disabled, and no call timeout is set.
	 */
	public static void downloadBigFile(String url, File file, FileDownListener listener,
									   int retryCount, long retryDelayMs) {
		if (file.exists()) {
			file.delete();
		}
		// The file is deleted once before any attempt, and each attempt below opens it in truncate
		// mode, so a retry never appends to a partial file.
		OkHttpClient bigClient = new OkHttpClient.Builder()
				.connectTimeout(30,TimeUnit.SECONDS)
				.readTimeout(0,TimeUnit.SECONDS)
				.writeTimeout(0,TimeUnit.SECONDS)
				.retryOnConnectionFailure(true)
				.build();
		// Math.max keeps at least one attempt for negative counts; for example retryCount -3 gives
		// 1.
		int totalAttempts = Math.max(retryCount + 1, 1);
		for (int attempt = 0; attempt < totalAttempts; attempt++) {
			if (attempt > 0) {
				System.out.println("download retry [" + attempt + "] => " + url);
				// The delay comes before each retry, not after the final failure.
				sleepQuietly(retryDelayMs);
			}
			Request request = new Request.Builder().url(url).build();
			Call call = bigClient.newCall(request);
			Response response = null;
			try {
				response = call.execute();
				int code = response.code();
				if (!response.isSuccessful()) {
					System.out.println("download http fail code=" + code + " url=" + url);
					response.close();
					if (attempt == totalAttempts - 1 && listener != null) {
						listener.onDownloadEnd(FileDownListener.fail, code);
					}
					continue;
				}
				ResponseBody body = response.body();
				if (body == null) {
					if (attempt == totalAttempts - 1 && listener != null) {
						listener.onDownloadEnd(FileDownListener.fail, code);
					}
					continue;
				}
				final long total = body.contentLength();
				try (InputStream is = body.byteStream();
					 FileOutputStream fos = new FileOutputStream(file, false)) {
					byte[] buf = new byte[20480];
					long sum = 0;
					int len;
					boolean cancelled = false;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						sum += len;
						if (listener != null) {
							int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : -1;
							listener.onDownloading(progress);
							if (listener.stop()) {
								cancelled = true;
								break;
							}
						}
					}
					fos.flush();
					if (listener != null) {
						listener.onDownloadEnd(cancelled ? FileDownListener.cancel : FileDownListener.success, code);
					}
					return;
				} catch (IOException e) {
					System.out.println("download io fail [" + attempt + "]: " + e.getMessage() + " url=" + url);
					if (attempt == totalAttempts - 1 && listener != null) {
						listener.onDownloadEnd(FileDownListener.fail, code);
					}
					continue;
				}
			} catch (Exception e) {
				System.out.println("download exception [" + attempt + "]: " + e.getMessage() + " url=" + url);
				if (response != null) {
					response.close();
				}
			}
			if (attempt == totalAttempts - 1 && listener != null) {
				listener.onDownloadEnd(FileDownListener.fail, 0);
			}
		}
	}

	private static final HttpResponsePack getResponsePack(Request.Builder builder) {
		return getResponsePack(builder, null);
	}
	/** 获取数据，可按本次请求自定义超时（如 LLM 长耗时接口） */
	private static final HttpResponsePack getResponsePack(Request.Builder builder, TimeoutConfig tc) {
		// The client must exist before buildClientWithTimeout can derive from it.
		initOkHttpClient();
		// Set after getRequestBuilder applied the global headers, so removeHeader drops any
		// User-Agent from the header list and the configured agent wins.
		if(userAgent!=null) {
			builder.removeHeader("User-Agent").addHeader("User-Agent", userAgent);
		}
		return executeRequest(builder, buildClientWithTimeout(tc));
	}

	/**
	 * Result of one request. success is true only for a reply whose status is between 200 and 299.
	 */
	static public final class HttpResponsePack {
		/**
		 * Pseudo status codes for failures with no HTTP reply, chosen outside the range of real
		 * status codes used here.
		 */
		public static final int error = 102;

		public static final int ioerror = 99;

		static public Object getObject(HttpResponsePack hpb) {
			return hpb.object;
		}

		static public void attachObject(HttpResponsePack hpb, Object object) {
			hpb.object = object;
		}

		public int code;
		/**
		 * Holds the unread ResponseBody from executeRequest. It is null when the call threw.
		 */
		private Object object;

		public String message;

		public String method;
		public String url;

		public boolean success;

		public String req;

		public Headers headers;

		public Throwable exception;

		/**
		 * Unchecked cast, so asking for a type other than the stored object's type fails at the
		 * caller's assignment.
		 */
		@SuppressWarnings("unchecked")
		public <T> T Object() {
			return (T) object;
		}

		public void setObject(Object object) {
			this.object = object;
		}
	}

	/**
	 * Result codes passed to onDownloadEnd. onDownloading gets a percentage from 0 to 100, or -1
	 * when the content length is unknown.
	 */
	public interface FileDownListener {
		public int success=0;
		public int fail=1;
		public int cancel=2;
		void onDownloadEnd(int result, int code);
		void onDownloading(int progress);
		boolean stop();
	}
}
