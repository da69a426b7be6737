/*
 * Displays upload progress in a title-less dialog with an overall bar, an optional video bar and
 * matching text labels, and both bars run from 0 to 100. The constructor only stores the title,
 * the tip and whether to show the video section. onCreate applies these values once the views
 * exist. The progress and text setters can be called again and again while an upload runs.
 */
package com.lanrazo.new_pedicure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.mywidget.NumberProgressBar;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.lanrazo.new_pedicure.comm.R;

public class DialogUploadFile extends Dialog {

    /**
     * 界面
     */
    TextView tvTitle, tvVideo, tvAll, tvTip;
    NumberProgressBar proVideo;
    NumberProgressBar proAll;
    View videoLayout;

    boolean showVideo;
    String title, tip;

    public DialogUploadFile(Context context, String title, String tip, boolean showVideo) {
        super(context, R.style.dialog);
        this.title = title;
        this.tip = tip;
        this.showVideo = showVideo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upfile);
        tvTitle = findViewById(R.id.up_layout_title);
        tvVideo = findViewById(R.id.up_video_tv);
        tvAll = findViewById(R.id.up_all_tv);
        videoLayout = findViewById(R.id.up_layout_video);
        proVideo = findViewById(R.id.up_probar_video);
        proAll = findViewById(R.id.up_probar_all);
        tvTip = findViewById(R.id.up_tip);
        proVideo.setMax(100);
        // Both maximums are 100, which matches the range the progress setters clamp to.
        proAll.setMax(100);

        /**
         * 标题
         */
        if (StringUtil.notNull(title)) {
            tvTitle.setText(title);
        }
        /**
         * 展示视频
         */
        if (showVideo) {
            // This only ever makes the section visible; when showVideo is false, the section keeps
            // whatever visibility the layout gives it.
            videoLayout.setVisibility(View.VISIBLE);
        }
        /**
         * 文字
         */
        if (StringUtil.notNull(tip)) {
            tvTip.setText(tip);
        }
    }

    /**
     * Clamps the value to 0 to 100; for example, 130 becomes 100 and -5 becomes 0. proAll is only
     * assigned in onCreate, so this needs the dialog to have been created. The text setters
     * differ: they skip a null view.
     */
    public void setAllProbar(int alldb) {
        if (alldb < 0) {
            alldb = 0;
        } else if (alldb > 100) {
            alldb = 100;
        }
        proAll.setProgress(alldb);
    }

    /**
     * Null or empty text is ignored, so the previous message stays.
     */
    public void setAllText(String allMsg) {
        if (tvAll != null && StringUtil.notNull(allMsg))
            tvAll.setText(allMsg);
    }

    /**
     * Uses the same 0 to 100 clamping as setAllProbar, and likewise needs onCreate to have run.
     */
    public void setVideoProbar(int db) {
        if (db < 0) {
            db = 0;
        } else if (db > 100) {
            db = 100;
        }
        proVideo.setProgress(db);
    }

    public void setVideoText(String allMsg) {
        if (tvVideo != null && StringUtil.notNull(allMsg))
            tvVideo.setText(allMsg);
    }
}
