/*
 * Static helpers that open live screens. openLive asks the server for the user's current live show
 * on a background thread and decides on the main thread. It starts the requested live when there
 * is none, when the current one has status 0 or the same id, and shows CenterLiveFinishDialog for
 * another one with status 1.
 */
package com.lanrazo.live.qlz;

import android.app.Activity;
import android.content.Context;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.help.LiveApiService;
import com.lanrazo.live.video.CenterLiveFinishDialog;
import com.lanrazo.live.video.LiveMainAct;
import com.lanrazo.new_pedicure.mode.ModeLiveData;

public class LiveActOpenHelp {
    public static void openLive(final Activity mActivity, String liveGuest, boolean isAnchor) {
        //判断是否已经开启

        if (mActivity instanceof BaseAct)
            ((BaseAct) mActivity).showProgressDialog("正在检查数据");

        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeLiveData> res = LiveApiService.getLiveNow();
            HandlerUtil.post(() -> {
                if (mActivity instanceof BaseAct)
                    ((BaseAct) mActivity).hideProgressDialog();
                // Any other status does nothing, apart from hiding the progress dialog.
                if (res == null || res.data == null || res.data.id == null)
                    goLiveStart(mActivity, liveGuest, isAnchor);
                else if (res.data.status == 0 || res.data.id.equals(liveGuest))
                    goLiveStart(mActivity, liveGuest, isAnchor);
                else if (res.data.status == 1) {
                    new CenterLiveFinishDialog(mActivity, liveGuest, res.data.id, isAnchor).show();
                }
            });
        });
    }

    /**
     * For an anchor, the calling activity is finished first. LiveMainAct opens one second later
     * through ApplicationUtil.getShowContext() rather than mActivity, which may already be
     * finishing.
     */
    public static void goLiveStart(Activity mActivity, String liveGuest, boolean isAnchor) {
        if (isAnchor)
            mActivity.finish();
        LogUtil.showToast("准备进入直播");
        HandlerUtil.postDelayed(() -> LiveMainAct.open(ApplicationUtil.getShowContext(), liveGuest), 1000);
    }

    public static void openLivePage(Context context) {
        BaseAct.open(context, ActLiveList.class);
    }

    public static void openLiveMyPage(Context context) {
        BaseAct.open(context, ActLiveMy.class);
    }
}
