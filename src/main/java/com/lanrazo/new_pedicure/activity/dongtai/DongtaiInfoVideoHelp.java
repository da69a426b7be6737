/*
 * Binds a feed item into a video header: a GSYVideoPlayer with a cover thumbnail, the play count,
 * the duration and optional text. The player is looked up in the activity and configured only on
 * the first bind, so its video URL and callbacks come from the first item. Later binds refresh
 * only the text, count, time and thumbnail. Rotation support from OrientationUtils stays off until
 * the video is prepared, and the lock button switches it off and on. Host lifecycle calls pause
 * and resume the current player, and isPlay and isPause control release on destroy and the
 * handling of configuration changes.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import com.calrano.ImageLoadUtil;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class DongtaiInfoVideoHelp extends BaseDongtaiInfo {
    StandardGSYVideoPlayer videoPlayer;
    OrientationUtils orientationUtils;
    public DongtaiTitleView dongtaiTitleView;

    /**
     * Becomes true once a video has been prepared and is never reset; onDestroy and
     * onConfigurationChanged depend on it.
     */
    private boolean isPlay;
    /**
     * True between onPause and the next onResume.
     */
    private boolean isPause;

    public DongtaiInfoVideoHelp(BaseAct ac) {
        super(ac, R.layout.view_head_zixun_video);
    }


    @Override
    public boolean isForViewType(Object data, int viewType) {
        return viewType == 0 && data instanceof ShouYeTuijian;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder.ViewHelp holder, ShouYeTuijian data, int position) {
        if(dongtaiTitleView == null){
            dongtaiTitleView = new DongtaiTitleView(holder.getItemView());
        }
        TextView tv_text = holder.getView(R.id.head_video_tv_context);
        TextView tv_see = holder.getView(R.id.head_video_tv_see);
        dongtaiTitleView.showData(mActivity,data);
        // The thumbnail view is created once and reused; only its image changes from bind to bind.
        if (imageView == null) {
            imageView = new ImageView(mActivity);

            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // Cover images take precedence and the item's images are the fallback. The first entry of
        // whichever list is non-empty is loaded into the thumbnail.
        ArrayList<String> video = data.cover;
        if (null == video || video.size() == 0) {
            video = data.images;
        }

        if (null != video && video.size() > 0) {
            String path = video.get(0);
            ImageLoadUtil.load(path, imageView);
        }
        if (videoPlayer == null) {
            // Found through the activity rather than the holder, and set up only here on the first
            // bind.
            videoPlayer = mActivity.findViewById(R.id.zixun_tuwen_video);
            videoPlayer.getTitleTextView().setVisibility(View.GONE);
            videoPlayer.getBackButton().setVisibility(View.GONE);

            //外部辅助的旋转，帮助全屏
            orientationUtils = new OrientationUtils(mActivity, videoPlayer);
            //初始化不打开外部的旋转
            orientationUtils.setEnable(false);

            // Applied once. setOpenOnTouch lets a tap start playback, and setCacheWithPlay caches
            // the stream while it plays.
            GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
            gsyVideoOption.setThumbImageView(imageView)
                    .setCacheWithPlay(true)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setShowFullAnimation(true)
                    .setNeedLockFull(false)
                    .setOpenOnTouch(true)
                    .setUrl(data.url)
                    .setNeedShowWifiTip(false)
                    .setVideoTitle("返回")
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            // Rotation turns on only once there is a prepared video to show in
                            // landscape.
                            orientationUtils.setEnable(true);
                            isPlay = true;
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            if (orientationUtils != null) {
                                // Returns the screen to portrait when the player leaves
                                // fullscreen.
                                orientationUtils.backToProtVideo();
                            }
                        }
                    })
                    .setLockClickListener(new LockClickListener() {
                        @Override
                        public void onClick(View view, boolean lock) {
                            if (orientationUtils != null) {
                                // While the screen is locked, automatic rotation is off; unlocking
                                // turns it back on.
                                orientationUtils.setEnable(!lock);
                            }
                        }
                    })
                    .build(videoPlayer);

            videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rotates first, then opens the player in window fullscreen.
                    orientationUtils.resolveByClick();
                    videoPlayer.startWindowFullscreen(mActivity,true,true);
                }
            });
        }
        // Shows readCount followed by 次播放.
        tv_see.setText(data.readCount + "次播放");
        if (StringUtil.notNull(data.content)) {
            tv_text.setVisibility(View.VISIBLE);
            tv_text.setText(data.content);
        } else {
            tv_text.setVisibility(View.GONE);
        }
        // The duration is formatted by MultiMedia.formatTime on every bind, unlike the URL, which
        // is set only once.
        videoPlayer.setTime(MultiMedia.formatTime(data.duration, true));
    }


    @Override
    public void onResume() {
        if (videoPlayer != null) {
            // getCurrentPlayer targets the fullscreen copy when one is showing, so that copy is
            // the one resumed.
            videoPlayer.getCurrentPlayer().onVideoResume(false);
        }
        super.onResume();
        // Cleared after resuming, so configuration changes are handled again.
        isPause = false;
    }

    @Override
    public void onPause() {
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().onVideoPause();
        }
        super.onPause();
        isPause = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases only a player that reached onPrepared.
        if (isPlay && videoPlayer != null) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes rotation to the player only while a prepared video is not paused.
        if (isPlay && !isPause && videoPlayer != null) {
            videoPlayer.onConfigurationChanged(mActivity, newConfig, orientationUtils, true, true);
        }
    }

    /**
     * Thumbnail shared with the player options; declared here but created in onBindViewHolder.
     */
    private ImageView imageView;

    @Override
    public boolean onBackPressed() {
        // Restores portrait before GSYVideoManager is asked to leave window fullscreen.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // The return value comes from GSYVideoManager and reports whether the back press was
        // consumed.
        return GSYVideoManager.backFromWindowFull(mActivity);
    }
}
