/*
 * Holds the shared title bar views, looked up by fixed ids either in an activity or under a given
 * view. Any field is null when the layout lacks that id. hideTitle, showTitle and setTitle check
 * for null and then quietly do nothing. Callers that use the public fields directly must make that
 * check themselves.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrazo.new_pedicure.comm.R;

public class HelpTitleView {
    public View vTitle;
    public ImageView imageViewTitleLeft;
    public ImageView imageViewTitleRight;
    public TextView textViewTitle;
    public TextView textViewRight;
    public TextView textViewLeft;

    public HelpTitleView(Activity activity) {
        vTitle = activity.findViewById(R.id.base_title);
        imageViewTitleLeft = activity.findViewById(R.id.title_ico_left);
        imageViewTitleRight = activity.findViewById(R.id.title_ico_right);
        textViewTitle = activity.findViewById(R.id.title_text);
        textViewRight = activity.findViewById(R.id.title_text_right);
        textViewLeft = activity.findViewById(R.id.title_text_left);
    }

    public HelpTitleView(View view) {
        vTitle = view.findViewById(R.id.base_title);
        imageViewTitleLeft = view.findViewById(R.id.title_ico_left);
        imageViewTitleRight = view.findViewById(R.id.title_ico_right);
        textViewTitle = view.findViewById(R.id.title_text);
        textViewRight = view.findViewById(R.id.title_text_right);
        textViewLeft = view.findViewById(R.id.title_text_left);
    }

    /**
     * GONE rather than INVISIBLE, so the bar takes no space while it is hidden.
     */
    public void hideTitle() {
        if (vTitle != null) {
            vTitle.setVisibility(View.GONE);
        }
    }

    public void setTitle(CharSequence title) {
        if (textViewTitle != null) {
            textViewTitle.setText(title);
        }
    }

    public void showTitle() {
        if (vTitle != null) {
            vTitle.setVisibility(View.VISIBLE);
        }
    }
}
