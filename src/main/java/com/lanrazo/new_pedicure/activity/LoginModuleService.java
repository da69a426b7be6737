/*
 * HTTP calls for account, doctor-profile, institution-authentication and login endpoints, each
 * returning a BaseResponse to its caller. Every method follows the same path. A lambda passed to
 * AbstractService.bReq builds an absolute URL with getWholeUrl, or getWholeUrlLogin for regQiye
 * and loginSelect. It turns the arguments into a JSON body with GsonUtil or
 * AbstractService.getJson and sends the request through OkHttpUtil.sendGet or sendPost.
 * AbstractService.execute then parses the reply into the given class or, for lists, into a
 * GsonUtil.typeListParam type. The class holds no fields, so no state is shared between calls.
 */
package com.lanrazo.new_pedicure.activity;

import android.net.Uri;

import com.comm.okhttp.OkHttpUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.login.AuthYishengMode2;
import com.lanrazo.new_pedicure.activity.login.ModeQiye;
import com.lanrazo.new_pedicure.activity.login.ModeQiyeChild;
import com.lanrazo.new_pedicure.activity.login.ModeQiyeSend;
import com.lanrazo.new_pedicure.activity.login.WodeInfoUpdateMode;
import com.lanrazo.new_pedicure.activity.yisheng.ModeWorkData;
import com.lanrazo.new_pedicure.mode.IdNameMode;
import com.lanrazo.new_pedicure.mode.LoginMode;
import com.lanrazo.new_pedicure.mode.ModeShanchang;
import com.lanrazo.new_pedicure.mode.ModeShangChangList;
import com.lanrazo.new_pedicure.mode.RenZhengLastMode;
import com.lanrazo.new_pedicure.mode.RenZhengMode;
import com.rentarex.AbstractService;

import java.util.ArrayList;

public class LoginModuleService {

    //======== 我的 ========
    public static BaseResponse<WodeInfoUpdateMode> updateUserInfo(final WodeInfoUpdateMode mode) {
        // Posts the whole mode object as JSON. The reply is parsed as a String.
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/user/update/infos");
            String json = GsonUtil.objectToJson(mode);
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), String.class);
        });
    }

    //获取从业信息
    public static BaseResponse<ModeWorkData> getWorkData() {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/doctorwork/data");
            // Unlike the update calls, this parses the reply into a typed ModeWorkData rather than
            // Object.
            return AbstractService.execute(OkHttpUtil.sendGet(url), ModeWorkData.class);
        });
    }

    //更新姓名  POST
    public static BaseResponse<Object> updateAccount(final String name) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/user/update/name");
            // GsonUtil.getJson takes alternating key and value arguments; here it builds a single
            // name entry.
            String json = GsonUtil.getJson("name", name);
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), Object.class);
        });
    }

    //更新医生-经历  POST
    public static BaseResponse<Object> updateJingli(final String value) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/doctorwork/update/intro");
            String json = GsonUtil.getJson("value", value);
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), Object.class);
        });
    }

    //更新医生-荣誉  POST
    public static BaseResponse<Object> updateRongyu(final String[] value) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/doctorwork/update/honors");
            // The array itself is the body, so the server receives a JSON array of the given
            // strings rather than an object.
            String json = GsonUtil.objectToJson(value);
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), Object.class);
        });
    }

    //更新医生-科室  POST
    public static BaseResponse<Object> updateKeshi(final String value, final boolean byId) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/doctorwork/update/department");
            // byId picks the key: updateKeshi("5", true) sends the value under id, while
            // updateKeshi("Surgery", false) sends it under name.
            String key = byId ? "id" : "name";
            String json = GsonUtil.getJson(key, value);
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), Object.class);
        });
    }

    //更新医生-职称  POST
    public static BaseResponse<Object> updateZhicheng(final String value) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/doctorwork/update/title");
            String json = GsonUtil.getJson("value", value);
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), Object.class);
        });
    }

    //更新医生-机构  POST
    public static BaseResponse<Object> updateJigou(final String value, final boolean byId) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/doctorwork/update/hospital");
            // Uses the same id-or-name choice as updateKeshi, but for the hospital path.
            String key = byId ? "id" : "name";
            String json = GsonUtil.getJson(key, value);
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), Object.class);
        });
    }

    public static BaseResponse<ModeShangChangList> searchShanchangLingyu(final String name) {
        return AbstractService.bReq(() -> {
            // name is URL encoded before it is appended to the query.
            String url = AbstractService.getWholeUrl("/adept/search?search=" + Uri.encode(name));
            // The reply is parsed as a ModeShangChangList, while updateShanchangLingyu sends back
            // a plain list of ModeShanchang.
            return AbstractService.execute(OkHttpUtil.sendGet(url), ModeShangChangList.class);
        });
    }

    //更新医生-擅长  POST
    public static BaseResponse<Object> updateShanchangLingyu(final ArrayList<ModeShanchang> skills) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/doctorwork/update/skill");
            // The list of ModeShanchang entries is serialized as a JSON array body.
            ArrayList<ModeShanchang> lists = skills;
            String json = GsonUtil.objectToJson(lists);
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), Object.class);
        });
    }


    //设置可图文咨询  POST
    public static BaseResponse<Object> setTuwenMode() {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/doctorwork/update/consult");
            // POST with no body; the endpoint path alone selects the change.
            return AbstractService.execute(OkHttpUtil.sendPost(url), Object.class);
        });
    }

    //设置图文咨询价格  POST
    public static BaseResponse<Object> setTuwenPrice(double price) {
        // The price body is built before bReq is called, unlike the other methods, which build
        // their bodies inside the lambda.
        String json = GsonUtil.getJson("price", price);
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/doctorwork/update/consultprice");
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), Object.class);
        });
    }

    //医院关键字搜索
    public static BaseResponse<ArrayList<IdNameMode>> yiyuanSearchList(final String key, final int page) {
        return AbstractService.bReq(() -> {
            // Page size is fixed at 20 and the search term is optional. A null key with page 2
            // gives /hospital/search?pageSize=20&page=2; a non-null key is URL encoded and
            // appended as search.
            String url = AbstractService.getWholeUrl("/hospital/search?pageSize=20&page=" + page);
            if (key != null) {
                url += "&search=" + Uri.encode(key);
            }
            // List replies need the generic type from typeListParam, because a plain Class cannot
            // carry the element type under Java erasure.
            return AbstractService.execute(OkHttpUtil.sendGet(url), GsonUtil.typeListParam(IdNameMode.class));
        });
    }

    //科室列表
    public static BaseResponse<ArrayList<IdNameMode>> keshiList(final String hospital_id) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/department/list");
            // A null hospital_id requests /department/list. Otherwise the id becomes a path
            // segment, e.g. /department/list/7.
            if (hospital_id != null) {
                url += "/" + hospital_id;
            }
            return AbstractService.execute(OkHttpUtil.sendGet(url), GsonUtil.typeListParam(IdNameMode.class));
        });
    }


    //========上传首要核心信息====
    public static BaseResponse<ModeQiye> sendFirstInfo(final String fullname, final String jobSn, final String code, final boolean gender) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/user/perfect");
            // gender is sent as a JSON boolean alongside the three string fields.
            String json = GsonUtil.getJson("fullname", fullname, "jobSn", jobSn, "code", code, "gender", gender);
            // The reply is parsed as ModeQiye, the same type that getQiyeByCode returns.
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), ModeQiye.class);
        });

    }

    //==================机构认证===================================

    //最近一次认证状态
    public static BaseResponse<RenZhengLastMode> userAuthLast() {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/user/jobauth/latest");
            return AbstractService.execute(OkHttpUtil.sendGet(url), RenZhengLastMode.class);
        });
    }

    //提交认证
    public static BaseResponse<Object> userAuth(final RenZhengMode object) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/user/jobauth/add");
            // The whole RenZhengMode object becomes the body.
            String json = GsonUtil.objectToJson(object);
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), Object.class);
        });
    }

    //医生身份认证
    public static BaseResponse<Object> userAuthYisheng(final AuthYishengMode2 object) {
        return AbstractService.bReq(() -> {
            // Handles the body the same way as userAuth, but with AuthYishengMode2 and the support
            // path.
            String url = AbstractService.getWholeUrl("/user/jobauth/support");
            String json = GsonUtil.objectToJson(object);
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), Object.class);
        });
    }


    //根据企业码获取企业
    public static BaseResponse<ModeQiye> getQiyeByCode(final String code) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/enterprise/load/code?code=" + code);
            return AbstractService.execute(OkHttpUtil.sendGet(url), ModeQiye.class);
        });
    }

    // 取消机构认证
    public static BaseResponse<Object> userAuthCancel() {
        return AbstractService.bReq(() -> {
            // The cancel request is sent as a GET, not a POST.
            String url = AbstractService.getWholeUrl("/user/jobauth/cancel");
            return AbstractService.execute(OkHttpUtil.sendGet(url), Object.class);
        });
    }

    //==========登录===========
    //修改密码
    public static BaseResponse<String> updatePwd(final String passwd, final String newpasswd) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/user/pswd/update");
            // The current password goes under oldpswd and the new one under pswd.
            String json = GsonUtil.getJson("oldpswd", passwd, "pswd", newpasswd);
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), String.class);
        });
    }

    //企业下属机构
    public static BaseResponse<ArrayList<ModeQiyeChild>> getQiyeChild(final String pid) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/enterprise/agency?pid=" + pid);
            // Returns the child entries for enterprise pid as a list of ModeQiyeChild, parsed
            // through typeListParam.
            return AbstractService.execute(OkHttpUtil.sendGet(url), GsonUtil.typeListParam(ModeQiyeChild.class));
        });
    }

    //企业信息上传
    public static BaseResponse<LoginMode> regQiye(final ModeQiyeSend send) {
        return AbstractService.bReq(() -> {
            // Uses the login base URL and returns a LoginMode, as loginSelect does.
            String url = AbstractService.getWholeUrlLogin("/login/enterprise");
            String json = GsonUtil.objectToJson(send);
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), LoginMode.class);
        });
    }

    //替换机构信息
    public static BaseResponse<Object> modifyGongsi(final String companyId, final String orgId, final String orgName) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/insurancerwork/update/org");
            // All three values are posted together in one body.
            String json = GsonUtil.getJson("companyId", companyId, "orgId", orgId, "orgName", orgName);
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), Object.class);
        });
    }

    //绑定新手机
    public static BaseResponse<String> bindNewPhone(final String phone, final String code) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/user/bindphone");
            String json = GsonUtil.getJson("phone", phone, "code", code);
            // phone and code go in one body, and the reply data is a String.
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), String.class);
        });
    }

    //检测手机号找回密码  :GET
    public static BaseResponse<String> checkPhoneGetPwd(final String phone) {
        return AbstractService.bReq(() -> {
            // GET with the phone number in the query; the reply is parsed as a String.
            String url = AbstractService.getWholeUrl("/login/pswd/forget?phone=" + phone);
            return AbstractService.execute(OkHttpUtil.sendGet(url), String.class);
        });
    }

    //重置密码
    public static BaseResponse<String> resetPwd(final String phone, final String code, final String pswd) {
        return AbstractService.bReq(() -> {
            String url = AbstractService.getWholeUrl("/login/pswd/reset");
            // Built with AbstractService.getJson rather than GsonUtil, and the verification code
            // is sent under the key rcode.
            String json = AbstractService.getJson("phone", phone, "rcode", code, "pswd", pswd);
            return AbstractService.execute(OkHttpUtil.sendPost(url, json), String.class);
        });
    }

    //登录最终确定信息
    public static BaseResponse<LoginMode> loginSelect(final String loginname, String loginrcode, final String phone) {
        return AbstractService.bReq(() -> {
            // Login-base endpoint. Besides name, randomCode and phone, the body always carries
            // terminal set to app.
            String url = AbstractService.getWholeUrlLogin("/confirm");
            String json = GsonUtil.getJson("name", loginname, "randomCode", loginrcode, "phone", phone, "terminal", "app");

            return AbstractService.execute(OkHttpUtil.sendPost(url, json), LoginMode.class);
        });
    }


}
