/*
 * Binds the header row (position 0) of a list to a post: title block, body text, play count,
 * duration and a video player that shows the post's cover. The player is looked up in the host
 * activity and set up only on the first bind, so its URL and callbacks come from that first post,
 * while later binds refresh only the texts and the duration. The host forwards its lifecycle, back
 * press and configuration changes here, and these calls drive the player and its OrientationUtils.
 * The isPlay flag is set once playback is prepared, and isPause follows onPause/onResume; together
 * they decide whether a rotation goes fullscreen and whether the player is released.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.calrano.ImageLoadUtil;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class ZixunInfoVideoHelp extends BaseZixunInfo {

    /**
     * Created on the first bind from that holder's item view and reused on every later bind.
     */
    public ZixunTitleView zixunTitleView;
    StandardGSYVideoPlayer videoPlayer;
    OrientationUtils orientationUtils;
    private ImageView imageView;
    /**
     * Set true in onPrepared and never reset, so once any playback starts, later rotations and
     * onDestroy treat the player as started.
     */
    private boolean isPlay;
    private boolean isPause;

    public ZixunInfoVideoHelp(BaseAct act) {
        super(act, R.layout.view_head_zixun_video);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder.ViewHelp helpView, ShouYeTuijian shouYeTuijian, int position) {
        // Only the first holder's item view is wrapped, so a later bind with another holder still
        // writes into the first view.
        if (zixunTitleView == null) {
            zixunTitleView = new ZixunTitleView(helpView.getItemView());
        }
        TextView tvContent = helpView.getView(R.id.head_video_tv_context);
        TextView tvSee = helpView.getView(R.id.head_video_tv_see);
        zixunTitleView.showData(mActivity, shouYeTuijian);


        // Built once and passed to the player as its thumbnail, so loading a new cover into it
        // changes the player's cover in place.
        if (imageView == null) {
            imageView = new ImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        ArrayList<String> list_cover = shouYeTuijian.cover;
        // Falls back to the post's images when there is no cover; in either case only the first
        // entry is loaded, and with no images nothing is loaded.
        if (list_cover == null || list_cover.size() == 0) {
            list_cover = shouYeTuijian.images;
        }
        if (list_cover != null && list_cover.size() > 0) {
            ImageLoadUtil.load(list_cover.get(0), imageView);

        }

        // Found through the activity, not the holder, and set up once; setUrl below therefore
        // keeps the first bound post's url.
        if (videoPlayer == null) {
            videoPlayer = mActivity.findViewById(R.id.zixun_tuwen_video);

//隐藏title
            videoPlayer.getTitleTextView().setVisibility(View.GONE);


//设置返回键
            videoPlayer.getBackButton().setVisibility(View.GONE);

//设置旋转
            orientationUtils = new OrientationUtils(mActivity, videoPlayer);
            // Rotation stays off until onPrepared turns it on, so turning the device before the
            // video is ready does not rotate it.
            orientationUtils.setEnable(false);
            new GSYVideoOptionBuilder()
                    .setThumbImageView(imageView)
                    .setIsTouchWiget(true)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setAutoFullWithSize(true)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(true)
                    .setUrl(shouYeTuijian.url)
                    .setCacheWithPlay(false)
                    .setVideoTitle("返回")
                    .setVideoAllCallBack(new GSYSampleCallBack() {

                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            //开始播放了才能旋转和全屏
                            orientationUtils.setEnable(true);
                            // Allows onConfigurationChanged and onDestroy to act on the player
                            // from now on.
                            isPlay = true;
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            if (orientationUtils != null) {
                                // Leaving fullscreen also returns the screen to portrait.
                                orientationUtils.backToProtVideo();
                            }
                        }
                    }).setLockClickListener(new LockClickListener() {

                @Override
                public void onClick(View view, boolean lock) {
                    // Locking the player turns auto-rotation off, and unlocking turns it back on.
                    if (orientationUtils != null) {
                        //配合下方的onConfigurationChanged
                        orientationUtils.setEnable(!lock);
                    }
                }
            }).build(videoPlayer);

            // Replaces the player's own fullscreen action: first force landscape, then open the
            // window fullscreen.
            videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //直接横屏
                    orientationUtils.resolveByClick();
                    //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                    videoPlayer.startWindowFullscreen(mActivity, true, true);
                }
            });
        }
        // Shows the read count followed by a fixed suffix, e.g. 12 becomes "12次播放".
        tvSee.setText(shouYeTuijian.readCount + "次播放");

        if (StringUtil.notNull(shouYeTuijian.content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(shouYeTuijian.content);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        // Duration is formatted again on every bind, unlike the URL.
        videoPlayer.setTime(MultiMedia.formatTime(shouYeTuijian.duration, true));
    }

    @Override
    public boolean onBackPressed() {
        // Always goes back to portrait first; returns true only when the player consumed the press
        // by leaving window fullscreen, otherwise the host handles it.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(mActivity)) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        if (videoPlayer != null) {
            // getCurrentPlayer targets the fullscreen player when one is open, not just the inline
            // view.
            videoPlayer.getCurrentPlayer().onVideoPause();
        }
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().onVideoResume(false);
        }
        super.onResume();
        isPause = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player only if playback was ever prepared; the orientation listener is
        // released either way.
        if (isPlay) {
            if (videoPlayer != null) {
                videoPlayer.getCurrentPlayer().release();
            }
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            if (videoPlayer != null) {
                videoPlayer.onConfigurationChanged(mActivity, newConfig, orientationUtils, true, true);
            }
        }
    }

    @Override
    public boolean isForViewType(Object item, int position) {

        // Claims only the first row and only for a ShouYeTuijian item.
        return position == 0 && item instanceof ShouYeTuijian;
    }
}
