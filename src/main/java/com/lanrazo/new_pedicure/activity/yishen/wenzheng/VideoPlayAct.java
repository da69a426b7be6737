/*
 * Full-screen activity that plays one video from a local file, downloading the file first when it
 * is missing. open packs the thumbnail, network URL and local path into the intent. initView reads
 * them back and configures the player. It then plays the existing file, starts a download to that
 * path, or finishes at once when no path was given. Download callbacks come from a background
 * thread and reach the views through HandlerUtil.post, and the player manager is paused, resumed
 * and released along with the activity.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.okhttp.OkHttpUtil;
import com.lanrazo.new_pedicure.R;
import com.gsy.widget.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.calrano.ImageLoadUtil;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.io.File;

public class VideoPlayAct extends BaseActHelp {

    @Override
    public int getLayoutId() {
        return R.layout.act_net_video_act;
    }


    /**
     * thumb may be null, and then no thumbnail is loaded; a null localPath makes the activity
     * close straight away.
     */
    public static void open(Context context, String thumb, String netUrl, String localPath) {
        Intent intent = new Intent();
        intent.putExtra("thumb", thumb);
        intent.putExtra("localPath", localPath);
        intent.putExtra("netUrl", netUrl);
        BaseAct.open(context, VideoPlayAct.class, intent);
    }


    SampleCoverVideo gsyVideoPlayer;
    private ImageView ivThumb;
    ProgressBar progressBar;

    @Override
    public void initView() {
        BaseAct.setStatusBarFullTransparent(mActivity);

        UmengHelp.event(mActivity, "视频播放");
        findViewById(R.id.iv_exit).setOnClickListener((v)->{
            finish();
        });

        ivThumb = findViewById(R.id.img_thumb);
        progressBar = findViewById(R.id.probar);
        String thumb = getIntent().getStringExtra("thumb");
        String netUrl = getIntent().getStringExtra("netUrl");
        String localPath = getIntent().getStringExtra("localPath");
        // The thumbnail is visible only during a download, and setVideoFile hides it again.
        if (thumb != null) {
            ImageLoadUtil.load(WenzhengMediaUrlHelp.getImageUrl(thumb), ivThumb);
        }
        gsyVideoPlayer = findViewById(R.id.video_item_player);
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        gsyVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        gsyVideoPlayer.setAutoFullWithSize(true);
        //音频焦点冲突时是否释放
        gsyVideoPlayer.setReleaseWhenLossAudio(false);
        gsyVideoPlayer.setShowFullAnimation(true);
        //是否可以滑动调整
        gsyVideoPlayer.setIsTouchWiget(false);
        //增加封面
        gsyVideoPlayer.getCoverImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An existing file is played directly; otherwise netUrl is fetched into localPath and
        // played when the download ends.
        if (localPath != null) {
            File f = new File(localPath);
            if (f.exists()) {
                setVideoFile(localPath);
            } else {
                downFile(netUrl, localPath);
            }
        } else {
            finish();
        }
    }

    final void setVideoFile(String path) {
        ivThumb.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        gsyVideoPlayer.setUpLazy("file://" + path, false, null, null, null);
        //增加封面
        gsyVideoPlayer.loadCoverImage(("file://" + path), R.drawable.transpant_bg);
        gsyVideoPlayer.tvTime.setVisibility(View.GONE);
    }

    private void downFile(String url, final String path) {
        ivThumb.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);

        // The download runs on a new thread; each callback returns early once the activity is
        // destroyed, so the views of a closed screen are never touched.
        new Thread(() -> OkHttpUtil.download(url, path, new OkHttpUtil.FileDownListener() {
            @Override
            public void onDownloading(int progress) {
                if (mActivity.isDestroy()) {
                    return;
                }
                // progress is passed straight to setProgress, so it is taken as a value on the bar's
                // scale.
                HandlerUtil.post(() -> progressBar.setProgress(progress));
            }

            @Override
            public void onDownloadEnd(int result, int code) {
                if (mActivity.isDestroy()) {
                    return;
                }
                // The file is played whatever result value arrives, with no check for a failed
                // download.
                HandlerUtil.post(() -> setVideoFile(path));
            }

            @Override
            public boolean stop() {
                return false;
            }
        })).start();
    }


    @Override
    public boolean onBackPressed() {
        // Returns true, consuming the back press, only when GSYVideoManager reports that it
        // handled it by leaving window fullscreen.
        if (GSYVideoManager.backFromWindowFull(mActivity)) {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every video is released here even while a download is still running; its later callbacks
        // are then dropped by the isDestroy checks.
        GSYVideoManager.releaseAllVideos();
    }
}
