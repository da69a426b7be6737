/*
 * Shows a health-information panel inside a host ViewGroup and lets the user send that patient's
 * health info into the consultation. show records the patient id, attaches the inflated view and
 * has WenzhengAdapterJiankangXinxi.JiankangXinxiHelp.flushData fill it. send looks up the
 * patient's record in WenzhengHelp.jiankangXinxiCacheMap and, if the record has any entries, posts
 * it on a background thread, then returns to the UI thread for the result. Back removes the view
 * and hands control to HuanzheToolsViewHelp.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.jiankang;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.ListUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.WenzhengAdapterJiankangXinxi;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.HuanzheToolsViewHelp;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.yisheng.R;

import java.util.HashMap;

public class JiankangXinxiToolView2 {
    private final BaseAct baseAct;
    private final ViewGroup viewGroup;
    private final View mainView;
    public HuanzheToolsViewHelp huanzheToolsViewHelp;

    public JiankangXinxiToolView2(BaseAct baseAct, ViewGroup viewGroup, HuanzheToolsViewHelp huanzheToolsViewHelp) {
        this.baseAct = baseAct;
        this.viewGroup = viewGroup;
        this.huanzheToolsViewHelp = huanzheToolsViewHelp;
        // Inflated once with attachToRoot false, so show and exit add and remove this same view
        // each time.
        mainView = LayoutInflater.from(baseAct).inflate(R.layout.wenzheng_toolview_jiankangxinxi, viewGroup, false);
        View v_back = mainView.findViewById(R.id.v_back);
        v_back.setOnClickListener(v -> exit());
        View v_send = mainView.findViewById(R.id.v_send);
        v_send.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                send();
            }
        });
    }

    /**
     * Set only by show and used by send as the cache key, so show must run before send can find a
     * record.
     */
    private String patientId;

    private void exit() {
        viewGroup.removeView(mainView);
        huanzheToolsViewHelp.onBack();
    }

    private void send() {
        String key = patientId;
        ModeJiankangXinxi mode = WenzhengHelp.jiankangXinxiCacheMap.get(key);
        sendJianKangXinxi(mode);
    }

    private void sendJianKangXinxi(ModeJiankangXinxi mode) {
        if (mode == null) {
            LogUtil.showToast("该用户未添加健康信息");
            return;
        }
        // A record whose three lists are all empty gets the same toast as a missing record, and
        // nothing is sent.
        if (ListUtil.isEmpty(mode.allergy) && ListUtil.isEmpty(mode.familyDisease) && ListUtil.isEmpty(mode.healthQuestion)) {
            LogUtil.showToast("该用户未添加健康信息");
            return;
        }
        baseAct.showProgressDialog("正在发送中");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = WenzhengHelp.sendJiankangXinxi(huanzheToolsViewHelp.wenzhengId, patientId);
            // The result is handled on the UI thread. On errcode 0, flushMsg refreshes the
            // messages; otherwise the server's errmsg is shown, or a generic failure toast when
            // there is no errmsg.
            HandlerUtil.post(() -> {
                baseAct.hideProgressDialog();
                if (res != null && res.errcode == 0) {
                    huanzheToolsViewHelp.flushMsg();
                    LogUtil.showToast("发送成功");
                } else if (res != null && res.errmsg != null) {
                    LogUtil.showToast(res.errmsg);
                } else {
                    LogUtil.showToast("发送失败");
                }
            });
        });
    }

    private final HashMap<String, WenzhengAdapterJiankangXinxi.JiankangXinxiHelp> cacheMap = new HashMap<>();

    public void show(String patientId) {
        this.patientId = patientId;
        viewGroup.addView(mainView);
        // The key joins wenzhengId and patientId. cacheMap belongs to this instance and lives
        // across show calls.
        WenzhengAdapterJiankangXinxi.JiankangXinxiHelp.flushData(mainView, huanzheToolsViewHelp.wenzhengId + patientId, patientId, LoginUserData.getLocalSaveUUID(), cacheMap, true);
    }
}
