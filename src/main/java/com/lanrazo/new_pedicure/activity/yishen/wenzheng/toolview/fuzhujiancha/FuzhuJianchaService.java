/*
 * Wraps two report endpoints: one lists a patient's auxiliary examination reports, the other
 * fetches one report by id, each as a GET run through AbstractService.bReq.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.fuzhujiancha;

import com.comm.okhttp.OkHttpUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.AbstractService;

import java.util.ArrayList;

public class FuzhuJianchaService {

    /**
     * Returns only after the response arrives, so callers run it off the main thread, as
     * FuzhuJianchaToolView.loadData does; the body is parsed as a list of records.
     */
    public static BaseResponse<ArrayList<ModeFuzhuJiancha>> getFuzhuJiancha(String patientId) {
        return AbstractService.bReq(() -> {
            String url = "/health/archive/report/list?patientId=" + patientId;
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(AbstractService.getWholeUrl(url));
            return AbstractService.execute(json, GsonUtil.typeListParam(ModeFuzhuJiancha.class));
        });
    }

    public static BaseResponse<ModeFuzhuJiancha> getFuzhuJianchaMode(String id) {
        return AbstractService.bReq(() -> {
            String url = "/health/archive/report/detail?reportId=" + id;
            OkHttpUtil.HttpResponsePack json = OkHttpUtil.sendGet(AbstractService.getWholeUrl(url));
            return AbstractService.execute(json, ModeFuzhuJiancha.class);
        });
    }

}
