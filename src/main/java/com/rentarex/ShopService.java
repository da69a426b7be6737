/*
 * Calls the shop endpoints for addresses, product details, comments, the cart and payment status,
 * and defines the data classes those responses and the payment helpers use. Most calls go through
 * getWholeUrl, execute and bReq and hand a BaseResponse back to the caller. addressGet instead
 * runs on a background thread, refills the shared addressList, and sends msg_shopaddress_get
 * through HandlerUtil so listeners can read it again. checkPayRes alone builds its address on the
 * mall host.
 */
package com.rentarex;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.mode.ModeId;
import com.lanrazo.new_pedicure.mode.ShopAddressMode;
import com.lanrazo.new_pedicure.mode.ShopInfoMode;
import com.lanrazo.new_pedicure.mode.ShopPlMode;
import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;
import com.lanrazo.client.api.BaseResponse;

import java.util.ArrayList;

import static com.comm.okhttp.OkHttpUtil.sendGet;
import static com.comm.okhttp.OkHttpUtil.sendPost;
import static com.comm.util.GsonUtil.getJson;
import static com.comm.util.GsonUtil.objectToJson;
import static com.rentarex.UserService.bReq;
import static com.rentarex.UserService.execute;
import static com.rentarex.UserService.getWholeUrl;

public class ShopService {
    public static final String shop_url = "http://mall2.footcare.example";
    public static final String shop_order_success = "http://mall2.footcare.example/pages/order/order?id=0"; // 支付成功返回路径

    public static final String getPriceStr(double price) {
        // Two decimals after the yuan sign, so 3.5 gives "¥3.50"; formatting uses the default
        // locale.
        return String.format("¥%.2f", price);
    }

    public static boolean isShopUrl(String url) {
        // Null or empty gives false; otherwise it is a plain substring test for either mall host
        // name, anywhere in the string.
        return StringUtil.notNull(url) && (url.contains("mall.footcare.example") || url.contains("mall2.footcare.example"));
    }

    /**
     * 获取收货地址
     */
    public static ArrayList<ShopAddressMode> addressList = new ArrayList<>();
    /**
     * Message name sent once addressList has been refilled.
     */
    public final static String msg_shopaddress_get = "msg_shopaddress_get";

    public static void addressGet() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ShopAddressMode>> res = bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/useraddr/list")),
                    BaseResponse.class, GsonUtil.typeListParam(ShopAddressMode.class))
            );

            // A null response or any nonzero errcode keeps the cached list as it was and sends no
            // message.
            if (res == null || res.errcode != 0)
                return;

            // The list is cleared before adding, so a success with null data leaves it empty and
            // still sends the message.
            addressList.clear();
            if (res.data != null) {
                addressList.addAll(res.data);
            }
            HandlerUtil.sendRequest(msg_shopaddress_get);
        });
    }

    /**
     * 添加收货地址
     */
    public static BaseResponse<ModeId> addressAdd(ShopAddressMode mode) {
        // The whole address object goes as the JSON body, and the response data carries an id.
        return bReq(() -> (BaseResponse) execute(sendPost(getWholeUrl("/useraddr/add"),
                objectToJson(mode)),
                BaseResponse.class, ModeId.class
        ));
    }

    /**
     * 更新收货地址
     */
    public static BaseResponse<ModeId> addressUpdate(ShopAddressMode mode) {
        return bReq(() -> (BaseResponse) execute(sendPost(getWholeUrl("/useraddr/update"),
                objectToJson(mode)),
                BaseResponse.class, ModeId.class
        ));
    }

    /**
     * 删除收货地址
     */
    public static BaseResponse<String> addressDel(String id) {
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/useraddr/delete?id="+id)),
                BaseResponse.class, String.class
        ));
    }

    /**
     * 获取详情
     */
    public static BaseResponse<ShopInfoMode> shopGetInfo(String productId) {
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/product/?id="+productId)),
                BaseResponse.class, ShopInfoMode.class
        ));
    }

    /**
     * 获取评论
     */
    public static BaseResponse<ArrayList<ShopPlMode>> shopGetPinlun(String productId, String type) {
        // The t parameter is added only for a non-empty type, so id "9" and type "2" give
        // "/product/comments?id=9&t=2".
        String t = StringUtil.notNull(type)?("&t="+type):"";
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/product/comments?id="+productId + t)),
                BaseResponse.class, GsonUtil.typeListParam(ShopPlMode.class)
        ));
    }

    /**
     * 添加购物车
     */
    public static BaseResponse<String> addGouwuche(String productId, int num) {
        return bReq(() -> (BaseResponse) execute(sendPost(getWholeUrl("/cart/add"),
                getJson("productId", productId, "productCount", num)),
                BaseResponse.class, String.class
        ));
    }

    public static BaseResponse<PayState> checkPayRes(String orderId) {
        return bReq(() -> (BaseResponse) execute(sendGet(shop_url+"/api/pay/status/" + orderId),
                BaseResponse.class, PayState.class
        ));
    }

    /**
     * 设备购买订单链接
     */
    public static class ShopDeviceUrlMode{
        /**
         * Both links are filled from the getDeviceBuyShopUrl response.
         */
        public String personal;
        public String business;
    }
    public static BaseResponse<ShopDeviceUrlMode> getDeviceBuyShopUrl() {
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/info/productUrl")),
                BaseResponse.class, ShopDeviceUrlMode.class
        ));
    }

    // 支付状态
    public static class PayState{
        public int status;
    }

    // 支付结果
    public static class ShopBaseMode {
        public String payType, orderSn;
    }

    public static class ShopWxPayMode implements AppPayHelp.WxPayIml {
        /**
         * Each field backs one WxPayIml getter, and packageStr supplies the package value.
         */
        public String appid, partnerid, prepayid, packageStr, noncestr, timestamp, sign;

        @Override
        public String getAppId() {
            return appid;
        }

        @Override
        public String getPartnerId() {
            return partnerid;
        }

        @Override
        public String getPrepayId() {
            return prepayid;
        }

        @Override
        public String getPackageValue() {
            return packageStr;
        }

        @Override
        public String getNonceStr() {
            return noncestr;
        }

        @Override
        public String getTimeStamp() {
            return timestamp;
        }

        @Override
        public String getSign() {
            return sign;
        }
    }

    public static class ShopPayZFB extends ShopBaseMode implements AppPayHelp.ZFBPayIml{
        /**
         * resultInfo is handed to ZFBPayIml as the pay string.
         */
        public String resultInfo;

        @Override
        public String getPayStr() {
            return resultInfo;
        }
    }

    public static class ShopPayWX extends ShopBaseMode {
        /**
         * Here resultInfo is a nested object carrying the WxPayIml fields, not a string as in
         * ShopPayZFB.
         */
        public ShopWxPayMode resultInfo;
    }
}
