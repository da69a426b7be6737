/*
 * Lets the user pick images from the device's media, or take a photo, and hands the picks back
 * through MemCacheUtil rather than intent extras. Callers start it with open, which passes the
 * number of images still allowed under key_count. initView registers resultList under
 * key_selectlist and mediasImage under the image key, so after RESULT_OK the caller reads them
 * through getSelect and getListImage. The MediaLoader callback merges every folder's media into
 * mediasImage and posts runnable, which sorts them newest id first and fills the adapter. The Done
 * button and the camera results refill resultList, set RESULT_OK and finish.
 */
package com.lanrazo.new_pedicure.activity.tiwen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.activity.imgselect.MediaSelectAdapter;
import com.lanrazo.new_pedicure.activity.imgselect.MediaTitle;
import com.lanrazo.new_pedicure.dongtai.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

import me.nereo.multi_image_selector.bean.MultiFolder;
import me.nereo.multi_image_selector.bean.MultiMedia;

import me.nereo.multi_image_selector.data.MediaLoader;

import com.garmera.MediaCamerAct;

public class ImageSelectAct extends BaseActHelp {
    /**
     * Request code that open passes to BaseAct.open for starting this screen.
     */
    public static final int reqCode = 5601;

    MediaTitle mediaTitle;

    View vClose;
    View ivDown;
    TextView vNext;
    TextView tvSelectCamer;
    View vSelectText;
    TextView tvTitle;
    GridView gridView;//用来浏览图片
    MediaSelectAdapter mImageAdapter;//图片的适配器


    private static final String key_count = "count";
    private static final String key_selectlist = "ImageSelectAct_list_select";
    /**
     * Registered in MemCacheUtil in initView and afterwards only cleared or appended to, never
     * reassigned; getSelect returns it to the caller.
     */
    ArrayList<MultiMedia> resultList;

    ///////////////////////////////////////数据部分//////////////////////////////////////////////////

    Comparator<MultiMedia> comparator = new Comparator<MultiMedia>() {
        @Override
        public int compare(MultiMedia lhs, MultiMedia rhs) {
            // Sorts by descending mediaId: for ids 5 and 9, compare(5, 9) is 9 - 5 = 4, which is
            // positive, so 9 goes first.
            return rhs.mediaId - lhs.mediaId;
        }

    };
    /**
     * Final and refilled in place, because this same instance was passed to saveListImage in
     * initView.
     */
    private final ArrayList<MultiMedia> mediasImage = new ArrayList<>();
    /**
     * Posted once the list is rebuilt: it sorts the list, hands it to the adapter, hides the
     * progress bar, and enables the title only if at least one image was found.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Collections.sort(mediasImage, comparator);
            mImageAdapter.setData(mediasImage);
            findViewById(R.id.probar).setVisibility(View.GONE);
            tvTitle.setEnabled(mediasImage.size() != 0);
        }
    };

    private void initLoaderImage() {
        MediaLoader mediaLoader = new MediaLoader(mActivity, folders -> {
            // When no folders come back, the callback returns before posting runnable, so the
            // progress bar stays visible and the adapter gets no data.
            if (folders == null || folders.size() <= 0) {
                return;
            }
            // A LinkedHashSet drops media that appear in more than one folder, as judged by
            // MultiMedia's equals and hashCode; the sort in runnable then sets the final order.
            Set<MultiMedia> mediaSet = new LinkedHashSet<>();
            for (Object folder : folders) {
                ArrayList<MultiMedia> medias = ((MultiFolder) folder).medias;
                if (medias != null) {
                    mediaSet.addAll(medias);
                }
            }


            mediasImage.clear();
            mediasImage.addAll(mediaSet);

            HandlerUtil.post(runnable);
        }, false);
        mediaLoader.setSize(20 * 1024 * 1024, 2 * 1024);
        // Loader id 1 on the activity's LoaderManager; if a loader with that id already exists,
        // LoaderManager reuses it instead of creating a new one.
        mActivity.getLoaderManager().initLoader(1, null, mediaLoader);
    }


    public static void open(Activity activity, ArrayList<MultiMedia> selectList) {
        Intent intent = new Intent();
        // Remaining slots are 9 minus those already picked: with 3 selected the screen allows 6. A
        // null list throws, and more than 9 entries give a negative count.
        intent.putExtra(key_count, 9 - selectList.size());
        BaseAct.open(activity, ImageSelectAct.class, intent, reqCode);
    }

    public static void open(Activity activity, ArrayList<MultiMedia> selectList, int maxSize) {
        Intent intent = new Intent();
        // Same as above with a caller-chosen limit, for example maxSize 4 with 1 selected gives 3.
        intent.putExtra(key_count, maxSize - selectList.size());
        BaseAct.open(activity, ImageSelectAct.class, intent, reqCode);
    }

    /**
     * The save and get helpers share fixed MemCacheUtil keys; the getters cast whatever is stored
     * back to ArrayList<MultiMedia> without a check.
     */
    public static void saveListImage(ArrayList<MultiMedia> listImage) {
        MemCacheUtil.putData("ImageSelectAct_list_img", listImage);
    }

    public static void saveListVideo(ArrayList<MultiMedia> listVideo) {
        MemCacheUtil.putData("ImageSelectAct_list_video", listVideo);
    }

    public static ArrayList<MultiMedia> getListImage() {
        return (ArrayList<MultiMedia>) MemCacheUtil.getData("ImageSelectAct_list_img");
    }

    public static ArrayList<MultiMedia> getListVideo() {
        return (ArrayList<MultiMedia>) MemCacheUtil.getData("ImageSelectAct_list_video");
    }

    public static ArrayList<MultiMedia> getSelect() {
        return (ArrayList<MultiMedia>) MemCacheUtil.getData(key_selectlist);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_mediaselect_list;
    }

    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.black);
        resultList = new ArrayList<>();
        saveListImage(mediasImage);
        MemCacheUtil.putData(key_selectlist, resultList);
        // Falls back to 9 when the screen was started without key_count.
        int count = getIntent().getIntExtra(key_count, 9);
        mediaTitle = new MediaTitle(mActivity);


        mediaTitle.imgLeft.setImageResource(R.drawable.ic_close_white_24dp);
        vClose = findViewById(R.id.mediaselect_close);
        ivDown = findViewById(R.id.mediaselect_iv_title);
        ivDown.setVisibility(View.GONE);
        vNext = (TextView) findViewById(R.id.mediaselect_tv_next);
        vNext.setText("完成");
        tvSelectCamer = (TextView) findViewById(R.id.mediaselect_tv_camer);
        vSelectText = findViewById(R.id.mediaselect_tv_text);
        vSelectText.setVisibility(View.GONE);
        tvSelectCamer.setText("拍照");
        tvTitle = (TextView) findViewById(R.id.mediaselect_tv_title);
        tvTitle.setText("图片");
        gridView = (GridView) findViewById(R.id.mediaselect_gridview);

        // Five views get the delayed click handler, but only close, next and camera act; clicks on
        // vSelectText or tvTitle do nothing.
        addClick(new OnClickDelayed() {
            @Override
            public void click(View view) {
                if (view == vClose) {
                    finish();
                } else if (view == vNext) {
                    // At least one image is required; otherwise a toast is shown and the screen
                    // stays open.
                    if (mImageAdapter.getSelectList().size() == 0) {
                        LogUtil.showToast("请选择至少一张图片");
                        return;
                    }
                    resultList.clear();
                    resultList.addAll(mImageAdapter.getSelectList());
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (view == tvSelectCamer) {
                    MediaCamerAct.openAll(mActivity);
                }
            }
        }, vClose, vNext, tvSelectCamer, vSelectText, tvTitle);

        mImageAdapter = new MediaSelectAdapter(mActivity, 4);
        mImageAdapter.showSelectIndicator(true);
        mImageAdapter.setMaxSelectImage(count);
        gridView.setAdapter(mImageAdapter);

        initLoaderImage();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; anything else leaves the screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                if (data != null) {
                    String path = data.getStringExtra("data");
                    if (path != null) {
                        File temp = new File(path);
                        MultiMedia media = new MultiMedia();
                        media.name = temp.getName();
                        media.path = path;// 文件路径
                        // The suffix check is case-sensitive: "a.jpg" gets mediaType 1, while
                        // "a.JPG" or "a.mp4" gets mediaType 3 with a fixed duration of 10000 ms.
                        if (media.name.endsWith(".jpg")
                                || media.name.endsWith(".jpeg")
                                || media.name.endsWith(".png")) {
                            media.mediaType = 1;
                        } else {
                            media.mediaType = 3;
                            media.duration = 10 * 1000;
                        }
                        media.size = temp.length();// 文件大小
                        // The captured file is appended to resultList, which is returned at once
                        // without the grid selection.
                        resultList.add(media);
                        setResult(Activity.RESULT_OK);
                        finish();
                        return;
                    }
                }
            } else if (requestCode == 50112) {
                // Finishes without setResult, so the caller receives the default RESULT_CANCELED.
                finish();
                return;
            } else if (requestCode == 52001) {
                // The grid selection is returned only when it is non-empty; otherwise the screen
                // stays open.
                if (mImageAdapter.getSelectList().size() > 0) {
                    resultList.clear();
                    resultList.addAll(mImageAdapter.getSelectList());
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Tells the adapter to restart whenever the activity comes back into view.
        mImageAdapter.reStart();
    }
}
