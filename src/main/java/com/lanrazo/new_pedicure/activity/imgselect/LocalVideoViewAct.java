package com.lanrazo.new_pedicure.activity.imgselect;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.DialogUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.comm.R;
import com.gsy.widget.SampleCoverVideo;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class LocalVideoViewAct extends BaseActHelp {

    /**
     * Opens the viewer for a plain path, and showDel decides whether the remove action appears.
     * The caller gets RESULT_OK on reqCodeByDelete only after removal is confirmed, so it must
     * drop the item itself.
     */
    public static void open(Activity activity, String videoPath, boolean showDel) {
        Intent intent = new Intent();
        intent.putExtra("showDel", showDel);
        intent.putExtra("data", videoPath);
        BaseAct.open(activity, LocalVideoViewAct.class, intent, reqCodeByDelete);
    }

    /**
     * Kept distinct from reqCodeBySelect so the caller's onActivityResult can tell a removal from
     * a selection.
     */
    public static final int reqCodeByDelete = 50111;

    @Override
    public int getLayoutId() {
        return R.layout.act_video_info;
    }

    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, "#212121");
        ((TextView) findViewById(R.id.title_text)).setText("视频详情");
        findViewById(R.id.title_ico_left).setOnClickListener(v -> finish());
        // The remove action asks for confirmation and sets RESULT_OK only for the positive button;
        // the negative button leaves the screen open with no result set.
        if (getIntent().getBooleanExtra("showDel", false)) {
            TextView tTitleRight = (TextView) findViewById(R.id.title_text_right);
            tTitleRight.setVisibility(View.VISIBLE);
            tTitleRight.setText("移除");
            tTitleRight.setOnClickListener(new OnClickDelayed() {
                @Override
                public void click(View v) {
                    DialogUtil.showMessageAlertDialog(mActivity, "是否移除这个视频", null, "是", "否", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }
                    });
                }
            });
        }

        // A path extra takes precedence, so the cached-item branch runs only when the screen was
        // opened through the MultiMedia overload.
        String data = getIntent().getStringExtra("data");
        if (data == null) {
            String key = getIntent().getStringExtra("data_key");
            if (key == null) {
                finish();
                return;
            }
            // The entry is read and then removed under the same key; if nothing was stored there,
            // the screen closes without a result.
            MultiMedia video = (MultiMedia) MemCacheUtil.getData(key);
            MemCacheUtil.removeData(key);
            if (video == null) {
                finish();
                return;
            }
            data = video.path;

            TextView tTitleRight = (TextView) findViewById(R.id.title_text_right);
            tTitleRight.setVisibility(View.VISIBLE);
            tTitleRight.setText("选择");
            tTitleRight.setOnClickListener(v -> {
                // Selection is refused above 250 * 1024 * 1024 = 262,144,000 bytes, or when vtime
                // exceeds 30 * 60 * 1000 = 1,800,000 (30 minutes if counted in milliseconds). For
                // example, a 300 MB clip only gets a toast and the screen stays open.
                if (video.size > 250 * 1024 * 1024) {
                    LogUtil.showToast("只能选择250M以下的视频");
                    return;
                }
                if (video.vtime > 30 * 60 * 1000) {
                    LogUtil.showToast("只能选择30分钟以下的视频");
                    return;
                }
                ArrayList<MultiMedia> list = new ArrayList<>();
                list.add(video);
                // Only the result code goes back, so the caller must still hold the MultiMedia it
                // passed to open.
                setResult(Activity.RESULT_OK);
                finish();
            });
        }

        // The player's title, back and fullscreen buttons are hidden, touch gestures are turned
        // off, and playback continues when audio focus is lost.
        SampleCoverVideo gsyVideoPlayer = (SampleCoverVideo) findViewById(R.id.video_item_player);
        TextView titleTextView = gsyVideoPlayer.getTitleTextView();
        titleTextView.setVisibility(View.GONE);

        ImageView backButton = gsyVideoPlayer.getBackButton();
        backButton.setVisibility(View.GONE);

        ImageView fullscreenButton = gsyVideoPlayer.getFullscreenButton();
        fullscreenButton.setVisibility(View.GONE);

        gsyVideoPlayer.setAutoFullWithSize(true);
        gsyVideoPlayer.setReleaseWhenLossAudio(false);
        gsyVideoPlayer.setShowFullAnimation(true);
        gsyVideoPlayer.setIsTouchWiget(false);

        gsyVideoPlayer.getCoverImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
        gsyVideoPlayer.setUp("file://" + data, false, null, null, null);
        gsyVideoPlayer.loadCoverImage("file://" + data, R.drawable.video_play_pressed);

        gsyVideoPlayer.bottomProgressBar.setVisibility(View.GONE);
    }

    public static final int reqCodeBySelect = 50112;

    /**
     * The item travels through MemCacheUtil instead of the Intent, under a key made of video_ plus
     * the current millisecond clock value.
     */
    public static void open(Activity activity, MultiMedia multiMedia) {
        Intent intent = new Intent();
        String key = "video_" + System.currentTimeMillis();
        intent.putExtra("data_key", key);
        MemCacheUtil.putData(key, multiMedia);
        BaseAct.open(activity, LocalVideoViewAct.class, intent, reqCodeBySelect);
    }

    @Override
    public boolean onBackPressed() {
        // The returned flag tells the base class whether the back press was used to leave the
        // player's window-full mode.
        return GSYVideoManager.backFromWindowFull(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All players managed by GSYVideoManager are released after the base teardown, so none
        // keeps playing once the screen is gone.
        GSYVideoManager.releaseAllVideos();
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
}
