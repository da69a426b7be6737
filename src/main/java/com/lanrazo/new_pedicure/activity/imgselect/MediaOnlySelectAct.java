/*
 * Grid picker for local images, or for images plus videos, that hands the chosen items back
 * through MemCacheUtil instead of the result Intent. initView registers the live resultList and
 * the image and video lists under cache keys and builds the adapter. It then requests storage
 * permission, or Android 13 media permission, after a 250 ms delay. On success, one or two
 * LoaderManager loaders fill mediasImage and mediasVideo. Each loader callback rebuilds mediasAll
 * from both lists and posts a runnable that sorts it and pushes it to the adapter. Confirming,
 * taking a camera photo, or a selection from a child screen ends with RESULT_OK, and callers read
 * resultList through getSelect.
 */
package com.lanrazo.new_pedicure.activity.imgselect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.permission.PermissionRequest2;

import com.comm.androidutil.AndroidVersionUtil;
import com.comm.androidutil.FileUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseAct2;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.comm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

import me.nereo.multi_image_selector.bean.MultiFolder;
import me.nereo.multi_image_selector.bean.MultiMedia;

import me.nereo.multi_image_selector.data.ImageLoader;
import me.nereo.multi_image_selector.data.DataCallback;


/**
 * 选择图片 视频 共用类
 */
public class MediaOnlySelectAct extends BaseActHelp {

    MediaTitle mediaTitle;
    GridView gridView;
    MediaSelectAdapter mImageAdapter;
    View vClose, vNext;
    TextView tvTitle;

    ArrayList<MultiMedia> resultList;

    private static final String key_count = "count";

    public static final int reqCode = 202;

    private static final String key_gonegif = "key_gonegif";
    private static final String key_showCamer = "key_showCamer";

    private boolean goneGif;

    private boolean onlySelectImage;

    /**
     * Builds an Intent that launches through the BaseAct or BaseAct2 host, chosen by
     * LogUtil.isVscr, and names this class in the BaseAct_intent_key extra. The count is fixed at
     * 9, and no request code is attached, so the caller supplies one.
     */
    public static Intent getIntent(Activity activity, boolean onlySelectImage, boolean goneGif, boolean showCamer) {
        Intent intent = new Intent();
        intent.putExtra(key_select, onlySelectImage);
        intent.putExtra(key_count, 9);
        intent.putExtra(key_gonegif, goneGif);
        intent.putExtra(key_showCamer, showCamer);
        intent.setClass(activity, LogUtil.isVscr ? BaseAct.class : BaseAct2.class);
        intent.putExtra("BaseAct_intent_key", MediaOnlySelectAct.class.getName());
        return intent;
    }

    private static final String key_select = "onlyselectimage";

    /**
     * Sets the same extras as getIntent but launches through BaseAct.open with reqCode 202.
     */
    public static void open(Activity activity, boolean onlySelectImage, boolean goneGif, boolean showCamer) {
        Intent intent = new Intent();
        intent.putExtra(key_select, onlySelectImage);
        intent.putExtra(key_count, 9);
        intent.putExtra(key_gonegif, goneGif);
        intent.putExtra(key_showCamer, showCamer);
        BaseAct.open(activity, MediaOnlySelectAct.class, intent, reqCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_mediaselect_only;
    }

    /**
     * This is the same string as MediaSelectAct.key_selectlist, so the getSelect of both classes
     * reads the same cache entry.
     */
    private static final String key_selectlist = "MediaSelectAct_list_select";

    private static final String key_list_img = "MediaSelectAct_list_img";

    private static final String key_list_video = "MediaSelectAct_list_video";

    public static void saveListImage(ArrayList<MultiMedia> list) {
        MemCacheUtil.putData(key_list_img, list);
    }

    public static void saveListVideo(ArrayList<MultiMedia> list) {
        MemCacheUtil.putData(key_list_video, list);
    }

    public static ArrayList<MultiMedia> getListImage() {
        return (ArrayList<MultiMedia>) MemCacheUtil.getData(key_list_img);
    }

    public static ArrayList<MultiMedia> getListVideo() {
        return (ArrayList<MultiMedia>) MemCacheUtil.getData(key_list_video);
    }

    public static ArrayList<MultiMedia> getSelect() {
        return (ArrayList<MultiMedia>) MemCacheUtil.getData(key_selectlist);
    }

    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.black);
        resultList = new ArrayList<>();

        // The objects stored here are the activity's own final lists, which the loaders later
        // clear and refill in place. resultList is registered empty and is filled only just before
        // finishing with RESULT_OK.
        saveListImage(mediasImage);
        saveListVideo(mediasVideo);
        MemCacheUtil.putData(key_selectlist, resultList);

        int count = getIntent().getIntExtra(key_count, 9);
        // goneGif defaults to true when the extra is absent, but both open paths always set it.
        goneGif = getIntent().getBooleanExtra(key_gonegif, true);
        showCamer = getIntent().getBooleanExtra(key_showCamer, false);

        onlySelectImage = getIntent().getBooleanExtra(key_select, false);
        mediaTitle = new MediaTitle(mActivity);
        mediaTitle.imgLeft.setImageResource(R.drawable.ic_close_white_24dp);
        vClose = findViewById(R.id.mediaselect_close);
        vNext = findViewById(R.id.mediaselect_tv_next);
        tvTitle = findViewById(R.id.mediaselect_tv_title);

        if (onlySelectImage)
            tvTitle.setText("图片");
        else
            tvTitle.setText("图片和视频");

        gridView = (GridView) findViewById(R.id.mediaselect_gridview);

        // tvTitle is registered as well, but the handler reacts only to vClose and vNext.
        addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == vClose) {
                    finish();
                } else if (v == vNext) {
                    // With nothing selected, Next finishes without setting a result, exactly like
                    // close.
                    if (mImageAdapter.getSelectList().size() == 0) {
                        finish();
                        return;
                    }
                    resultList.clear();
                    resultList.addAll(mImageAdapter.getSelectList());
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }, vClose, vNext, tvTitle);
        mImageAdapter = new MediaSelectAdapter(mActivity, 3);
        // The camera permission request is created only when the camera tile is shown. A tap on
        // the tile triggers the request, and a grant opens the system camera.
        if (showCamer) {
            initPer();
            mImageAdapter.setShowCamer(showCamer);
            mImageAdapter.setCallCamerIml(new MediaSelectAdapter.CallCamerIml() {
                @Override
                public void callCamer() {
                    permisionUtil.request();
                }
            });
        }
        mImageAdapter.setOnlyImageOrVideo(false);
        mImageAdapter.showSelectIndicator(true);
        mImageAdapter.setMaxSelectImage(count);
        gridView.setAdapter(mImageAdapter);

        // A grant always loads images, and loads videos too unless the picker is image-only; it
        // also records isPerSuccess for onRestart. A denial shows a toast and closes the picker.
        PermissionRequest2.PermissionCallback permissionCallback = new PermissionRequest2.PermissionCallback() {
            @Override
            public void success() {
                isPerSuccess = true;
                if (onlySelectImage) {
                    initLoaderImage();
                } else {
                    initLoaderImage();
                    initLoaderVideo();
                }
            }

            @Override
            public void fail() {
                isPerSuccess = false;
                LogUtil.showToast("无法读取媒体文件");
                finish();
            }
        };

        // Android 13 asks for the granular media permissions that match the mode; older versions
        // ask for storage.
        if (AndroidVersionUtil.is13_0()) {
            // Android 13
            if (onlySelectImage) {
                perStorage = PermissionRequest2.requestImages(mActivity, permissionCallback);
            } else {
                perStorage = PermissionRequest2.requestImagesAndVideos(mActivity, permissionCallback);
            }
        } else {
            perStorage = PermissionRequest2.requestStorage(mActivity, permissionCallback);
        }
        perStorage.setUseSettingsDialog(true);
        mActivity.addRequestPermissions(perStorage);

        // The request runs 250 ms after initView, and onRestart reuses the same perStorage object
        // to ask again.
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                perStorage.request();
            }
        }, 250);

    }

    private File mTmpFile;
    private final static int REQUEST_CAMERA = 101;

    PermissionRequest2 permisionUtil;

    private void initPer() {
        permisionUtil = PermissionRequest2.requestCamera(mActivity, new PermissionRequest2.PermissionCallback() {
            @Override
            public void success() {
                showCameraAction();
            }

            @Override
            public void fail() {
                LogUtil.showToast("应用没有调用摄像头的权限");
            }
        });
        mActivity.addRequestPermissions(permisionUtil);
    }

    private void showCameraAction() {
        // 跳到系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            // The file name is built by appending _temp_camer, the current millisecond count and
            // .jpg directly to the DCIM path string.
            mTmpFile = new File(FileUtil.getDCIM(mActivity) + "_temp_camer" + System.currentTimeMillis() + ".jpg");
            if (mTmpFile.exists()) {
                mTmpFile.delete();
            }
            Uri outputUri = FileUtil.getFileUri(mActivity, mTmpFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // The camera answers with REQUEST_CAMERA in onActivityResult, which wraps mTmpFile as
            // an image item.
            mActivity.startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            LogUtil.showToast("没有系统相机");
        }
    }

    Comparator<MultiMedia> comparator = new Comparator<MultiMedia>() {
        @Override
        public int compare(MultiMedia o1, MultiMedia o2) {
            // Sorts by mediaId in descending order. The subtraction could overflow if mediaId values lie far
            // apart.
            return o2.mediaId - o1.mediaId;
        }
    };

    private PermissionRequest2 perStorage;

    private void initLoaderImage() {
        ImageLoader loaderImage = new ImageLoader(mActivity, new DataCallback() {
            @Override
            public void onData(ArrayList<MultiFolder> folders) {
                // A null or empty result leaves the previous lists untouched and never posts the
                // runnable, so the progress bar stays visible.
                if (folders == null) return;
                if (folders.size() <= 0) return;
                // A LinkedHashSet drops items repeated across folders while keeping first-seen
                // order, which depends on MultiMedia's equals and hashCode.
                Set<MultiMedia> list = new LinkedHashSet<>();
                for (MultiFolder folder : folders) {
                    if (folder.medias != null)
                        list.addAll(folder.medias);
                }

                mediasImage.clear();
                mediasImage.addAll(list);

                // mediasAll is rebuilt from the current image and video lists on every load.
                mediasAll.clear();
                mediasAll.addAll(mediasImage);
                mediasAll.addAll(mediasVideo);

                // Sorting and the adapter update run later through HandlerUtil.post, not inside
                // the loader callback.
                HandlerUtil.post(runnable);
            }
        }, goneGif);
        loaderImage.setSize(20 * 1024 * 1024, 2048);
        // Loader ids 1 for images and 0 for videos keep the two loaders apart, and
        // LoaderManager.initLoader reuses an existing loader that has the same id.
        mActivity.getLoaderManager().initLoader(1, null, loaderImage);
    }

    private void initLoaderVideo() {
        VideoFolderLoader loaderVideo = new VideoFolderLoader(mActivity, new DataCallback() {
            @Override
            public void onData(ArrayList<MultiFolder> folders) {
                if (folders == null) return;
                if (folders.size() <= 0) return;
                Set<MultiMedia> list = new LinkedHashSet<>();
                for (MultiFolder folder : folders) {
                    if (folder.medias != null)
                        list.addAll(folder.medias);
                }

                mediasVideo.clear();
                mediasVideo.addAll(list);
                mediasAll.clear();
                mediasAll.addAll(mediasImage);
                mediasAll.addAll(mediasVideo);

                HandlerUtil.post(runnable);
            }
        });
        // The video loader receives a minimum size of 100 * 1024 = 102,400 and a minimum duration
        // of 1000.
        loaderVideo.setMinSize(100 * 1024);
        loaderVideo.setMinDuration(1000);
        mActivity.getLoaderManager().initLoader(0, null, loaderVideo);
    }

    /**
     * These lists are final so the references cached in initView stay valid; they are only ever
     * cleared and refilled.
     */
    private final ArrayList<MultiMedia> mediasImage = new ArrayList<>();
    private final ArrayList<MultiMedia> mediasVideo = new ArrayList<>();
    private final ArrayList<MultiMedia> mediasAll = new ArrayList<>();

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // mediasAll is sorted in place before the adapter gets it, and the progress bar is
            // hidden after the first load that delivers data.
            Collections.sort(mediasAll, comparator);
            mImageAdapter.setData(mediasAll);
            findViewById(R.id.probar).setVisibility(View.GONE);
        }
    };

    private boolean showCamer = false;

    /**
     * Only RESULT_OK is handled, so a cancelled child screen leaves the picker open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A pick confirmed in the video viewer forwards RESULT_OK and closes this picker too.
            if (requestCode == LocalVideoViewAct.reqCodeBySelect) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (requestCode == 52001) {
                if (mImageAdapter.getSelectList().size() > 0) {
                    resultList.clear();
                    resultList.addAll(mImageAdapter.getSelectList());

                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } else if (requestCode == REQUEST_CAMERA) {
                // A camera result replaces any grid selection with a single item wrapping the temp
                // file, with mediaType 1.
                if (mTmpFile != null) {
                    resultList.clear();
                    MultiMedia item = new MultiMedia(mTmpFile.getAbsolutePath());
                    item.name = mTmpFile.getName();
                    item.mediaType = 1;
                    resultList.add(item);

                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } else if (requestCode == REQUEST_CAMERA) {
                if (data != null) {
                    String mCurrentPhotoPath = data.getStringExtra("data");
                    if (mCurrentPhotoPath != null) {
                        File file = new File(mCurrentPhotoPath);

                        MultiMedia multiMedia = new MultiMedia();
                        multiMedia.name = file.getName();
                        multiMedia.path = mCurrentPhotoPath;
                        if (multiMedia.name.endsWith(".jpg")
                                || multiMedia.name.endsWith(".jpeg")
                                || multiMedia.name.endsWith(".png")) {
                            multiMedia.mediaType = 1;
                        } else {
                            multiMedia.mediaType = 3;
                            multiMedia.duration = 1000 * 10;
                        }
                        multiMedia.size = file.length();

                        resultList.clear();
                        resultList.add(multiMedia);

                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                }
            }
        }
    }

    private boolean isPerSuccess = false;

    @Override
    public void onRestart() {
        super.onRestart();
        // On returning to this screen, the adapter is restarted if permission was granted;
        // otherwise the stored storage request is made again.
        if (isPerSuccess) {
            mImageAdapter.reStart();
        } else {
            perStorage.request();
        }
    }
}
