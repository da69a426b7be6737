/*
 * Static HTTP client for the user account features: login and session checks, phone codes and
 * passwords, enterprise sign-up, job authentication, feedback and reports, QR codes, and earnings
 * and withdrawals. Almost every method builds a URL with getWholeUrl or getWholeUrlLogin and sends
 * it with OkHttpUtil. It parses the reply through execute into a BaseResponse with a typed data
 * field, and returns it from bReq. Login instead goes through pReq under the Msg_Login key, and
 * resGetLogin reads that result back. Report templates are cached in memory and in
 * SharedPreferences, and the profile calls forward to WodeService.
 */
package com.rentarex;

import android.content.Context;
import android.net.Uri;

import com.comm.androidutil.BaseSqliteCacheUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.http.HttpException;
import com.lanrazo.new_pedicure.activity.MainHelp;
import com.lanrazo.new_pedicure.activity.account.ModeBindInfo;
import com.lanrazo.new_pedicure.activity.account.ModeTixianInfo;
import com.lanrazo.new_pedicure.activity.login.AuthYishengMode2;
import com.lanrazo.new_pedicure.activity.login.ModeQiye;
import com.lanrazo.new_pedicure.activity.login.ModeQiyeChild;
import com.lanrazo.new_pedicure.activity.login.ModeQiyeSend;
import com.lanrazo.new_pedicure.mode.ModeDevicePop;
import com.lanrazo.new_pedicure.activity.wode.WodeZhanghuListMode;
import com.lanrazo.new_pedicure.mode.FeedBackMode;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.mode.LoginRefreshMode;
import com.lanrazo.new_pedicure.mode.LoginUser;
import com.lanrazo.new_pedicure.mode.ModeRandom;
import com.lanrazo.new_pedicure.mode.ModeStatus;
import com.lanrazo.new_pedicure.mode.ModeUrl;
import com.lanrazo.new_pedicure.mode.QunQrcodeMode;
import com.lanrazo.new_pedicure.mode.RenZhengLastMode;
import com.lanrazo.new_pedicure.mode.RenZhengMode;
import com.lanrazo.new_pedicure.mode.ScanQrcodeRes;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.new_pedicure.mode.ZhongchengYaoMode;
import com.lanrazo.new_pedicure.util.AdUtil;
import com.lanrazo.new_pedicure.util.mode.ModeUploadToken;
import com.lanrazo.new_pedicure.mode.ModeWode;
import com.lanrazo.client.api.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserService extends AbstractService {

	public static final String tixian_type_wx = "WXPAY";
	public static final String tixian_type_zfb = "ALIPAY";

	public static final int shouyi_type_wenzheng = 1;
	public static final int shouyi_type_device = 2;
	public static final int shouyi_type_shop = 3;
	public static final int shouyi_type_tixian = 100;

	/**
	 * Reads the cached user JSON stored under the "LoginUser" key and maps it to LoginUser with
	 * Gson. Returns null when nothing is cached or the stored string is empty, so callers must
	 * check for null before using the user.
	 */
	public static LoginUser getLoginUser() {
		String json = BaseSqliteCacheUtil.readCacheString("LoginUser");
		if (json != null && json.length() > 0) {
			return (LoginUser) GsonUtil.jsonToBean(json, LoginUser.class);
		}
		return null;
	}

	/**
	 * Sets the base that getWholeUrl prefixes to most paths here, through AbstractService.setUri.
	 */
	public static void setURl(String url) {
		setUri(url);
	}

	/**
	 * Sets the separate base used by getWholeUrlLogin, which only login, loginSelect, regQiye and
	 * loginRefresh use in this class.
	 */
	public static void setURlLogin(String url) {
		setUriLogin(url);
	}

	/**
	 * Checks the inputs locally before any request and shows at most one toast per call, because
	 * the username is checked first. For example, uid "" with pwd "" shows only the username
	 * message and returns false. A null value counts the same as an empty one.
	 */
	public static boolean loginCheck(String uid, String pwd) {
		if (uid == null || uid.length() < 1) {
			LogUtil.showToast("用户名不能为空");
			return false;
		} else if (pwd == null || pwd.length() < 1) {
			LogUtil.showToast("密码不能为空");
			return false;
		}
		return true;
	}

	/**
	 * Returns nothing itself. The request runs through pReq under the Msg_Login key, and the
	 * parsed LoginMode is fetched afterwards with resGetLogin, which reads the same key. The JSON
	 * body always carries terminal "app" alongside the credentials and login type.
	 */
	public static void login(String uid, String pwd, String type) {
		pReq(Msg_Login, () -> (BaseResponse) execute(OkHttpUtil.sendPost(getWholeUrlLogin("/login/"), GsonUtil.getJson("username", uid, "password", pwd, "logintype", type, "terminal", "app")), BaseResponse.class, LoginMode.class));
	}

	public static BaseResponse<MainHelp.TabMode> getShowPageIndex() {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/static/tab")), BaseResponse.class, MainHelp.TabMode.class));
	}
	public static BaseResponse<ArrayList<AdUtil.AdMode>> accountDel() {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/user/cancel")), BaseResponse.class, Object.class));
	}

	/**
	 * Posts to the login base rather than the main base. The third argument is sent under the
	 * "phone" field even though the parameter is called type.
	 */
	public static BaseResponse<LoginMode> loginSelect(String id, String randomCode, String type) {
		return bReq(() -> (BaseResponse<LoginMode>) execute(OkHttpUtil.sendPost(getWholeUrlLogin("/confirm"), GsonUtil.getJson("name", id, "randomCode", randomCode, "phone", type, "terminal","app")), BaseResponse.class, LoginMode.class));
	}

	/**
	 * Reads the stored result for Msg_Login, which login placed there through pReq.
	 */
	public static BaseResponse<LoginMode> resGetLogin() {
		return getData(Msg_Login);
	}


	public static BaseResponse<ModeStatus> loginState() {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/login/status")), BaseResponse.class, ModeStatus.class));
	}

	/**
	 * Appends the phone directly to the path, so the request hits /code/phone/ followed by the
	 * number.
	 */
	public static BaseResponse<String> getPhoneCodeOnback(String phone) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/code/phone/") + phone), BaseResponse.class, String.class));
	}

	/**
	 * Sends phone and code as query parameters built by plain string concatenation, without
	 * Uri.encode. The ModeRandom reply is then passed as randomOnback to bindNewPhone.
	 */
	public static BaseResponse<ModeRandom> checkPhoneCode(String phone, String pcode) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/code/phone/validate?phone=" + phone + "&code=" + pcode)), BaseResponse.class, ModeRandom.class));
	}

	public static BaseResponse<String> bindNewPhone(String phone, String randomOnback) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendPost(getWholeUrl("/user/bindphone"), GsonUtil.getJson("phone", phone, "code", randomOnback)), BaseResponse.class, String.class));
	}

	public static BaseResponse<ModeQiye> getQiyeByCode(String code) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/enterprise/load/code?code="+code)), BaseResponse.class, ModeQiye.class));
	}
	public static BaseResponse<ArrayList<ModeQiyeChild>> getQiyeChild(String id) {
		// GsonUtil.typeListParam builds a list type, so the data field parses as a JSON array of
		// ModeQiyeChild items.
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/enterprise/agency?pid="+id)), BaseResponse.class, GsonUtil.typeListParam(ModeQiyeChild.class)));
	}

	/**
	 * Serialises the whole ModeQiyeSend object with Gson as the body, and posts it to the login
	 * base to get back a LoginMode.
	 */
	public static BaseResponse<LoginMode> regQiye(ModeQiyeSend mode) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendPost(getWholeUrlLogin("/login/enterprise"),GsonUtil.objectToJson(mode)), BaseResponse.class, LoginMode.class));
	}

	public static BaseResponse<Object> authBaoxian(String cid, String oid) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/user/updateInformation?orgid="+oid+"&company_id="+cid)), BaseResponse.class, Object.class));
	}

	public static BaseResponse<String> updatePwd(String oldPwd, String newPwd) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendPost(getWholeUrl("/user/pswd/update"),GsonUtil.getJson("oldpswd",oldPwd,"pswd",newPwd)), BaseResponse.class, String.class));
	}
	public static BaseResponse<Object> updateAccount(String name) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendPost(getWholeUrl("/user/update/name"),GsonUtil.getJson("name",name)), BaseResponse.class, Object.class));
	}

	public static BaseResponse<String> checkPhoneGetPwd(String phone) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/login/pswd/forget?phone="+phone)), BaseResponse.class, String.class));
	}

	/**
	 * The username argument is sent under "phone" and the phone callback code under "rcode".
	 * Callers must pass them in this order.
	 */
	public static BaseResponse<String> resetPwd(String username, String phoneOnback, String newPwd) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendPost(getWholeUrl("/login/pswd/reset"),GsonUtil.getJson("phone",username,"rcode",phoneOnback,"pswd",newPwd)), BaseResponse.class, String.class));
	}


	public static BaseResponse<Object> userAuth(RenZhengMode mode) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendPost(getWholeUrl("/user/jobauth/add"),GsonUtil.objectToJson(mode)), BaseResponse.class, Object.class));
	}

	public static BaseResponse<Object> userAuthYisheng(AuthYishengMode2 mode) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendPost(getWholeUrl("/user/jobauth/support"),GsonUtil.objectToJson(mode)), BaseResponse.class, Object.class));
	}

	public static BaseResponse<RenZhengLastMode> userAuthLast() {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/user/jobauth/latest")), BaseResponse.class, RenZhengLastMode.class));
	}

	public static BaseResponse<Object> userAuthCancel() {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/user/jobauth/cancel")), BaseResponse.class, Object.class));
	}

	public static BaseResponse<Object> feedback(FeedBackMode mode) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendPost(getWholeUrl("/user/advice/add"), GsonUtil.objectToJson(mode)), BaseResponse.class, Object.class));
	}

	public static BaseResponse<ArrayList<Object>> jubaoTemplate() {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/tipoff/template")), BaseResponse.class, GsonUtil.typeListParam(Object.class)));
	}
	public static final String key_jubao_template = "key_jubao_template";
	/**
	 * Fetches the templates on a background thread, so the caller returns at once. Both caches are
	 * written only when the reply is non-null, has errcode 0 and has data. On any failure, the old
	 * cached values stay as they were.
	 */
	public static void jubaoTemplateInit(Context context)  {
		BackgroundThreadUtil.execute(()->{
			BaseResponse response = jubaoTemplate();
			if(response != null && response.errcode == 0 && response.data != null) {
				MemCacheUtil.putData(key_jubao_template, response.data);
				SharedPreferencesUtil.save(context, key_jubao_template, GsonUtil.objectToJson(response.data));
			}
		});
	}

	/**
	 * Looks in the memory cache first, then in the JSON saved in SharedPreferences, and finally
	 * falls back to a new empty list. Because of that last step the result is never null.
	 */
	public static ArrayList<String> getJubaoTemplate(Context context) {
		ArrayList<String> data = (ArrayList<String>) MemCacheUtil.getData(key_jubao_template);
		if(data == null) {
			String jsonStr = SharedPreferencesUtil.getString(context,key_jubao_template,"");
			if (jsonStr != null) {
				// Reached only when the memory cache is empty, for example after a restart before
				// jubaoTemplateInit has finished.
				data = GsonUtil.jsonToList(jsonStr, String.class);
			}
		}
		if(data == null) {
			data = new ArrayList<>();
		}
		return data;
	}

	public static BaseResponse<String> jubao(String targetId, String rId, String content) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendPost(getWholeUrl("/tipoff/add"), GsonUtil.getJson("targetId", targetId, "type", rId, "content",content)), BaseResponse.class, String.class));
	}

	public static BaseResponse<ModeUploadToken> getUploadToken() {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/oss/token")), BaseResponse.class, ModeUploadToken.class));
	}

	public static BaseResponse<ArrayList<ZhongchengYaoMode>> findZhongChengyao(String val, int type) {
		// Uri.encode escapes the search key so that spaces and symbols stay inside the query. For
		// example, "a b" is sent as "a%20b".
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/search/cpd?key="+Uri.encode(val)+"&type="+type)), BaseResponse.class, GsonUtil.typeListParam(ZhongchengYaoMode.class)));
	}

	public static BaseResponse<ArrayList<String>> getHotYao() {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/hotkey/cpd")), BaseResponse.class, GsonUtil.typeListParam(String.class)));
	}

	public static BaseResponse<ModeUrl> getQrcard() {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/user/qrcode/card")), BaseResponse.class, ModeUrl.class));
	}

	public static BaseResponse<QunQrcodeMode> getQrQun(String id) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/group/qrcode/"+id)), BaseResponse.class, QunQrcodeMode.class));
	}


	public static BaseResponse<ScanQrcodeRes> scanQrcode(String content) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendPost(getWholeUrl("/qrcode/determine"), GsonUtil.getJson("content", content)), BaseResponse.class, ScanQrcodeRes.class));
	}

	public static BaseResponse<Object> sendPhoneFriend(String phone, String name) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendPost(getWholeUrl("/friend/join/us"), GsonUtil.getJson("phone", phone, "name", name)), BaseResponse.class, Object.class));
	}


	/**
	 * Sends the amount as a number in the JSON body. The reply's data field is parsed as an
	 * org.json JSONObject instead of a model class.
	 */
	public static BaseResponse<JSONObject> tixian( String type, double money) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendPost(getWholeUrl("/profit/withdrawal"), GsonUtil.getJson("type", type, "money", money)), BaseResponse.class, JSONObject.class));
	}
	public static BaseResponse<ModeTixianInfo> getTixianInfo( double money) {
		// The double is joined to the URL with Java's default formatting, so 12.5 becomes
		// "money=12.5" and 100 becomes "money=100.0".
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/profit/withdrawal/validate?money="+money)), BaseResponse.class, ModeTixianInfo.class));
	}
	/**
	 * Wrapper that matches a reply whose data is an object holding a "list" array, not a bare
	 * array as in getQiyeChild.
	 */
	public static class ModeBindInfoRes {
		public ArrayList<ModeBindInfo> list;
	}
	public static BaseResponse<ModeBindInfoRes> getBinAccountInfo( ) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/profit/withdrawals/platform_list")), BaseResponse.class, ModeBindInfoRes.class));
	}
	public static BaseResponse<Object> bindWx(String code) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/3rd_account/bind/wechat?appid=YOUR_WECHAT_APP_ID&code="+code)), BaseResponse.class, Object.class));
	}

	public static class ZfbInfoStr {
		public String infoStr;
	}
	public static BaseResponse<ZfbInfoStr> getBinZFBInfo( ) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/3rd_account/bind/alipay/auth_info")), BaseResponse.class, ZfbInfoStr.class));
	}
	public static BaseResponse<Object> binZFB(String code) {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/3rd_account/bind/alipay?code="+code)), BaseResponse.class, Object.class));
	}

	public static class AccountShouyiMode {
		public double acumAmount;
		public ArrayList<WodeZhanghuListMode> list;
		public String nextTime;
	}
	public static BaseResponse<AccountShouyiMode> getAccountShouyi(String time, int type) {
		// The time parameter is added only when StringUtil.notNull accepts it. For example, a null
		// time with type 1 gives /profit/history?pageSize=20&type=1, while time "T" appends
		// "&time=T". The page size is fixed at 20.
		String url = getWholeUrl("/profit/history?pageSize=20&type=" + type) + (StringUtil.notNull(time) ? ("&time="+time) : "");
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(url), BaseResponse.class, AccountShouyiMode.class));
	}

	public static class AccountMoneyMode {
		/**
		 * The fields use boxed Double, so a value missing from the reply stays null instead of
		 * turning into 0.0.
		 */
		public Double balance;			//当前可提现
		public Double comingIncome; 	//预计收益
		public Double totalIncome;  	//累计收益
	}
	public static BaseResponse<AccountMoneyMode> getAccountMoney() {
		// The URL is built once, outside the lambda, and the lambda captures that effectively
		// final local.
		String url = getWholeUrl("/profit/overview");
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(url), BaseResponse.class, AccountMoneyMode.class));
	}

	public static BaseResponse<ModeDevicePop> getDevicePop() {
		String url = getWholeUrl("/device/fund/popup");
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(url), BaseResponse.class, ModeDevicePop.class));
	}

	public static BaseResponse<ArrayList<ModeWode>> getWodeSetting() {
		return bReq(() -> (BaseResponse) execute(OkHttpUtil.sendGet(getWholeUrl("/role/funclist?tabId=8a7c079a-590e-4a66-add2-024f2e4c1813&type=0")), BaseResponse.class, GsonUtil.typeListParam(ModeWode.class)));
	}

	public static BaseResponse<ArrayList<AdUtil.AdMode>> getAd() {
		// Unlike most calls here, execute receives only the list type and not BaseResponse.class.
		// The response wrapper comes from that overload.
		return bReq(() -> execute(OkHttpUtil.sendGet(getWholeUrl("/start/page")), GsonUtil.typeListParam(AdUtil.AdMode.class)));
	}

	public static BaseResponse<LoginRefreshMode> loginRefresh(String refreshToken, String userId) {
		// Posts to the login base with the refresh token and user id, and parses the reply with
		// the single-type execute overload.
		return bReq(() -> execute(OkHttpUtil.sendPost(getWholeUrlLogin("/refresh_auth_token"), GsonUtil.getJson("refreshToken", refreshToken, "userId", userId)), LoginRefreshMode.class));
	}

	/**
	 * Forwards to WodeService. The profile result is read afterwards through resGetUserProfile.
	 */
	public static void getUserProfile() {
		WodeService.getUserProfile();
	}

	public static BaseResponse<UserMyInfo> resGetUserProfile() {
		return WodeService.resGetUserProfile();
	}

	/**
	 * Also delegates, but returns the profile response directly instead of leaving it to be read
	 * later.
	 */
	public static BaseResponse<UserMyInfo> getUserProfileNow() {
		return WodeService.getUserProfileNow();
	}
}
