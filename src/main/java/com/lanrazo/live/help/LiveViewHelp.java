/*
 * Decides where a live item opens. checkLiveState fetches the room state on a background thread,
 * then opens either LiveListPlayAct or, through openHistory, LiveHistoryPlayAct with mode
 * serialised to JSON. getFansCountStr shortens counts for display.
 */
package com.lanrazo.live.help;

import android.content.Context;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.live.mode.ModeLiveState;
import com.lanrazo.live.video.LiveHistoryPlayAct;
import com.lanrazo.live.video.LiveListPlayAct;

public class LiveViewHelp {

    /**
     * 判断直播状态
     * @param liveid
     * @param title
     * @param mode 直播已结束时传给历史播放页的数据
     */
    public static void checkLiveState(Context context, String liveid, String title, Object mode) {
        // Only a BaseAct context gets the progress dialog; other contexts get none.
        if (context instanceof BaseAct) {
            ((BaseAct)context).showProgressDialog("正在获取直播信息");
        }
        BackgroundThreadUtil.execute(()->{
            // The request starts 500 ms later, off the calling thread; its result is handled
            // inside HandlerUtil.post.
            BackgroundThreadUtil.sleep(500);
            BaseResponse<ModeLiveState> state = LiveApiService.getLiveRoomState(liveid);
            HandlerUtil.post(()->{
                if (context instanceof BaseAct) {
                    ((BaseAct)context).hideProgressDialog();
                }
                if (state.errcode == 0) {
                    // Success with no data opens the replay. liveStatus 1 or openStatus 0 or 1
                    // opens the live player; anything else, such as liveStatus 2 with openStatus
                    // 3, opens the replay.
                    if (state.data == null) {
                        openHistory(context, title, mode);
                        return;
                    }
                    final ModeLiveState live = state.data;
                    if (live.liveStatus == 1) {
                        LiveListPlayAct.open(context, liveid, title);
                        return;
                    }
                    if (live.openStatus == 0 || live.openStatus == 1) {
                        LiveListPlayAct.open(context, liveid, title);
                        return;
                    }
                    else {
                        openHistory(context, title, mode);
                        return;
                    }
                }
                else {
                    // On failure no page opens; the server message is toasted if present,
                    // otherwise a fixed message.
                    if (state.errmsg != null) {
                        LogUtil.showToast(state.errmsg);
                    }
                    else {
                        LogUtil.showToast("获取直播信息失败");
                    }
                }
            });
        });
    }

    public static void openHistory(Context context, String title, Object mode) {
        String json = GsonUtil.objectToJson(mode);
        LiveHistoryPlayAct.open(context, json, title);
    }

    /**
     * 直播计算数据处理
     * @param prefix
     * @param count
     * @return
     */
    public static final String getFansCountStr(String prefix, int count) {
        if (prefix == null) prefix = "";
        // Integer division truncates: 9999 gives "9999", 12345 gives "12k", 99999 gives "99k",
        // 123456 gives "12w".
        if (count < 10000)
            return prefix+count;
        if (count < 100000)
            return prefix+count/1000 +"k";
        return prefix+count/10000 +"w";
    }
}
