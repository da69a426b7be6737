/*
 * Builds the paged history request and runs it through AbstractService, with the page size fixed
 * at 20. A null patientId omits the id parameter. For example, patientId "p1" and page 2 give
 * "...history?pageSize=20&page=2&id=p1".
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.bingli;

import com.comm.okhttp.OkHttpUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.AbstractService;

import java.util.ArrayList;

public class BingliService {
    //病案卡
    public static BaseResponse<ArrayList<MoodToolsBinli>> getBinliKa(String patientId, int pageNo) {
        String id = "";
        if (patientId != null) {
            id = "&id=" + patientId;
        }
        String url = AbstractService.getWholeUrl("/patient/online/archive/history?pageSize="+20+"&page=" + pageNo + id);
        return AbstractService.bReq(() -> {
            OkHttpUtil.HttpResponsePack s = OkHttpUtil.sendGet(url);
            return AbstractService.execute(s, GsonUtil.typeListParam(MoodToolsBinli.class));
        });
    }
}
