// Stand-in for the GSYVideoPlayer sample's SampleCoverVideo (not served): a standard player that
// shows a cover image before playing.
package com.gsy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class SampleCoverVideo extends StandardGSYVideoPlayer {
    public String coverUrl;
    /** The player's tip line (e.g. the mobile-network tip). */
    public TextView tipTextView;

    public SampleCoverVideo(Context context) {
        this(context, null);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipTextView = new TextView(context);
        addView(tipTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void loadCoverImage(String url, int res) {
        coverUrl = url;
        coverImage.setImageResource(res);
    }
}
