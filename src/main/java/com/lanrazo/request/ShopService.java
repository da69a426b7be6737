/*
 * Wraps the shop backend's product, comment, cart, address and device-link endpoints as static
 * calls, and defines the payment payload types handed to AppPayHelp. Each request method builds a
 * path, passes it through AbstractService.getWholeUrl and sends it with OkHttpUtil. It then gives
 * AbstractService.bReq a lambda around AbstractService.execute and returns the resulting
 * BaseResponse to the caller. addressGet works differently: it runs on a background thread,
 * refills the shared static addressList and then signals msg_shopaddress_get through HandlerUtil,
 * so screens should read addressList after that message. The nested classes are plain field
 * holders filled from JSON.
 */
package com.lanrazo.request;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.mode.ModeId;
import com.lanrazo.new_pedicure.mode.ShopAddressMode;
import com.lanrazo.new_pedicure.mode.ShopInfoMode;
import com.lanrazo.new_pedicure.mode.ShopPlMode;
import com.lanrazo.new_pedicure.viewhelp.AppPayHelp;

import java.util.ArrayList;

public class ShopService {

    /**
     * Message key that addressGet sends once addressList has been refilled, telling listeners the
     * list is current.
     */
    public static final String msg_shopaddress_get="msg_shopaddress_get";

    public static BaseResponse<ShopInfoMode> shopGetInfo (String id){
        BaseResponse<ShopInfoMode> bReq = AbstractService.bReq(()->{return AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/product/?id=" + id)), ShopInfoMode.class);});
        return bReq;
    }
    /**
     * Formats with two decimals after a yuan sign, so 12.5 becomes "¥12.50" and 3.456 becomes
     * "¥3.46". String.format uses the default locale, so the decimal separator follows it.
     */
    public static final String getPriceStr(double price){
        return String.format("¥%.2f",price);
    }

    public static BaseResponse<ArrayList<ShopPlMode>> shopGetPinlun(String productId,String type){
        // The t parameter is appended only when type passes StringUtil.notNull. For example,
        // productId "7" with type "2" requests /product/comments?id=7&t=2, and with no type it
        // requests just ?id=7.
        String param=StringUtil.notNull(type)?"&t="+type:"";
        BaseResponse<ArrayList<ShopPlMode>> bReq = AbstractService.bReq(()->{return AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/product/comments?id=" + productId+param)), GsonUtil.typeListParam(ShopPlMode.class));});
        return bReq;
    }

    public static boolean isShopUrl(String url){
        if (StringUtil.notNull(url)){
            // Matching is by substring anywhere in the URL. The second host needs its own check
            // because "mall2.shop.example" does not contain "mall.shop.example".
            if (url.contains("mall.shop.example"))return true;
            if (url.contains("mall2.shop.example"))return true;
        }
        return false;
    }


    public static BaseResponse<String> addGouwuche(String productId,int number){
        BaseResponse<String> bReq = AbstractService.bReq(() -> {
            // The body is JSON with productId and productCount, and number is sent as given, with
            // no range check here.
            return AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/cart/add"), GsonUtil.getJson("productId", productId, "productCount", number)), String.class);
        });
        return bReq;
    }

    public static BaseResponse<ModeId> addressAdd(ShopAddressMode mode){
        BaseResponse<ModeId> bReq = AbstractService.bReq(() -> {
            return AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/useraddr/add"), GsonUtil.objectToJson(mode)), ModeId.class);
        });
        return bReq;
    }

    public static BaseResponse<String> addressDel(String id){
        BaseResponse<String> bReq = AbstractService.bReq(() -> {
            return AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/useraddr/update?id="+id)), String.class);
        });
        return bReq;
    }

    public static BaseResponse<ModeId> addressUpdate(ShopAddressMode mode){
        BaseResponse<ModeId> bReq = AbstractService.bReq(() -> {
            return AbstractService.execute(OkHttpUtil.sendPost(AbstractService.getWholeUrl("/useraddr/update"), GsonUtil.objectToJson(mode)), ModeId.class);
        });
        return bReq;
    }


    /**
     * Shared static copy of the user's addresses, written only by addressGet.
     */
    public static ArrayList<ShopAddressMode> addressList=new ArrayList<>();
    public static void addressGet(){
        BackgroundThreadUtil.execute(()->{
            BaseResponse<ArrayList<ShopAddressMode>> bReq = AbstractService.bReq(() -> {
                return AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/useraddr/list")), GsonUtil.typeListParam(ShopAddressMode.class));
            });
            // A failed or null response leaves the previous list in place and sends no message. On
            // success the list is cleared first, so null data yields an empty list rather than
            // stale entries.
            if (bReq != null && bReq.errcode == 0) {
                addressList.clear();
                if (bReq.data!=null)addressList.addAll(bReq.data);
                HandlerUtil.sendRequest(msg_shopaddress_get);
            }
        });
    }


    public static BaseResponse<ShopDeviceUrlMode> getDeviceBuyShopUrl(){
        BaseResponse<ShopDeviceUrlMode> bReq = AbstractService.bReq(() -> {
            return AbstractService.execute(OkHttpUtil.sendGet(AbstractService.getWholeUrl("/info/productUrl")), ShopDeviceUrlMode.class);
        });
        return bReq;
    }


    /**
     * Alipay order payload; the server's resultInfo string is what AppPayHelp receives as the pay
     * string.
     */
    public static class ShopPayZFB extends ShopBaseMode implements AppPayHelp.ZFBPayIml {
        public String resultInfo;
        @Override
        public String getPayStr() {
            return resultInfo;
        }
    }

    public static class ShopPayWX extends ShopBaseMode{
        public ShopWxPayMode resultInfo;
    }

    /**
     * WeChat pay parameters as returned by the server, exposed one-to-one through the WxPayIml
     * getters, with packageStr returned by getPackageValue.
     */
    public static class ShopWxPayMode implements AppPayHelp.WxPayIml {

        public String appid;
        public String noncestr;
        public String packageStr;
        public String partnerid;
        public String prepayid;
        public String sign;
        public String timestamp;

        @Override
        public String getAppId() {
            return appid;
        }

        @Override
        public String getNonceStr() {
            return noncestr;
        }

        @Override
        public String getPackageValue() {
            return packageStr;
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
        public String getSign() {
            return sign;
        }

        @Override
        public String getTimeStamp() {
            return timestamp;
        }
    }

    public static class ShopDeviceUrlMode {
        public String business;
        public String personal;
    }

    /**
     * Fields shared by both pay payloads: the order number and the pay type.
     */
    public static class ShopBaseMode {
        public String orderSn;
        public String payType;

    }
}
