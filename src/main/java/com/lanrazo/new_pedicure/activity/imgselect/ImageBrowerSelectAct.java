/*
 * Full-screen browser for paging through the media list from MediaSelectAct and toggling which
 * items are selected, with a horizontal strip of the current selection under the pager. open()
 * passes the selection list and the starting item through MemCacheUtil, and initView reads and
 * removes them before building the views. A page change updates fromIndex, rebinds the strip so
 * its highlight follows, and refreshes the numbered badge in the title. Tapping a strip thumbnail
 * moves the pager to that item, and CenterLayoutManager scrolls the strip so the highlighted
 * thumbnail sits in the middle.
 */
package com.lanrazo.new_pedicure.activity.imgselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.mywidget.ImageViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.comm.R;

import com.calrano.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class ImageBrowerSelectAct extends BaseActHelp {
    /**
     * Request code that open() starts this screen with, so the caller can match the result.
     */
    public static final int req_code_select = 52001;
    /**
     * MemCacheUtil keys for the two values handed over by open(); initView removes both entries
     * right after reading them, so a later open cannot pick up leftover data.
     */
    private static final String key_data_browselect_selectlist = "key_data_browselect_selectlist";
    private static final String key_data_browselect_selectdata = "key_data_browselect_selectdata";
    private View vLeft;
    private View vOk;
    private TextView textViewTitle;
    private TextView textViewRight;
    /**
     * allList is every item the pager can show; selectList's order sets the number each selected
     * item carries in the badge.
     */
    private ArrayList<MultiMedia> allList;
    private ArrayList<MultiMedia> selectList;
    private ImageViewPager imageView;
    private View recyclerLayout;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter baseAdapter;
    private CenterLayoutManager linearLayoutManager;

    /**
     * Only the maximum travels as an intent extra; the list and the starting item go through
     * MemCacheUtil under the keys above.
     */
    public static void open(Activity mActivity, List<MultiMedia> selectMediaList, MultiMedia selectMedia, int maxSelect) {
        Intent intent = new Intent();
        MemCacheUtil.putData(key_data_browselect_selectlist, selectMediaList);
        MemCacheUtil.putData(key_data_browselect_selectdata, selectMedia);
        intent.putExtra("max", maxSelect);
        BaseAct.open(mActivity, ImageBrowerSelectAct.class, intent, req_code_select);
    }

    /**
     * Position in allList of the image now on screen; onPageSelected keeps it in step with the
     * pager.
     */
    private int fromIndex = 0;
    private int maxSelect = 9;

    /**
     * The badge shows the item's 1-based place in selectList, e.g. the third selected item shows
     * "3"; an unselected item gets empty text and the unselected state.
     */
    private void changeSelectFlag() {
        MultiMedia multiMedia = allList.get(fromIndex);
        int index = selectList.indexOf(multiMedia);
        if (index >= 0) {
            textViewRight.setText(String.valueOf(index + 1));
            textViewRight.setSelected(true);
        } else {
            textViewRight.setText("");
            textViewRight.setSelected(false);
        }
    }

    /**
     * The strip is hidden while nothing is selected, and the title shows count over maximum, e.g.
     * two of nine gives "2/9", or stays empty.
     */
    private void changeView() {
        if (selectList.size() == 0) {
            recyclerLayout.setVisibility(View.GONE);
        } else {
            recyclerLayout.setVisibility(View.VISIBLE);
        }
        if (selectList.size() > 0) {
            textViewTitle.setText(selectList.size() + "/" + maxSelect);
        } else {
            textViewTitle.setText("");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_imgselect_brower;
    }

    /**
     * Runs on every bind of the current item, so lastLabelIndex stops repeated rebinds of the same
     * position from restarting the scroll; because it starts at 0, a current item at position 0 is
     * not scrolled to on first bind, where the strip already begins.
     */
    private void smoothToCenter(int labelIndex) {
        if (labelIndex != lastLabelIndex) {
            linearLayoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), labelIndex);
        }
        lastLabelIndex = labelIndex;
    }

    private int lastLabelIndex = 0;

    /**
     * Data is read before any view lookup so that a missing list can finish the screen before
     * views are touched.
     */
    public void initView() {
        selectList = (ArrayList<MultiMedia>) MemCacheUtil.getData(key_data_browselect_selectlist);
        MemCacheUtil.removeData(key_data_browselect_selectlist);
        MultiMedia selectMedia = (MultiMedia) MemCacheUtil.getData(key_data_browselect_selectdata);
        MemCacheUtil.removeData(key_data_browselect_selectdata);
        allList = MediaSelectAct.getListImage();
        maxSelect = getIntent().getIntExtra("max", 9);

        if (selectList == null || allList == null) {//初始化数据
            finish();
        } else {
            if (selectMedia != null) {
                // indexOf gives -1 when the starting item is not in allList, which the next check
                // turns into the first page.
                fromIndex = allList.indexOf(selectMedia);
            }
            if (fromIndex < 0) {
                fromIndex = 0;
            }

            BaseAct.setStatusBarColor(mActivity, "#000000");
            vLeft = findViewById(R.id.title_ico_left);
            textViewTitle = findViewById(R.id.title_text_title);
            recyclerView = findViewById(R.id.recyclerview);
            recyclerLayout = findViewById(R.id.recyclerview_layout);
            vOk = findViewById(R.id.btn_ok);
            textViewRight = findViewById(R.id.title_text_right);

            //设置监听
            addClick(new View.OnClickListener() {
                public void onClick(View v) {
                    if (v == textViewRight) {
                        // Removing an item shifts later items down by one number, so the whole
                        // strip is rebound instead of one cell.
                        MultiMedia multiMedia = allList.get(fromIndex);
                        if (selectList.contains(multiMedia)) { //取消选定
                            selectList.remove(multiMedia);
                            baseAdapter.notifyDataSetChanged();
                            textViewRight.setText("");
                            textViewRight.setSelected(false);
                        } else {
                            // Once the selection holds maxSelect items, tapping an unselected
                            // image does nothing.
                            if (selectList.size() >= maxSelect) {
                                return;
                            }
                            //加入选定列表
                            selectList.add(multiMedia);
                            baseAdapter.notifyDataSetChanged();
                            // A new item is appended, so its number equals the new list size.
                            textViewRight.setText(String.valueOf(selectList.size()));
                            textViewRight.setSelected(true);
                        }
                        changeView();
                    } else if (v == vLeft) {
                        finish();
                    } else if (v == vOk) {
                        // RESULT_OK is set only when at least one item is selected; otherwise the
                        // screen closes with no result set here.
                        if (selectList.size() > 0) {
                            setResult(Activity.RESULT_OK);
                        }
                        finish();
                    }

                }
            }, vLeft, vOk, textViewRight);

            imageView = (ImageViewPager) findViewById(R.id.touch_img);
            imageView.showImages(allList, fromIndex);
            imageView.addOnPageChangeListener(onPageChangeListener);

            linearLayoutManager = new CenterLayoutManager(mActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            baseAdapter = new BaseRecyclerAdapter();
            baseAdapter.regAdapter(new BaseDelegationAdapter() {
                // The strip has a single view type, so this delegate accepts every item.
                public boolean isForViewType(Object data, int position) {
                    return true;
                }

                @Override
                public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                    // One listener per created holder; it finds its item through the tag set on
                    // each bind, so recycled views always act on their current data.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MultiMedia multiMedia = (MultiMedia) v.getTag();
                            if (multiMedia != null) {
                                // Strip items come from selectList, so the item is looked up in
                                // allList to get the pager index; an item not found there is
                                // ignored.
                                int index = allList.indexOf(multiMedia);
                                if (index >= 0) {
                                    imageView.setShowIndex(index);
                                }
                            }
                        }
                    };
                    return new BaseRecyclerHolder<MultiMedia>(parent, R.layout.item_imgselect_brower_small) {
                        @Override
                        public void onBindViewHolder(ViewHelp helper, MultiMedia data, int position) {
                            ImageView ivImg = (ImageView) helper.getView(R.id.item_imgselect_img);
                            ImageLoadUtil.load(data.path, ivImg);
                            View flag = helper.getView(R.id.item_imgselect_fugai);
                            // Marks the overlay on the thumbnail matching the image shown in the
                            // pager and centres the strip on it.
                            boolean isCur = allList.get(fromIndex).equals(data);
                            flag.setSelected(isCur);
                            itemView.setTag(data);
                            itemView.setOnClickListener(onClickListener);
                            if (isCur) {
                                smoothToCenter(position);
                            }
                        }
                    };
                }
            });
            baseAdapter.setDataList(selectList);
            recyclerView.setAdapter(baseAdapter);
            changeView();
            changeSelectFlag();
        }
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Rebinding the whole strip moves the highlight and, through onBindViewHolder, centres the
        // new current item if it is selected.
        public void onPageSelected(int position) {
            fromIndex = position;
            baseAdapter.notifyDataSetChanged();
            changeSelectFlag();
        }

        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Layout manager whose smooth scrolls end with the target view centred rather than just
     * brought into view.
     */
    public static class CenterLayoutManager extends LinearLayoutManager {

        public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CenterLayoutManager(Context context) {
            super(context);
        }

        public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // The state argument is not used; the scroller gets its context from the RecyclerView.
            CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            centerSmoothScroller.setTargetPosition(position);
            startSmoothScroll(centerSmoothScroller);
        }

        public static class CenterSmoothScroller extends LinearSmoothScroller {

            public CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the gap from the view's centre to the box's centre, ignoring
                // snapPreference; e.g. box 0..1000 and view 1200..1400 give 500 - 1300 = -800,
                // moving the view 800 pixels toward the start so its centre lands at 500.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel scrolled; at 480 dpi this is about 0.21, so a 1000-pixel
                // scroll takes roughly 208 ms.
                return 100f / displayMetrics.densityDpi;
            }
        }
    }
}
