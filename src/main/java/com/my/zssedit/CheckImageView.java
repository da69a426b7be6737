package com.my.zssedit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A toolbar button of the editor that shows whether its style is on where the cursor stands.
 */
public class CheckImageView extends ImageView {
    private boolean check;

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
        setSelected(check);
        if (check) {
            setColorFilter(Color.rgb(0x1E, 0x88, 0xE5));
        } else {
            clearColorFilter();
        }
    }
}
