/*
 * Wraps a screen's empty-data placeholder: an outer layout, an optional text and an optional
 * image. The views are either passed in directly or looked up by fixed ids under an activity or a
 * view. show toggles only the outer layout between VISIBLE and GONE.
 */
package com.comm.androidview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivan.pedicurecommutil.R;

public class NulldataHelp {
    public View layoutView;
    public TextView textView;
    public ImageView imageView;

    public NulldataHelp(ImageView imageView, TextView textView, View layoutView) {
        this.imageView = imageView;
        this.textView = textView;
        this.layoutView = layoutView;
    }

    public NulldataHelp(Activity activity) {
        layoutView = activity.findViewById(R.id.nulldata_layout);
        textView = activity.findViewById(R.id.nulldata_txt);
        imageView = activity.findViewById(R.id.nulldata_img);
    }

    public NulldataHelp(View view) {
        if (view == null) layoutView = null;
        else {
            layoutView = view.findViewById(R.id.nulldata_layout);
            // When the given view has no placeholder layout inside it, the view itself becomes the
            // layout and the text and image stay null, so setNullImage then does nothing.
            if (layoutView == null) {
                layoutView = view;
            } else {
                textView = view.findViewById(R.id.nulldata_txt);
                imageView = view.findViewById(R.id.nulldata_img);
            }
        }
    }

    public void setNullImage(int res) {
        if (imageView != null) imageView.setImageResource(res);
    }

    public void show(boolean show) {
        if (layoutView == null) return;
        layoutView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
