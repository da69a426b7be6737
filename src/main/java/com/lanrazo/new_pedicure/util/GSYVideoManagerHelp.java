/*
 * Helpers that tie the shared video player to list screens. onScrolled releases playback once the
 * playing row leaves the visible range, and setWifiTip gives a player one shared click handler for
 * its network tip.
 */
package com.lanrazo.new_pedicure.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.lanrazo.new_pedicure.activity.LoginHelp;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import video.VideoPlayerManager;

public class GSYVideoManagerHelp {

    /**
     * Clicking the tip stores false for the wifi-tip setting through LoginHelp, using the current
     * show context.
     */
    private static final View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoginHelp.setShowWifiTip(ApplicationUtil.getShowContext(), false);
        }
    };

    //正在播放的视频滑出屏幕时，释放播放
    public static void onScrolled(BaseRecyclerViewHelp help, Activity activity, String tagKey) {
        // The list must use a LinearLayoutManager, or this cast fails.
        LinearLayoutManager layoutManager = (LinearLayoutManager) help.recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // Acts only when a row is playing (position 0 or more) in the list whose tag equals
        // tagKey. With rows 3 to 7 visible, playback at row 9 is released and the adapter
        // refreshed, unless the player is full screen.
        if (VideoPlayerManager.getInstance().getPlayPosition() >= 0) {
            int playPosition = VideoPlayerManager.getInstance().getPlayPosition();
            if (VideoPlayerManager.getInstance().getPlayTag().equals(tagKey)) {//当前播放的列表
                if ((playPosition < firstVisibleItemPosition
                        || playPosition > lastVisibleItemPosition)) {
                    if (!VideoPlayerManager.isFullScreen(activity)) {
                        VideoPlayerManager.releaseAllVideos();
                        help.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    //视频外网提示
    public static void setWifiTip(StandardGSYVideoPlayer mDetailPlayer, Context context) {
        mDetailPlayer.setWifiTipClick(click);
    }

}
