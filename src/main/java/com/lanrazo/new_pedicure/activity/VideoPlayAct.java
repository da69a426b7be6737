/*
 * Plays a video from a local file, first downloading it from the network address into that file
 * when it does not exist yet. During the download a background thread fetches the file and posts
 * progress and completion back through HandlerUtil, while the thumbnail and a progress bar stay on
 * screen. On completion setVideoFile hides both and loads the file into the player. Without a
 * local path the screen closes at once, and back presses plus pause, resume and destroy go to
 * VideoLifecycleHelp.
 */
package com.lanrazo.new_pedicure.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.okhttp.OkHttpUtil;
import com.lanrazo.new_pedicure.comm.R;
import com.lanrazo.new_pedicure.module.yishenglib.WenzhengMediaUrlHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.gsy.widget.SampleCoverVideo;

import com.calrano.ImageLoader;

import videohelp.VideoLifecycleHelp;

import java.io.File;

public class VideoPlayAct extends BaseActHelp {
    @Override
    public int getLayoutId() {
        return R.layout.act_net_video_act;
    }

    /**
     * 网络上的视频缩略图
     */
    private ImageView ivThumb;

    /**
     * 播放器
     */
    SampleCoverVideo gsyVideoPlayer;

    /**
     * 下载视频的进度
     */
    private ProgressBar progressBar;

    @Override
    public void initView() {
        BaseAct.setStatusBarFullTransparent(mActivity);
        UmengHelp.event(mActivity,"视频播放");
        findViewById(R.id.iv_exit).setOnClickListener(v -> finish());
        ivThumb = (ImageView) findViewById(R.id.img_thumb);
        progressBar = (ProgressBar) findViewById(R.id.probar);
        String thumb = getIntent().getStringExtra("thumb");//缩略图
        String remote = getIntent().getStringExtra("netUrl");//网络视频地址
        String locPath = getIntent().getStringExtra("localPath");//本地存储地址
        // The thumbnail only matters during a download; setVideoFile hides it again.
        if (thumb != null) {
            ImageLoader.display(WenzhengMediaUrlHelp.getImageUrl(thumb), ivThumb);
        }
        gsyVideoPlayer = (SampleCoverVideo) findViewById(R.id.video_item_player);
        // Title, back and fullscreen controls are hidden and touch gestures turned off, leaving
        // the exit button as the way out.
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        gsyVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        gsyVideoPlayer.setAutoFullWithSize(true);
        gsyVideoPlayer.setReleaseWhenLossAudio(false);
        gsyVideoPlayer.setShowFullAnimation(true);
        gsyVideoPlayer.setIsTouchWiget(false);
        gsyVideoPlayer.getCoverImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An existing file plays right away; otherwise it is fetched from remote and saved at
        // locPath before playing.
        if (locPath != null) {
            File file = new File(locPath);
            if (file.exists()) {
                setVideoFile(locPath);
            } else {
                downFile(remote, locPath);
            }
        } else {
            finish();
        }
    }

    /**
     * 下载视频
     *
     * @param remote   网络视频地址
     * @param locPath 本地存储的路径
     */
    private void downFile(String remote, String locPath) {
        // The thumbnail and a progress bar reset to 0 cover the wait.
        ivThumb.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        // The download runs on a new thread, and each listener method hands view work to
        // HandlerUtil.post instead of touching views from that thread.
        new Thread(() -> {
            OkHttpUtil.download(remote, locPath, new OkHttpUtil.FileDownListener() {
                @Override
                public boolean stop() {
                    // Answers false on every check, so the download is never asked to stop from
                    // here.
                    return false;
                }

                @Override
                public void onDownloading(int readSum) {
                    // Progress arriving after the activity is destroyed is dropped; readSum goes
                    // straight into setProgress.
                    if (mActivity.isDestroy()) return;
                    HandlerUtil.post(() -> {
                        getProgressBar(VideoPlayAct.this).setProgress(readSum);
                    });
                }

                @Override
                public void onDownloadEnd(int state, int fileSize) {
                    // After the destroy check, completion switches the screen to the player with
                    // locPath; state and fileSize are not read here.
                    if (mActivity.isDestroy()) return;
                    HandlerUtil.post(() -> {
                        applyVideoFile(VideoPlayAct.this,locPath);
                    });

                }
            });
        }).start();
    }

    /**
     * 设置视频的存放文件
     * @param localFilePath 本地路径
     */
    private void setVideoFile(String localFilePath) {
        ivThumb.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        gsyVideoPlayer.setUpLazy("file://" + localFilePath, false,
                null, null, null);
        gsyVideoPlayer.loadCoverImage("file://" + localFilePath, R.drawable.transpant_bg);
        gsyVideoPlayer.tvTime.setVisibility(View.GONE);
    }

    /**
     * Static accessor that returns the given instance's progressBar for the download listener's
     * progress lambda.
     */
    public static ProgressBar getProgressBar(VideoPlayAct activity){
        return activity.progressBar;
    }

    /**
     * Static forwarder that the completion lambda uses to run setVideoFile on the given instance.
     */
    public static void applyVideoFile(VideoPlayAct activity,String localFilePath) {
        activity.setVideoFile(localFilePath);
    }


    /**
     * 打开 视频详情界面
     * @param thumb 缩略图
     * @param netUrl 网络视频地址
     * @param localPath 本地视频的存储地址
     */
    public static void open(Context context, String thumb, String netUrl,String localPath) {
        Intent intent = new Intent();
        intent.putExtra("thumb", thumb);
        intent.putExtra("localPath", localPath);
        intent.putExtra("netUrl", netUrl);
        BaseAct.open(context, VideoPlayAct.class, intent);
    }

    /**
     * Back handling goes to VideoLifecycleHelp.handleBackPressed, whose result decides whether the press is consumed.
     */
    @Override
    public boolean onBackPressed() {
        return VideoLifecycleHelp.handleBackPressed(mActivity);
    }

    @Override
    public void onPause() {
        // Each lifecycle hook calls super first and then the matching VideoLifecycleHelp method.
        super.onPause();
        VideoLifecycleHelp.handlePause();
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoLifecycleHelp.handleResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoLifecycleHelp.handleDestroy();
    }
}
