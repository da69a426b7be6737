/*
 * A concrete image list that only supplies its own layout resource; it takes all loading and
 * visibility handling from ImageListViewBaseView.
 */
package android.mywidget;

import android.content.Context;
import android.util.AttributeSet;

import com.lanrazo.new_pedicure.R;

public class ImageListViewGerenDongtai extends ImageListViewBaseView {

    /**
     * Called while the base constructor runs, so it returns only a constant id.
     */
    @Override
    public int getLayoutId() {
        return R.layout.widget_listview_img_dongtai_wode;
    }

    public ImageListViewGerenDongtai(Context context) {
        super(context);
    }

    public ImageListViewGerenDongtai(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageListViewGerenDongtai(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
