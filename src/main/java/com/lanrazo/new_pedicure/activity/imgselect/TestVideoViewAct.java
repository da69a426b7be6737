/*
 * Plays one video, given by the "data" extra, in a single GSY player view with its title, back and
 * full-screen buttons hidden. open packs the URL and starts the activity for a result. initView
 * closes the screen at once if the extra is missing. Back presses are passed to GSYVideoManager
 * first.
 */
package com.lanrazo.new_pedicure.activity.imgselect;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.comm.R;
import com.gsy.widget.SampleCoverVideo;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class TestVideoViewAct extends BaseActHelp {
    public static final int
            reqCodeByDelete = 50111,
            reqCodeBySelect = 50112;


    /**
     * The URL goes under "data", matching what initView reads, and reqCodeByDelete is the request
     * code.
     */
    public static void open(Activity activity, String url) {
        Intent intent = new Intent();
        intent.putExtra("data", url);
        BaseAct.open(activity, TestVideoViewAct.class, intent, reqCodeByDelete);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_video_info;
    }

    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, "#212121");

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("视频详情");
        findViewById(R.id.title_ico_left).setOnClickListener(v -> finish());


        Intent intent = getIntent();
        String url = intent.getStringExtra("data");
        // With no URL there is nothing to play, so the screen closes before the player is touched.
        if (url == null) {
            finish();
            return;
        }

        SampleCoverVideo videoItemPlayer = (SampleCoverVideo) findViewById(R.id.video_item_player);
        videoItemPlayer.getTitleTextView().setVisibility(View.GONE);//设置标题
        videoItemPlayer.getBackButton().setVisibility(View.GONE);//设置返回键
        videoItemPlayer.getFullscreenButton().setVisibility(View.GONE);//设置全屏按钮

        // The player goes full-screen according to the video's size, is not released when audio
        // focus is lost, and ignores swipe adjustments.
        videoItemPlayer.setAutoFullWithSize(true);
        videoItemPlayer.setReleaseWhenLossAudio(false);
        videoItemPlayer.setShowFullAnimation(true);
        videoItemPlayer.setIsTouchWiget(false);//是否可以滑动调整

        videoItemPlayer.getCoverImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
        String source1 = url;
        // The same URL is used for playback and is also given to loadCoverImage together with the
        // video_play_pressed drawable.
        videoItemPlayer.setUp(source1, false, null, null, null);
        videoItemPlayer.loadCoverImage(source1, R.drawable.video_play_pressed);

        videoItemPlayer.overlayView.setVisibility(View.GONE);
    }

    /**
     * Pause, resume and release go through GSYVideoManager so playback follows the activity
     * lifecycle.
     */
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
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public boolean onBackPressed() {
        // Returns the result of backFromWindowFull, which lets the player handle the back press
        // when it is in full-screen.
        return GSYVideoManager.backFromWindowFull(mActivity);
    }

}
