// Stand-in for the GSYVideoPlayer sample's SampleCoverVideo (not served): a standard player that
// shows a cover image before playing.
package com.gsy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class SampleCoverVideo extends StandardGSYVideoPlayer {
    public String coverUrl;
    /** The player's tip line (e.g. the mobile-network tip). */
    public TextView tipTextView;
    /** The play progress along the bottom, and the layer over the video. */
    public ProgressBar bottomProgressBar;
    public View overlayView;

    public SampleCoverVideo(Context context) {
        this(context, null);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipTextView = new TextView(context);
        addView(tipTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        overlayView = new View(context);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(bottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
    }

    public void loadCoverImage(String url, int res) {
        coverUrl = url;
        coverImage.setImageResource(res);
    }
}
