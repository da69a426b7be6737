/*
 * Shows one, two or three images from a list of URLs in one of three arrangements from a layout
 * the subclass chooses: a single main image, a row of two large images, or a row of three small
 * ones. Construction inflates the layout, looks up the image views and hides them. setImageList
 * replaces the URLs, and updateImages hides everything again before it shows the arrangement that
 * fits the count and loads each picture through ImageLoadUtil.
 */
package android.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrazo.new_pedicure.R;

import java.util.ArrayList;
import java.util.HashMap;

import com.calrano.ImageLoadUtil;

public abstract class ImageListViewBaseView extends FrameLayout {

    public ImageView mainImage;
    public LinearLayout bigLayout;
    public View smallLayout;
    public ImageView[] bigImages;
    public ImageView[] smallImages;
    public ArrayList imageUrls;
    /**
     * Maps each ImageView to its index within its own group, so mainImage, the first big image and
     * the first small image all map to 0.
     */
    public HashMap imageIndexMap = new HashMap();
    public final ArrayList extraList = new ArrayList();

    public ImageListViewBaseView(Context context) {
        super(context);
        initViews(context, null);
    }

    public ImageListViewBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ImageListViewBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Called from every constructor before the subclass fields are initialized, so getLayoutId and
     * any override must not depend on subclass state; the layout must contain the ids used in
     * findViews, and the big-image container needs at least two ImageView children.
     */
    public void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        bigImages = new ImageView[2];
        smallImages = new ImageView[3];

        findViews();

        hideAll();
        imageUrls = new ArrayList();
    }

    public final void findViews() {
        mainImage = (ImageView) findViewById(R.id.widget_listimg_img1);
        bigLayout = (LinearLayout) findViewById(R.id.widget_listimg_big1);
        smallLayout = findViewById(R.id.widget_listimg_small1);

        // The big images are found by child position rather than by id, so their order in the
        // layout decides which URL each one gets.
        bigImages[0] = (ImageView) bigLayout.getChildAt(0);
        bigImages[1] = (ImageView) bigLayout.getChildAt(1);
        smallImages[0] = (ImageView) findViewById(R.id.widget_listimg_small1_01);
        smallImages[1] = (ImageView) findViewById(R.id.widget_listimg_small1_02);
        smallImages[2] = (ImageView) findViewById(R.id.widget_listimg_small1_03);

        for(int i = 0 ; i < bigImages.length; i++){
            bigImages[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageIndexMap.put(bigImages[i], i);
        }
        for (int i = 0; i < this.smallImages.length; i++) {
            this.smallImages[i].setScaleType(ImageView.ScaleType.CENTER_CROP );
            this.imageIndexMap.put(this.smallImages[i], Integer.valueOf(i));
        }
        this.mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP );
        this.imageIndexMap.put(this.mainImage, Integer.valueOf(0));
    }

    public abstract int getLayoutId();


    public void updateImages(){
        hideAll();
        int imgCount = imageUrls.size();
        if(imgCount == 0){
            return;
        }
        if(imgCount == 1){
            String imgUrl = (String) imageUrls.get(0);
            loadImage(imgUrl, mainImage);
            return;
        }
        if(imgCount == 2){
            bigLayout.setVisibility(View.VISIBLE);
            String imgUrl1 = (String) imageUrls.get(0);
            String imgUrl2 = (String) imageUrls.get(1);
            loadImage(imgUrl1, bigImages[0]);
            loadImage(imgUrl2, bigImages[1]);
        }else{
            smallLayout.setVisibility(View.VISIBLE);

            // Only the first three URLs are shown, however many more the list holds.
            for(int i = 0 ; i < 3; i++){
                String imgUrl1 = (String) imageUrls.get(i);
                loadImage(imgUrl1, smallImages[i]);
            }
        }
    }

    public final void loadImage(String url, ImageView imageView) {
        ImageLoadUtil.load(url + "?imageView2/0/w/1280/h/1280/format/jpg/q/90|imageslim", imageView);
        imageView.setVisibility(View.VISIBLE);
    }

    public final void hideAll() {
        mainImage.setVisibility(View.GONE);
        bigLayout.setVisibility(View.GONE);
        smallLayout.setVisibility(View.GONE);
        for(int i = 0; i < bigImages.length; i++){
            bigImages[i].setVisibility(View.GONE);
        }
        for(int i = 0; i < smallImages.length; i++){
            // INVISIBLE keeps the space of the three small slots inside their row; loadImage makes
            // each slot VISIBLE again.
            smallImages[i].setVisibility(View.INVISIBLE);
        }

    }

    //设置显示的图片， 调用updateImages
    public void setImageList(ArrayList<String> urls){
        // The URLs are copied, so later changes to urls do not reach this view; passing null makes
        // addAll throw NullPointerException.
        this.imageUrls.clear();
        this.imageUrls.addAll(urls);
        updateImages();
    }

}
