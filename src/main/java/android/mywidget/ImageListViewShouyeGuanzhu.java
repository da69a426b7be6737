/*
 * Adds a count label to the base image list. The label is looked up after the base views are found
 * and, after each image update, is shown only when three or more URLs are set.
 */
package android.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanrazo.new_pedicure.R;

public class ImageListViewShouyeGuanzhu extends ImageListViewBaseView {

    /**
     * Has no initializer, so the value that initViews assigns during the super constructor
     * survives; an initializer would reset it to null once super() returns.
     */
    public TextView countText;

    public ImageListViewShouyeGuanzhu(Context context) {
        super(context);
    }

    public ImageListViewShouyeGuanzhu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageListViewShouyeGuanzhu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_listview_img_guanzhu_shouye;
    }

    @Override
    public void initViews(Context context, AttributeSet attrs) {
        super.initViews(context, attrs);
        countText = (TextView) findViewById(R.id.widget_listimg_small1_text);
    }

    @Override
    public void updateImages(){
        super.updateImages();

        int imgCount = imageUrls.size();
        if(imgCount >= 3){
            countText.setVisibility(View.VISIBLE);
            // With five URLs the label reads 2/5.
            countText.setText("2/" + imgCount);
        }else{
            countText.setVisibility(View.GONE);
        }
    }
}
