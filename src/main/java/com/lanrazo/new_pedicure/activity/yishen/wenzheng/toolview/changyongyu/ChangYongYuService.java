/*
 * Static wrappers for the server's common-phrase endpoints. Each method builds a full URL from a
 * path with AbstractService.getWholeUrl and sends a GET, or a POST whose JSON body comes from
 * GsonUtil. It parses the reply into a BaseResponse with AbstractService.execute, all inside
 * AbstractService.bReq. The methods return their result directly, so the tool view calls them from
 * a background thread and handles the result on the main thread.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.changyongyu;

import com.comm.okhttp.OkHttpUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.AbstractService;

import java.util.ArrayList;

public class ChangYongYuService {

    /**
     * 添加
     *
     * @param type 0全部 1问诊 2调理 3线下
     */
    public static BaseResponse<Object> addMyChangYongYu(int type, String content) {
        return AbstractService.bReq(() -> {
            // The category code is concatenated into the query string as a plain integer, while
            // the phrase text goes in the JSON body.
            String mUrl = AbstractService.getWholeUrl("/common/language/addOne?type=" + type);
            String json = GsonUtil.getJson("content", content);

            OkHttpUtil.HttpResponsePack result = OkHttpUtil.sendPost(mUrl, json);
            return AbstractService.execute(result, Object.class);
        });
    }

    /**
     * 删除
     */
    public static BaseResponse<Object> delMyChangYongYu(String id) {
        return AbstractService.bReq(() -> {
            // Deletion is a GET, with the id appended as a path segment exactly as given.
            String mUrl = AbstractService.getWholeUrl("/common/language/delete/" + id);

            OkHttpUtil.HttpResponsePack result = OkHttpUtil.sendGet(mUrl);
            return AbstractService.execute(result, Object.class);
        });
    }

    /**
     * 获取常用语
     *
     * @param type 0全部 1问诊 2调理 3线下
     */

    public static BaseResponse<ArrayList<ModeChangYongYu>> getChangYongYu(int type) {
        return AbstractService.bReq(() -> {
            String mUrl = AbstractService.getWholeUrl("/common/language/search?type=" + type);

            OkHttpUtil.HttpResponsePack result = OkHttpUtil.sendGet(mUrl);
            BaseResponse<ArrayList<ModeChangYongYu>> baseResponse =
                    AbstractService.execute(result, GsonUtil.typeListParam(ModeChangYongYu.class));
            return baseResponse;
        });
    }

    /**
     * 我的常用语
     */
    public static BaseResponse<ArrayList<ModeChangYongYuList>> getMyChangYongYu() {
        return AbstractService.bReq(() -> {
            String mUrl = AbstractService.getWholeUrl("/common/language/my");

            OkHttpUtil.HttpResponsePack result = OkHttpUtil.sendGet(mUrl);
            BaseResponse<ArrayList<ModeChangYongYuList>> baseResponse =
                    AbstractService.execute(result, GsonUtil.typeListParam(ModeChangYongYuList.class));
            return baseResponse;
        });
    }

    /**
     * 系统常用语
     */
    public static BaseResponse<ArrayList<ModeChangYongYuList>> getSysChangYongYu() {
        return AbstractService.bReq(() -> {
            String mUrl = AbstractService.getWholeUrl("/common/language/list");

            OkHttpUtil.HttpResponsePack result = OkHttpUtil.sendGet(mUrl);
            BaseResponse<ArrayList<ModeChangYongYuList>> baseResponse =
                    AbstractService.execute(result, GsonUtil.typeListParam(ModeChangYongYuList.class));
            return baseResponse;
        });
    }

    /**
     * 更新
     */
    public static BaseResponse<Object> updateMyChangYongYu(String id, String content) {
        return AbstractService.bReq(() -> {
            String mUrl = AbstractService.getWholeUrl("/common/language/update");
            // Update puts both the id and the new text in the POST body, with no path parameter.
            String json = GsonUtil.getJson("id", id, "content", content);

            OkHttpUtil.HttpResponsePack result = OkHttpUtil.sendPost(mUrl, json);
            return AbstractService.execute(result, Object.class);
        });
    }

}
