/*
 * Fetches a patient's health-information record by building a relative GET path with patientId and
 * fromUserid as query parameters, expanding it to a full URL with getWholeUrl, and parsing the
 * reply into ModeJiankangXinxi inside AbstractService.bReq.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.jiankang;

import com.comm.okhttp.OkHttpUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.AbstractService;

public class JiankangXinxiService {
    public static BaseResponse<ModeJiankangXinxi> getJiankangXinxi(String patientId, String fromUserid) {
        return AbstractService.bReq(() -> {
            String httpUrl = "/health/archive/notice/list?patientId=" + patientId + "&fromUserid=" + fromUserid;
            httpUrl = AbstractService.getWholeUrl(httpUrl);
            return AbstractService.execute(OkHttpUtil.sendGet(httpUrl), ModeJiankangXinxi.class);
        });
    }
}
