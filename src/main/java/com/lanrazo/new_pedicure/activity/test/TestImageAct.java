/*
 * Test screen that loads a remote image into a PhotoView. Once both the drawable and the view
 * report a width, it scales the image once so that it fills the view width.
 */
package com.lanrazo.new_pedicure.activity.test;

import android.graphics.RectF;

import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.github.chrisbanes.photoview.PhotoView;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;

import com.calrano.ImageLoader;

public class TestImageAct extends ProjBaseActivity {
    @Override
    public void initView() {
        super.initView();


        PhotoView imageView = findViewById(R.id.photoview);

        // The zoom levels are 0.25, 3 and 6; the 6 matches the cap applied to the initial scale
        // below.
        imageView.setScaleLevels(0.25f, 3f, 6f);

        imageView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                if (imageView.getDrawable() != null && !isInit) {
                    float intrinsicWidth = imageView.getDrawable().getIntrinsicWidth();
                    float width = imageView.getWidth();
                    if (intrinsicWidth != 0 && width != 0) {
                        // Setting isInit and clearing the listener make the fit run only once,
                        // even though matrix changes keep firing as the user zooms.
                        isInit = true;
                        imageView.setOnMatrixChangeListener(null);

                        float intrinsicHeight = imageView.getDrawable().getIntrinsicHeight();
                        float height = imageView.getHeight();
                        float w;
                        float h = intrinsicWidth;
                        // w is the image width when fitted to the view height. For example, a
                        // 400x1600 image in a 1000x2000 view gives w = 400*2000/1600 = 500, so
                        // scale = 1000/500 = 2, anchored at the top-left corner. Any ratio above 6
                        // is clamped to 6.
                        w = h * height / intrinsicHeight;
                        if (w < width) {
                            float scale = width / w;
                            if (scale > 6f) {
                                scale = 6f;
                            }
                            imageView.setScale(scale,0,0,false);
                        }
                    }
                }
            }
        });
        ImageLoader.load(imageView, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1582869479518&di=cde667a9c4faa4fcdb01c521b545bbf0&imgtype=0&src=http%3A%2F%2Fwx4.sinaimg.cn%2Forj360%2F77cdcbe7ly1gbacgj1o4fj20ci1aiwg0.jpg");
    }

    boolean isInit = false;


    @Override
    public int getContextViewLayoutId() {
        return R.layout.test_image;
    }
}
