/*
 * Looks up the four views of the media picker title bar (close icon, title text, next text and
 * title image), either from an activity's layout or from a given view, and exposes them as public
 * fields for callers to configure.
 */
package com.lanrazo.new_pedicure.activity.imgselect;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrazo.new_pedicure.comm.R;

public class MediaTitle {
    public ImageView imgLeft;
    public TextView tvTitle, tvRight;
    public ImageView imgTitle;

    public MediaTitle(Activity activity) {
        imgLeft = activity.findViewById(R.id.mediaselect_close);
        tvTitle = activity.findViewById(R.id.mediaselect_tv_title);
        tvRight = activity.findViewById(R.id.mediaselect_tv_next);
        imgTitle = activity.findViewById(R.id.mediaselect_iv_title);
    }

    public MediaTitle(View v) {
        imgLeft = v.findViewById(R.id.mediaselect_close);
        tvTitle = v.findViewById(R.id.mediaselect_tv_title);
        tvRight = v.findViewById(R.id.mediaselect_tv_next);
        imgTitle = v.findViewById(R.id.mediaselect_iv_title);
    }
}
