/*
 * Shows a list of image URLs as thumbnails in an inflated layout: one image alone, two or four in
 * a 2x2 block, any other count in up to three rows of three. setImageList copies the URLs and
 * calls notifyDataSetChanged, which hides everything with goneAll and reveals only the rows and
 * cells the count needs. Every cell shares one click handler, which looks up the cell's index in
 * map and opens ImageInfoActivity on the whole list from that position.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.viewhelp.ImageMenuClickHelp;
import com.calrano.ImageLoadUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyZixunPhotoListview extends FrameLayout {

    ImageView[] imgBigs;
    ImageView[] imgSmalls;
    /**
     * Each cell maps to its index in its own array, with imageViewOne at 0; since cell i shows URL
     * i, the index is the list position.
     */
    HashMap<ImageView, Integer> map = new HashMap<>();
    ImageView imageViewOne;
    LinearLayout layoutSmall1, layoutSmall2, layoutSmall3;
    LinearLayout layoutBig1, layoutBig2;

    public MyZixunPhotoListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MyZixunPhotoListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyZixunPhotoListview(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Rows and the first three big cells become GONE, while imgBigs[3] and all small cells are
     * INVISIBLE and keep their space, so cells in a partly filled row stay in place.
     */
    private void goneAll() {
        imageViewOne.setVisibility(GONE);
        layoutBig1.setVisibility(GONE);
        layoutBig2.setVisibility(GONE);
        layoutSmall1.setVisibility(GONE);
        layoutSmall2.setVisibility(GONE);
        layoutSmall3.setVisibility(GONE);
        for (int i = 0; i < 3; i++) {
            imgBigs[i].setVisibility(GONE);
        }
        imgBigs[3].setVisibility(INVISIBLE);
        for (int i = 0; i < imgSmalls.length; i++) {
            imgSmalls[i].setVisibility(INVISIBLE);
        }
    }

    private void initView() {
        imageViewOne = (ImageView) findViewById(R.id.widget_listimg_img1);
        layoutBig1 = (LinearLayout) findViewById(R.id.widget_listimg_big1);
        layoutBig2 = (LinearLayout) findViewById(R.id.widget_listimg_big2);
        layoutSmall1 = (LinearLayout) findViewById(R.id.widget_listimg_small1);
        layoutSmall2 = (LinearLayout) findViewById(R.id.widget_listimg_small2);
        layoutSmall3 = (LinearLayout) findViewById(R.id.widget_listimg_small3);
        // Children are read by position, so each big row must hold two ImageViews and each small
        // row three, in this order.
        imgBigs[0] = (ImageView) layoutBig1.getChildAt(0);
        imgBigs[1] = (ImageView) layoutBig1.getChildAt(1);
        imgBigs[2] = (ImageView) layoutBig2.getChildAt(0);
        imgBigs[3] = (ImageView) layoutBig2.getChildAt(1);
        for (int i = 0; i < 3; i++) {
            imgSmalls[i] = (ImageView) layoutSmall1.getChildAt(i);
        }
        for (int i = 0; i < 3; i++) {
            imgSmalls[3 + i] = (ImageView) layoutSmall2.getChildAt(i);
        }
        for (int i = 0; i < 3; i++) {
            imgSmalls[6 + i] = (ImageView) layoutSmall3.getChildAt(i);
        }

        // onClickDelayed comes from a field initializer and is therefore already set when the
        // constructor calls init.
        imageViewOne.setOnClickListener(onClickDelayed);
        for (int i = 0; i < imgBigs.length; i++) {
            imgBigs[i].setOnClickListener(onClickDelayed);
            imgBigs[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            map.put(imgBigs[i], i);
        }
        for (int i = 0; i < imgSmalls.length; i++) {
            imgSmalls[i].setOnClickListener(onClickDelayed);
            imgSmalls[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            map.put(imgSmalls[i], i);
        }
        // imageViewOne gets no scale type here, so it keeps whatever the layout gives it.
        map.put(imageViewOne, 0);
    }

    protected ImageMenuClickHelp onLongClickListener;

    /**
     * The layout must be inflated and the arrays created before initView fills them, and goneAll
     * needs the found views.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_listview_img_show_zixun, this);
        imgBigs = new ImageView[4];
        imgSmalls = new ImageView[9];
        initView();
        goneAll();
        imgUrlList = new ArrayList<>();

        onLongClickListener = new ImageMenuClickHelp(context);
    }

    ArrayList<String> imgUrlList;

    /**
     * The URLs are copied, so edits to the caller's list have no effect until the next call.
     */
    public void setImageList(ArrayList<String> cardNetImg) {
        this.imgUrlList.clear();
        this.imgUrlList.addAll(cardNetImg);
        notifyDataSetChanged();
    }

    private void showImage(String url, ImageView imageView) {
        // The URL is loaded exactly as given.
        imageView.setVisibility(VISIBLE);
        ImageLoadUtil.load(url, imageView);
    }

    private void notifyDataSetChanged() {
        goneAll();
        int size = imgUrlList.size();
        if (size == 0) {
            return;
        }
        // Example: size 4 fills both big rows; sizes 3 and 5 use the 3x3 grid with one row, or two
        // rows with cell 5 left invisible.
        if (size == 1) {
            showImage(imgUrlList.get(0), imageViewOne);
        } else if (size == 2 || size == 4) {
            // two or four images use the 2x2 grid
            layoutBig1.setVisibility(VISIBLE);
            showImage(imgUrlList.get(0), imgBigs[0]);
            if (size >= 2) {
                showImage(imgUrlList.get(1), imgBigs[1]);
                if (size == 4) {
                    layoutBig2.setVisibility(VISIBLE);
                    showImage(imgUrlList.get(2), imgBigs[2]);
                    showImage(imgUrlList.get(3), imgBigs[3]);
                }
            }
        } else {
            // other counts use the 3x3 grid, showing only the rows needed
            layoutSmall1.setVisibility(VISIBLE);
            if (size > 3) {
                layoutSmall2.setVisibility(VISIBLE);
                if (size > 6) {
                    layoutSmall3.setVisibility(VISIBLE);
                }
            }
            // At most nine URLs are drawn; any beyond that are still passed to the viewer by
            // showSelectInfo.
            for (int i = 0; i < imgUrlList.size() && i < imgSmalls.length; i++) {
                showImage(imgUrlList.get(i), imgSmalls[i]);
            }
        }
    }

    private OnClickDelayed onClickDelayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            Integer index = map.get(v);
            if (index != null) {
                showSelectInfo(index);
            }
        }
    };

    private ArrayList<String> list = new ArrayList<>();

    private void showSelectInfo(int selectPosition) {
        list.clear();
        for (String s : this.imgUrlList) {
            if (s.startsWith("/")) {
                list.add("file://" + s);
            } else {
                list.add(s);
            }
        }
        ImageInfoActivity.setImageData(getContext(), false, selectPosition, onLongClickListener, list);
    }
}
