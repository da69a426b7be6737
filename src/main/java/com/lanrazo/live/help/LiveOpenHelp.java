/*
 * Opens the Flutter live pages and the native broadcast screen. Each Flutter page has one
 * FlutterEngine, kept in FlutterEngineCache under its route string. initEngine creates and caches
 * it, removeEngine destroys and drops it, and the open methods prepare the engine before
 * BridgeLiveActivity looks it up by the same key. openLive asks the server whether a session is
 * already running, then either shows CenterLiveFinishDialog or goes through goLiveStart to
 * LiveMainAct.
 */
package com.lanrazo.live.help;

import android.app.Activity;
import android.content.Context;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.live.mode.ModeLiveStatus;
import com.lanrazo.live.video.CenterLiveFinishDialog;
import com.lanrazo.live.video.LiveMainAct;
import com.lanrazo.client.api.BaseResponse;
import com.elroro.BridgeLiveActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * 打开直播相关页面
 */
public class LiveOpenHelp {
    //视频直播
    public static final String route_live_page = "livePage";
    //视频直播我的界面
    public static final String route_live_mypage = "minePage";
    //健康课堂
    public static final String route_live_jkP = "jkP";

    /**
     * initEngine runs synchronously, so the cached engine already exists when the page is opened
     * 300 ms later under the same route key; the other two open methods follow the same pattern.
     */
    public static void openLivePage(Context context) {
        changeEngine(context, route_live_page,false);
        HandlerUtil.postDelayed(() -> {
            BridgeLiveActivity.openByCache(context, route_live_page);
        }, 300);
    }
    public static void openJkPage(Context context) {
        changeEngine(context, route_live_jkP,false);
        HandlerUtil.postDelayed(() -> {
            BridgeLiveActivity.openByCache(context, route_live_jkP);
        }, 300);
    }

    public static void openLiveMyPage(Context context) {
        changeEngine(context, route_live_mypage,false);
        HandlerUtil.postDelayed(() -> {
            BridgeLiveActivity.openByCache(context, route_live_mypage);
        }, 300);
    }

    /**
     * With removeOld true this only destroys the route's cached engine; with false it only makes
     * sure one exists. Neither opens a page.
     */
    public static void changeLivePage(Context context,boolean removeOld) {
        changeEngine(context, route_live_page,removeOld);
    }

    public static void changeLiveMyPage(Context context,boolean removeOld) {
        changeEngine(context, route_live_mypage,removeOld);
    }

    /**
     * 开始直播获取直播信息
     *
     * @param activity
     */
    public static void openLive(Activity activity, String liveType,boolean finish) {
        // The progress dialog appears only for BaseAct activities, and the same check hides it on
        // the main thread before the result is used.
        if (activity instanceof BaseAct) {
            ((BaseAct) activity).showProgressDialog("正在检查数据");
        }
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeLiveStatus> res = LiveApiService.getLiveNow();
            HandlerUtil.post(() -> {
                if (activity instanceof BaseAct) {
                    ((BaseAct) activity).hideProgressDialog();
                }
                // A missing response, data or id counts as no running session. If the server
                // reports id A with a non-zero status, requesting B shows the finish dialog, while
                // requesting A, or a status of 0, starts directly.
                if (res != null && res.data != null && res.data.id != null) {
                    String inRoomid = res.data.id;
                    if (res.data.status != 0 && !inRoomid.equals(liveType)) {
                        CenterLiveFinishDialog centerLiveFinishDialog = new CenterLiveFinishDialog(activity, liveType, inRoomid, finish);
                        centerLiveFinishDialog.show();
                    } else {
                        goLiveStart(activity,liveType,finish);
                    }
                } else {
                    goLiveStart(activity,liveType,finish);
                }
            });
        });
    }

    public static void goLiveStart(Activity activity, String roomId,boolean finish) {
        // LiveMainAct opens 1 s later through ApplicationUtil.getShowContext rather than the
        // passed activity, which may already be finished here.
        if(finish) {
            activity.finish();
        }
        LogUtil.showToast("准备进入直播");
        HandlerUtil.postDelayed(() -> LiveMainAct.open(ApplicationUtil.getShowContext(), roomId), 1000);
    }

    public static void changeEngine(Context context, String activityRoute, boolean removeOld) {
        if(!removeOld) {
            initEngine(context, activityRoute);
        } else {
            removeEngine(activityRoute);
        }
    }

    /**
     * A route with no cached engine does nothing, so clear can run any number of times.
     */
    public static void removeEngine(String activityRoute) {
        FlutterEngine engine = FlutterEngineCache.getInstance().get(activityRoute);
        if (engine != null) {
            engine.destroy();
            FlutterEngineCache.getInstance().remove(activityRoute);
        }
    }

    public static void clear() {
        removeEngine(route_live_page);
        removeEngine(route_live_mypage);
        removeEngine(route_live_jkP);
    }

    public static void initEngine(Context context, String activityRoute) {
        FlutterEngine engine = FlutterEngineCache.getInstance().get(activityRoute);
        if (engine == null) {
            // The engine uses the application context, passes no Dart VM arguments and does not
            // auto-register plugins. Its initial route is set before it is cached; an engine that
            // already exists is reused unchanged.
            engine = new FlutterEngine(context.getApplicationContext(), null, false);
            engine.getNavigationChannel().setInitialRoute(activityRoute);
            FlutterEngineCache.getInstance().put(activityRoute, engine);
        }
    }
}
