/*
 * Reads and writes the user's switch settings through the same getWholeUrl, execute and bReq chain
 * as the other service classes, and returns typed BaseResponse results.
 */
package com.rentarex;

import com.comm.util.GsonUtil;
import com.lanrazo.new_pedicure.activity.setting.ModeNoticeSwitch;
import com.lanrazo.client.api.BaseResponse;

import java.util.ArrayList;

import static com.comm.okhttp.OkHttpUtil.sendGet;
import static com.comm.okhttp.OkHttpUtil.sendPost;
import static com.comm.util.GsonUtil.getJson;
import static com.rentarex.UserService.bReq;
import static com.rentarex.UserService.execute;
import static com.rentarex.UserService.getWholeUrl;

public class SettingService {
    public static BaseResponse<ArrayList<ModeNoticeSwitch>> getSwitchList() {
        return bReq(() -> (BaseResponse) execute(sendGet(getWholeUrl("/user/expand/switch/list")),
                BaseResponse.class, GsonUtil.typeListParam(ModeNoticeSwitch.class)));
    }

    public static BaseResponse<Object> setSwitchList(String key, boolean value) {
        // The flag is sent inverted: true sends switchValue 0 and false sends 1.
        return bReq(() -> (BaseResponse) execute(sendPost(getWholeUrl("/user/expand/switch"),
                getJson("switchName", key, "switchValue", !value ? 1 : 0)),
                BaseResponse.class, Object.class));
    }
}
