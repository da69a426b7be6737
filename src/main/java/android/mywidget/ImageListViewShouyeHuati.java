/*
 * A variant of the base image list that only chooses which layout resource to inflate; its
 * constructors pass straight through.
 */
package android.mywidget;

import android.content.Context;
import android.util.AttributeSet;

import com.lanrazo.new_pedicure.R;

public class ImageListViewShouyeHuati extends ImageListViewBaseView {
    /**
     * The base constructor inflates this layout, so returning a different id changes the whole
     * arrangement of the three image groups.
     */
    @Override
    public int getLayoutId() {
        return R.layout.widget_listview_img_huati_shouye;
    }

    public ImageListViewShouyeHuati(Context context) {
        super(context);
    }

    public ImageListViewShouyeHuati(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageListViewShouyeHuati(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
