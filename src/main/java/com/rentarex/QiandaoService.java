/*
 * Wraps the sign-in, task and points endpoints as blocking calls that each return a typed
 * BaseResponse. Each method builds a path and turns it into a full address with getWholeUrl, then
 * sends it through OkHttpUtil. execute parses the body with BaseResponse as the outer type, and
 * the data is either the named class or a list type from GsonUtil. bReq runs that lambda and
 * returns what it produces. Parameters go into the query string as given.
 */
package com.rentarex;

import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.activity.qiandao.mode.JifenGuizeMode;
import com.lanrazo.new_pedicure.activity.qiandao.mode.JifenInfoMode;
import com.lanrazo.new_pedicure.activity.qiandao.mode.JifenTaocanMode;
import com.lanrazo.new_pedicure.activity.qiandao.mode.JifenWxPayMode;
import com.lanrazo.new_pedicure.activity.qiandao.mode.JifenZfbPayMode;
import com.lanrazo.new_pedicure.activity.qiandao.mode.QiandaoInfoMode;
import com.lanrazo.new_pedicure.activity.qiandao.mode.QiandaoJifenMode;
import com.lanrazo.new_pedicure.activity.qiandao.mode.QiandaoListMode;
import com.lanrazo.new_pedicure.activity.qiandao.mode.QiandaoRenwuRudouMode;
import com.lanrazo.client.api.BaseResponse;

import java.util.ArrayList;

import static com.comm.okhttp.OkHttpUtil.sendGet;
import static com.comm.okhttp.OkHttpUtil.sendPost;
import static com.comm.util.GsonUtil.getJson;
import static com.rentarex.UserService.bReq;
import static com.rentarex.UserService.execute;
import static com.rentarex.UserService.getWholeUrl;

public class QiandaoService {
    /**
     * Data for the sign-in call, with signCredit read from the JSON as a string.
     */
    public static class QiandaoMode{
        public String signCredit;
    }
    public static BaseResponse<QiandaoMode> qianDao() {
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/credit/signCredit")),
                BaseResponse.class, QiandaoMode.class));
    }
    public static BaseResponse<ArrayList<QiandaoListMode>> qianDaoList() {
        // typeListParam gives the element type, so the data field is parsed as a list of
        // QiandaoListMode.
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/user/taskList")),
                BaseResponse.class, GsonUtil.typeListParam(QiandaoListMode.class)));
    }

    public static BaseResponse<Object> qianDaoLingqu(String id) {
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/user/receiveTask?id="+id)),
                BaseResponse.class, Object.class));
    }

    public static BaseResponse<Object> qianDaoLingquJifen(String id) {
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/user/saveCredit?id="+id)),
                BaseResponse.class, Object.class));
    }

    /**
     * The double is joined straight into the query, so 12.5 gives "credit=12.5" and 10 gives
     * "credit=10.0".
     */
    public static BaseResponse<JifenGuizeMode> jifenGuize(double price) {
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/credit/reduce?credit="+price)),
                BaseResponse.class, JifenGuizeMode.class));
    }

    public static BaseResponse<QiandaoRenwuRudouMode> qiandaoRenwuRudou(String id) {
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/user/taskPortal?id="+id)),
                BaseResponse.class, QiandaoRenwuRudouMode.class));
    }

    public static BaseResponse<QiandaoInfoMode> qiandaoInfo() {
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/user/getTotalCredit")),
                BaseResponse.class, QiandaoInfoMode.class));
    }

    public static BaseResponse<ArrayList<QiandaoJifenMode>> qiandaoJifenList(Long timestamp, int count) {
        // A null timestamp drops the time parameter: count 20 with timestamp 123 gives
        // "/credit/detail?pageSize=20&time=123", and with no timestamp just "pageSize=20".
        String time = timestamp == null ? "" : "&time="+timestamp;
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/credit/detail?pageSize="+count+time)),
                BaseResponse.class, GsonUtil.typeListParam(QiandaoJifenMode.class)));
    }

    public static BaseResponse<ArrayList<JifenTaocanMode>> jifenTaocanList() {
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/package/credit/list")),
                BaseResponse.class, GsonUtil.typeListParam(JifenTaocanMode.class)));
    }

    public static BaseResponse<JifenTaocanMode> jifenTaocanInfo(String id) {
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/package/credit/detail?id="+id)),
                BaseResponse.class, JifenTaocanMode.class));
    }

    public static BaseResponse<JifenInfoMode> jifenFreeInfo() {
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/credit/total")),
                BaseResponse.class, JifenInfoMode.class));
    }

    public static BaseResponse<JifenWxPayMode> jifenDuihaunByWeixin(String id, double price, String cardId) {
        // A non-null cardId sends cardid and leaves out credit; otherwise credit carries the
        // price. For example, id "7", price 5.0 and no card give "…?id=7&payType=0&credit=5.0".
        // The suffix goes onto the full address after getWholeUrl.
        String url = getWholeUrl("/rs/user/pay/package?id=" + id + "&payType=0") + (cardId != null ? "&cardid="+cardId : ("&credit="+price));
        return bReq(() -> (BaseResponse) execute(sendGet(url), BaseResponse.class, JifenWxPayMode.class));
    }

    public static BaseResponse<JifenZfbPayMode> jifenDuihaunByAlipay(String id, double price, String cardId) {
        // Builds the same address as the Weixin method with payType 1 instead of 0, and parses a
        // JifenZfbPayMode.
        String url = getWholeUrl("/rs/user/pay/package?id=" + id + "&payType=1") + (cardId != null ? "&cardid="+cardId : ("&credit="+price));
        return bReq(() -> (BaseResponse) execute(sendGet(url), BaseResponse.class, JifenZfbPayMode.class));
    }

    /**
     * 验证是否充值成功
     */
    public static BaseResponse<Boolean> checkPaySuccess(String orderId, String channel) {
        // Sent as a POST whose JSON body holds the order id under "orderid"; the data is parsed as
        // a Boolean.
        return bReq(() -> (BaseResponse) execute(sendPost(getWholeUrl("/package/pay/success"),
                        getJson("orderid", orderId)),
                BaseResponse.class, Boolean.class));
    }
}
