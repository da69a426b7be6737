/*
 * A variant of the base image list that differs only in the layout resource it inflates; its
 * constructors just pass their arguments through.
 */
package android.mywidget;

import android.content.Context;
import android.util.AttributeSet;

import com.lanrazo.new_pedicure.R;

public class ImageListViewShouyeDongtai extends ImageListViewBaseView {
    /**
     * The returned layout must provide every view id that the base class looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.widget_listview_img_dongtai_shouye;
    }

    public ImageListViewShouyeDongtai(Context context) {
        super(context);
    }

    public ImageListViewShouyeDongtai(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageListViewShouyeDongtai(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
