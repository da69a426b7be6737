/*
 * Plain AppCompatImageView subclass that adds only two constructors and no drawing or state of its
 * own.
 */
package android.mywidget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Thumbnail image of a chat message.
 */
public class MsgThumbImageView extends AppCompatImageView {
    public MsgThumbImageView(Context context) {
        super(context);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
