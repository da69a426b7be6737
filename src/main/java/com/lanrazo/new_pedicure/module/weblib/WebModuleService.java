package com.lanrazo.new_pedicure.module.weblib;

import com.comm.okhttp.OkHttpUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.mode.ShareReportMenuData;
import com.rentarex.AbstractService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The backend's share menu for a web page shown in the app's web view.
 */
public class WebModuleService {

    public static BaseResponse<ArrayList<ShareReportMenuData>> getWebviewMenuData(String url) {
        return AbstractService.bReq(() -> {
            String path = AbstractService.getWholeUrl("/webview/menu?url=" + URLEncoder.encode(url, StandardCharsets.UTF_8));
            return AbstractService.execute(OkHttpUtil.sendGet(path), GsonUtil.typeListParam(ShareReportMenuData.class));
        });
    }
}
