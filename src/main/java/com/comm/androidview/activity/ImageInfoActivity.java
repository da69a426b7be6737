/*
 * Full-screen image viewer that pages through a static list of image URLs. Callers fill imgData
 * through setImageData, which also stores an optional more-menu handler in MemCacheUtil under a
 * time-based key. The intent carries that key, the start index and an optional delete flag.
 * initView reads these back, shows the pager at the index and keeps the title as position/count.
 * Because imgData and removeChange are static, only one viewer's data exists at a time, and
 * opening another replaces it.
 */
package com.comm.androidview.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.mywidget.ImageViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.comm.androidutil.DialogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.telvivan.pedicurecommutil.R;

import java.util.ArrayList;

public class ImageInfoActivity extends BaseActHelp {
    /**
     * The list is shared by every instance and by the static openers; setImageData clears it
     * before each open.
     */
    public static final ArrayList<String> imgData = new ArrayList<>();
    public static final String key_data = "key_data";

    /**
     * Optional callback that is told which position was removed. It is cleared in finish and
     * onDestroy, so it must be set again for each viewing.
     */
    private static RemoveChange removeChange;
    /**
     * Tracks the page on screen: it starts at the intent's index and follows onPageSelected, and
     * the remove and more-menu actions read it.
     */
    public int selectIndex = 0;
    TextView textViewTitle;
    private ImageViewPager imageView;
    private String longKey;
    public static ImageViewPager getImageViewPager(ImageInfoActivity infoActivity){
        return infoActivity.imageView;
    }
    public static void updatePageTitle(ImageInfoActivity infoActivity,int postion){
        infoActivity.setData(postion);
    }
    /**
     * The title shows a 1-based position: pageIndex 2 with 5 images gives "(3/5)". A negative
     * index is shown as page 1, and an empty list shows the bare title.
     */
    private void setData(int pageIndex) {
        if (imgData.size() == 0) {
            setTitle("图片详情");
        } else {
            if (pageIndex < 0) pageIndex = 0;
            setTitle("图片详情" + "(" + (pageIndex + 1) + "/" + imgData.size() + ")");
        }
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updatePageTitle(ImageInfoActivity.this,position);
            selectIndex = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public static final void setImageData(Context context, int index, ImageInfoMoreMenu data, String... str) {
        imgData.clear();
        // A null or empty varargs array leaves the list empty, and onResume then closes the viewer
        // at once.
        if (str != null && str.length > 0) {
            for (String s : str) imgData.add(s);
        }
        Intent intent = new Intent();
        // The key joins the class name and the current time in milliseconds, so each open gets its
        // own cache slot. The handler goes into MemCacheUtil rather than the intent, so it need
        // not be parcelable.
        String key = ImageInfoActivity.class.getSimpleName() + "_" + System.currentTimeMillis();
        MemCacheUtil.putData(key, data);
        intent.putExtra("index", index);
        intent.putExtra("longClick", key);
        BaseAct.open(context, ImageInfoActivity.class, intent);
    }
    /**
     *@param index 帅表开始的地址
     *@param data  长安事件响应
     *@param list 需要加载的数据
     */
    public static final void setImageData(Context context, int index, ImageInfoMoreMenu data, ArrayList<String> list) {

        imgData.clear();
        if (list != null && list.size() > 0) {
            imgData.addAll(list);
        }
        Intent intent = new Intent();
        String key = ImageInfoActivity.class.getSimpleName() + "_" + System.currentTimeMillis();
        MemCacheUtil.putData(key, data);
        intent.putExtra("index", index);
        intent.putExtra("longClick", key);
        BaseAct.open(context, ImageInfoActivity.class, intent);
    }
    /**
     * Same as the list version, plus showDel, which shows the title's remove action.
     */
    public static final void setImageData(Context context,boolean showDel, int index, ImageInfoMoreMenu data, ArrayList<String> list) {
        imgData.clear();
        if (list != null && list.size() > 0) {
            imgData.addAll(list);
        }
        Intent intent = new Intent();
        intent.putExtra("showDel", showDel);
        String key = ImageInfoActivity.class.getSimpleName() + "_" + System.currentTimeMillis();
        MemCacheUtil.putData(key, data);
        intent.putExtra("index", index);
        intent.putExtra("longClick", key);
        BaseAct.open(context, ImageInfoActivity.class, intent);
    }

    public static void setRemoveChange(RemoveChange removeChange) {
        ImageInfoActivity.removeChange = removeChange;
    }

    public static RemoveChange getRemoveChange() {
        return removeChange;
    }

    private void setTitle(String str) {
        textViewTitle.setText(str);
    }

    @Override
    public void finish() {
        // Clearing here drops the static listener and the cached menu handler as soon as the
        // viewer is closed.
        super.finish();
        removeChange = null;
        if (longKey != null)
            MemCacheUtil.removeData(longKey);
    }

    @Override
    public int getLayoutId() {
        return R.layout.image_info_act;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, "#333333");
        textViewTitle = findViewById(R.id.title_text);
        selectIndex = getIntent().getIntExtra("index", 0);
        findViewById(R.id.title_ico_left).setOnClickListener(view -> finish());
        boolean show = getIntent().getBooleanExtra("showDel", false);
        TextView right = findViewById(R.id.title_text_right);
        if (show) {
            right.setVisibility(View.VISIBLE);
            right.setText("移除");
            right.setOnClickListener(new OnClickDelayed() {
                @Override
                public void click(View v) {
                    DialogUtil.showMessageAlertDialog(ImageInfoActivity.this.mActivity, "是否移除这张图片", null, "是", "否", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removing the only image empties the list, reports position 0 and
                            // closes. Otherwise the listener hears the current index before it is
                            // removed, the pager refreshes and the title is redrawn, using the
                            // previous position when the last image was removed. Example: removing
                            // index 4 of 5 leaves 4 images, 4 >= 4 selects position 3, and the
                            // title reads (4/4).
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                if (imgData.size() == 1) {
                                    imgData.clear();
                                    if (getRemoveChange() != null) {
                                        getRemoveChange().remove(0);
                                    }
                                    ImageInfoActivity.this.finish();
                                } else {
                                    if (getRemoveChange() != null) {
                                        getRemoveChange().remove(selectIndex);
                                    }
                                    imgData.remove(selectIndex);
                                    getImageViewPager(ImageInfoActivity.this).refresh();
                                    if (selectIndex >= imgData.size()) {
                                        updatePageTitle(ImageInfoActivity.this,selectIndex - 1);
                                    } else {
                                        updatePageTitle(ImageInfoActivity.this,selectIndex);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
        imageView = findViewById(R.id.touch_img);
        imageView.showImages(imgData, selectIndex);
        imageView.addOnPageChangeListener(onPageChangeListener);
        String key = getIntent().getStringExtra("longClick");
        this.longKey = key;
        if (key != null) {
            // When a more-menu handler is cached, its icon replaces the remove text, so the two
            // never show together. The icon passes the current image URL to the handler.
            ImageInfoMoreMenu data = (ImageInfoMoreMenu) MemCacheUtil.getData(key);
            if (data != null) {
                ImageView img = findViewById(R.id.title_ico_right);
                img.setImageResource(R.drawable.ic_more_vert_white_24dp);
                img.setVisibility(View.VISIBLE);
                right.setVisibility(View.GONE);
                img.setOnClickListener(view -> data.select(mActivity, imgData.get(selectIndex)));
            }
        }
        setData(selectIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeChange = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty image list closes the viewer whenever it comes back to the foreground.
        if (imgData == null || imgData.size() == 0) finish();
    }

    public interface SendChange {
        void select(int position);
    }

    public interface RemoveChange {
        void remove(int position);
    }

    public interface ImageInfoMoreMenu {
        void select(Context mActivity, String imgUrl);
    }
}
