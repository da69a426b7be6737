// Stand-in for the GSYVideoPlayer library (not served): the standard player with its cover image
// and the mobile-network tip's button.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;

public class StandardGSYVideoPlayer extends GSYVideoControlView {
    protected final ImageView coverImage;
    protected View.OnClickListener wifiTipClick;
    /** The video's length, shown on the cover. */
    public final TextView tvTime;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverImage = new ImageView(context);
        addView(coverImage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvTime = new TextView(context);
        addView(tvTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.END));
    }

    public void setTime(String time) {
        tvTime.setText(time);
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public void setWifiTipClick(View.OnClickListener wifiTipClick) {
        this.wifiTipClick = wifiTipClick;
    }
}
