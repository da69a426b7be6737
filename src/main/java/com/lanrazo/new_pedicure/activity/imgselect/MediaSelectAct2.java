/*
 * Lets the user pick images and/or videos from device storage in a grid and hands the picks back
 * to the caller. The caller stores a preselected list in MemCacheUtil and passes its key in the
 * intent. The activity publishes resultList under "MediaSelectAct_list_select" and fills that same
 * object before finishing. initView reads the extras and requests a media or storage permission
 * that depends on the Android version. It then starts one or two loaders, whose callbacks rebuild
 * the shared media lists and post one runnable that refreshes the grid and rebuilds the merged
 * folder list for the folder dialog.
 */
package com.lanrazo.new_pedicure.activity.imgselect;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.comm.androidutil.AndroidVersionUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.comm.R;

import app.permission.PermissionRequest2;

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

import com.garmera.MediaCamerAct;

public class MediaSelectAct2 extends BaseActHelp {
    /**
     * Entry modes: image loads only pictures, video loads only videos, and media (the default)
     * loads both. camer opens the camera first and, once permission is granted, also loads both.
     */
    public static final int enterType_image = 0;
    public static final int enterType_video = 1;
    public static final int enterType_camer = 2;
    public static final int enterType_media = 3;
    MediaTitle mediaTitle;
    View vClose;
    TextView tvTitle;
    View ivDown;
    TextView vNext;
    GridView gridView;
    MediaSelectAdapter mImageAdapter;
    /**
     * Starts with the preselected items and is the object cached for the caller. It is cleared and
     * refilled rather than replaced, so the caller's cached reference sees the final picks.
     */
    ArrayList<MultiMedia> resultList;
    PermissionRequest2 perStorage;

    /**
     * 照片视频排序
     */
    Comparator<MultiMedia> comparator = new Comparator<MultiMedia>() {
        // Used both for the full media list in the runnable and for each merged folder in
        // initFolderData.
        @Override
        public int compare(MultiMedia o1, MultiMedia o2) {
            // Sorts in descending order of mediaId, so entries with larger mediaId come first.
            return o2.mediaId - o1.mediaId;
        }
    };

    /**
     * 缓存图片列表
     */
    private final ArrayList<MultiMedia> mediasImage = new ArrayList<>();
    /**
     * 缓存视频列表
     */
    private final ArrayList<MultiMedia> mediasVideo = new ArrayList<>();
    /**
     * 全部列表
     */
    private final ArrayList<MultiMedia> mediasAll = new ArrayList<>();
    /**
     * 显示的数据
     */
    private final ArrayList<MultiMedia> mediasAdapterList = new ArrayList<>();
    /**
     * 图片文件夹列表
     */
    private final ArrayList<MultiFolder> mediasImageFolder = new ArrayList<>();
    /**
     * 视频文件夹列表
     */
    private final ArrayList<MultiFolder> mediasVideoFolder = new ArrayList<>();
    /**
     * 全部文件夹列表
     */
    private final ArrayList<MultiFolder> mediasAllFolder = new ArrayList<>();
    /**
     * 临时视频文件夹列表
     */
    private final ArrayList<MultiFolder> tempFolderList = new ArrayList<>();

    /**
     * Posted after every loader callback, including empty ones, so it may run once or twice. Each
     * run re-sorts mediasAll and replaces whatever the grid showed with the full list. It also
     * hides the progress bar, toggles the title, and rebuilds the folder list from the current
     * folder lists.
     */
    private final Runnable runnable=new Runnable() {
        @Override
        public void run() {
            Collections.sort(mediasAll, comparator);
            mediasAdapterList.clear();
            mediasAdapterList.addAll(mediasAll);
            mImageAdapter.setData(mediasAdapterList);
            findViewById(R.id.probar).setVisibility(View.GONE);
            // A disabled title gets no clicks, so the folder dialog cannot be opened while there
            // is no media.
            if (mediasAll.size() == 0) {
                tvTitle.setEnabled(false);
                ivDown.setVisibility(View.GONE);
            } else {
                tvTitle.setEnabled(true);
                ivDown.setVisibility(View.VISIBLE);
            }

            initFolderData();
        }
    };

    /**
     * Key of the caller's preselected list. If it is missing, or nothing is cached under it, the
     * activity finishes in initView.
     */
    private String fromDataKey = null;

    private int enterType = enterType_media;//进入方式，0图片，1视频，2照相
    /**
     * Default only; initView overwrites it from the "maxSize" extra, whose own default is also 9.
     */
    private int maxSize = 9;
    /**
     * Set by the permission callback and read in onRestart to decide between refreshing the
     * adapter and asking for permission again.
     */
    private boolean isPerSuccess = false;

    /**
     * Caches the preselected list under "mediaSelect_" plus the current milliseconds and sends
     * that key in the intent. The activity is started with request code 5601.
     */
    public static void open(Activity act, ArrayList<MultiMedia> list, int maxSize, int enterType) {
        Intent intent = new Intent();
        String key = "mediaSelect_" + System.currentTimeMillis();
        MemCacheUtil.putData(key, list);
        intent.putExtra("key", key);
        intent.putExtra("maxSize", maxSize);
        intent.putExtra("enterType", enterType);
        BaseAct.open(act, MediaSelectAct2.class, intent, 5601);
    }

    /**
     * Builds the same extras as open but returns the intent, so the caller chooses how to start
     * it.
     */
    public static Intent getOpenIntnet(Activity act, ArrayList<MultiMedia> list, int maxSize, int enterType) {
        Intent intent = new Intent();
        String key = "mediaSelect_" + System.currentTimeMillis();
        MemCacheUtil.putData(key, list);
        intent.putExtra("key", key);
        intent.putExtra("maxSize", maxSize);
        intent.putExtra("enterType", enterType);
        return BaseAct.getStartIntent(act, intent, MediaSelectAct2.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_mediaselect_list2;
    }

    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.black);
        // Created and cached before any early finish, so the cached entry exists even when the
        // activity closes right away.
        resultList = new ArrayList<>();

        MediaSelectAct.saveListImage(mediasImage);
        MediaSelectAct.saveListVideo(mediasVideo);
        MemCacheUtil.putData("MediaSelectAct_list_select", resultList);

        mediaTitle = new MediaTitle(mActivity);
        mediaTitle.imgLeft.setImageResource(R.drawable.ic_close_white_24dp);

        vClose = findViewById(R.id.mediaselect_close);
        ivDown = findViewById(R.id.mediaselect_iv_title);
        vNext = (TextView) findViewById(R.id.mediaselect_tv_next);
        vNext.setText("确定");
        tvTitle = (TextView) findViewById(R.id.mediaselect_tv_title);
        tvTitle.setOnClickListener(v -> showSelectDialog());
        gridView = (GridView) findViewById(R.id.mediaselect_gridview);
        // Handles close and confirm. Confirm refuses an empty selection; otherwise it copies the
        // adapter's selection into resultList, sets RESULT_OK and finishes.
        addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == vClose) {
                    finish();
                    return;
                }
                if (v == vNext) {
                    if (mImageAdapter.getSelectList().size() == 0) {
                        LogUtil.showToast("请选择至少一张图片或视频");
                        return;
                    }
                    // Clearing first drops the preselected items copied in at start-up, so the
                    // result is exactly the adapter's current selection.
                    resultList.clear();
                    resultList.addAll(mImageAdapter.getSelectList());
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }
            }
        }, vClose, vNext);

        maxSize = getIntent().getIntExtra("maxSize", 9);
        mImageAdapter = new MediaSelectAdapter(mActivity, 4);
        mImageAdapter.showSelectIndicator(true);
        gridView.setAdapter(mImageAdapter);

        fromDataKey = getIntent().getStringExtra("key");
        // The returns skip the permission and loader setup, so nothing else starts for a bad
        // launch.
        if (fromDataKey == null) {
            finish();
            return;
        }
        ArrayList<MultiMedia> olds = (ArrayList<MultiMedia>) MemCacheUtil.getData(fromDataKey);
        if (olds == null) {
            finish();
            return;
        }
        // The preselected items go into resultList and are marked in the adapter, so they appear
        // selected and count toward the maxSize limit.
        resultList.addAll(olds);
        mImageAdapter.setSelectedByMedia(olds);
        mImageAdapter.setMaxSelectImage(maxSize);

        enterType = getIntent().getIntExtra("enterType", enterType_media);
        PermissionRequest2.PermissionCallback callback = new PermissionRequest2.PermissionCallback() {
            @Override
            public void success() {
                isPerSuccess = true;
                // Image loads only pictures and video only videos. camer and media fall through to
                // the else branch and load both.
                if (enterType == enterType_image) {
                    initLoaderImage();
                } else if (enterType == enterType_video) {
                    initLoaderVideo();
                } else {
                    initLoaderImage();
                    initLoaderVideo();
                }
            }

            @Override
            public void fail() {
                // On failure the user is told the media cannot be read, and the activity closes
                // with no result set.
                isPerSuccess = false;
                LogUtil.showToast("无法读取媒体文件");
                finish();
            }
        };
        // On Android 13 and later a media-specific permission matching enterType is requested;
        // older versions use the general storage permission.
        if (AndroidVersionUtil.is13_0()) {
            if (enterType == enterType_image) {
                perStorage = PermissionRequest2.requestImages(mActivity, callback);
            } else if (enterType == enterType_video) {
                perStorage = PermissionRequest2.requestVideo(mActivity, callback);
            } else {
                perStorage = PermissionRequest2.requestImagesAndVideos(mActivity, callback);
            }
        } else {
            perStorage = PermissionRequest2.requestStorage(mActivity, callback);
        }
        perStorage.setUseSettingsDialog(true);
        // Registering with the activity lets it deliver the permission outcome to this request,
        // which can fall back to a settings dialog.
        mActivity.addRequestPermissions(perStorage);
        // In camera mode the permission is not requested here. It is asked for in onRestart once
        // the activity comes back while isPerSuccess is still false.
        if (enterType == enterType_camer) {
            MediaCamerAct.openAll(mActivity);
        } else {
            HandlerUtil.postDelayed(() -> perStorage.request(), 250);
        }
    }

    /**
     * Image loader with loader id 1, kept distinct from the video loader's id 0 so both can run on
     * one LoaderManager.
     */
    private void initLoaderImage() {
        ImageLoader imageLoader = new ImageLoader(mActivity, new DataCallback() {
            @Override
            public void onData(ArrayList<MultiFolder> folders) {
                mediasImageFolder.clear();
                // An empty result clears this kind's folders and posts the runnable without
                // changing the media lists.
                if (folders == null || folders.size() == 0) {
                    HandlerUtil.post(runnable);
                    return;
                }
                mediasImageFolder.addAll(folders);
                // The LinkedHashSet keeps the first-seen order and drops media that equal one
                // already added from an earlier folder.
                Set<MultiMedia> set = new LinkedHashSet<>();
                for (MultiFolder mdia : folders) {
                    ArrayList<MultiMedia> medias = mdia.medias;
                    if (medias != null) {
                        set.addAll(medias);
                    }
                }
                mediasImage.clear();
                mediasImage.addAll(set);
                // mediasAll is rebuilt from both kind lists. Whichever loader reports second
                // therefore also carries the other's results, and the runnable's sort sets the
                // final order.
                mediasAll.clear();
                mediasAll.addAll(mediasImage);
                mediasAll.addAll(mediasVideo);

                HandlerUtil.post(runnable);
            }
        }, false);
        imageLoader.setSize(1024 * 1024 * 20, 2048);
        mActivity.getLoaderManager().initLoader(1, null, imageLoader);

    }

    /**
     * Video counterpart of initLoaderImage, with loader id 0.
     */
    private void initLoaderVideo() {
        VideoFolderLoader videoLoader = new VideoFolderLoader(mActivity, new DataCallback() {

            @Override
            public void onData(ArrayList<MultiFolder> folders) {
                mediasVideoFolder.clear();
                if (folders == null || folders.size() == 0) {
                    HandlerUtil.post(runnable);
                    return;
                }
                mediasVideoFolder.addAll(folders);
                Set<MultiMedia> set = new LinkedHashSet<>();
                for (MultiFolder mdia : folders) {
                    ArrayList<MultiMedia> medias = mdia.medias;
                    if (medias != null) {
                        set.addAll(medias);
                    }
                }
                mediasVideo.clear();
                mediasVideo.addAll(set);
                mediasAll.clear();
                mediasAll.addAll(mediasImage);
                mediasAll.addAll(mediasVideo);

                HandlerUtil.post(runnable);
            }
        });
        // The thresholds passed are 100 * 1024 = 102400 for size and 1500 for duration.
        videoLoader.setMinSize(100 * 1024);
        videoLoader.setMinDuration(1500);
        mActivity.getLoaderManager().initLoader(0, null, videoLoader);
    }

    /**
     * Builds the folder list shown by the dialog. If either kind has no folders, the non-empty
     * folders of both are simply concatenated, images first. Otherwise the first folder of each
     * kind leads the list unconditionally, and later image folders are merged with matching video
     * folders.
     */
    private void initFolderData() {
        if (mediasImageFolder.size() == 0 || mediasVideoFolder.size() == 0) {
            mediasAllFolder.clear();
            for (MultiFolder mdia : mediasImageFolder) {
                if (mdia.medias != null && mdia.medias.size() > 0) {
                    mediasAllFolder.add(mdia);
                }
            }
            for (MultiFolder mdia : mediasVideoFolder) {
                if (mdia.medias != null && mdia.medias.size() > 0) {
                    mediasAllFolder.add(mdia);
                }
            }
        } else {
            mediasAllFolder.clear();
            tempFolderList.clear();
            tempFolderList.addAll(mediasVideoFolder);
            // Index 0 of each kind is placed separately below, so the first video folder is
            // removed from the match candidates.
            tempFolderList.remove(0);
            mediasAllFolder.add(mediasImageFolder.get(0));
            mediasAllFolder.add(mediasVideoFolder.get(0));
            for (int i = 1; i < mediasImageFolder.size(); i++) {
                MultiFolder multiFolder = mediasImageFolder.get(i);
                boolean had = false;
                // merge image and video folders with the same name and id
                for (MultiFolder folder : tempFolderList) {
                    // Folders match on equal name and on folderId being the same reference or equal, so two
                    // null folderId values also match.
                    if (multiFolder.name.equals(folder.name) && (multiFolder.folderId == folder.folderId || multiFolder.folderId.equals(folder.folderId))) {
                        // Example: image folders [I0, Cam, Pics] and video folders [V0, Cam] give
                        // [I0, V0, merged Cam, Pics]. The merged Cam is a new folder with both
                        // media lists, sorted newest mediaId first.
                        MultiFolder folder1 = new MultiFolder(multiFolder.name);
                        folder1.addMedias(multiFolder.medias);
                        folder1.addMedias(folder.medias);
                        folder1.count = folder1.medias.size();
                        Collections.sort(folder1.medias, comparator);

                        // The matched video folder is removed so it is not appended again at the
                        // end; the break keeps the loop from iterating the list after the removal.
                        tempFolderList.remove(folder);
                        if (folder1.count > 0) {
                            mediasAllFolder.add(folder1);
                        }
                        had = true;
                        break;
                    }
                }
                if (!had) {
                    if (multiFolder.medias != null && multiFolder.medias.size() > 0) {
                        mediasAllFolder.add(multiFolder);
                    }
                }
            }
            // Video folders that matched no image folder are appended after all image folders,
            // skipping empty ones.
            if (tempFolderList.size() > 0) {
                for (MultiFolder folder1 : tempFolderList) {
                    if (folder1.medias != null && folder1.medias.size() > 0) {
                        mediasAllFolder.add(folder1);
                    }
                }
            }
        }
    }

    /**
     * Created on first use and reused afterwards.
     */
    private MediaFolderSelectDialog mediaFolderSelectDialog;

    /**
     * The last folder chosen in the dialog, passed back to it as the current selection.
     */
    private MultiFolder multiFolder = null;

    private void showSelectDialog() {
        if (mediaFolderSelectDialog == null) {
            mediaFolderSelectDialog = new MediaFolderSelectDialog(mActivity, new MediaFolderSelectDialog.OnItemSelect() {

                @Override
                public void select(MultiFolder folder) {
                    // Shows only the chosen folder's media and its name as the title. A later
                    // runnable run puts the full list back in the grid.
                    multiFolder = folder;
                    tvTitle.setText(folder.name);
                    mediasAdapterList.clear();
                    mediasAdapterList.addAll(folder.medias);
                    mImageAdapter.setData(mediasAdapterList);
                }

            });
        }
        mediaFolderSelectDialog.showDialog(mActivity.newRootView, mediasAll, mediasAllFolder, multiFolder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 carries a file path in the "data" extra. 50112 closes the activity, and
        // 52001 confirms like the confirm button if something is selected. Other request codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                if (data != null) {
                    String path = data.getStringExtra("data");
                    if (path != null) {
                        File f = new File(path);
                        // The new file is appended to resultList, so it is returned together with
                        // the preselected items rather than the grid selection.
                        MultiMedia media = new MultiMedia();
                        media.name = f.getName();
                        media.path = path;
                        // The extension check is case sensitive, so only lowercase .jpg, .jpeg or
                        // .png count as images; anything else is stored as the other kind with duration
                        // set to 10000.
                        if (media.name.endsWith(".jpg") || media.name.endsWith(".jpeg") || media.name.endsWith(".png")) {
                            media.mediaType = 1;
                        } else {
                            media.mediaType = 3;
                            media.duration = 10000L;
                        }
                        media.size = f.length();
                        resultList.add(media);
                        setResult(Activity.RESULT_OK);
                    }
                    // Finishes even when the path is null, but RESULT_OK is set only when a file
                    // was added.
                    finish();
                    return;
                } else {
                    // Without data, only camera mode closes; the other modes stay on the grid.
                    if (enterType == enterType_camer) {
                        finish();
                        return;
                    }
                }
            } else if (requestCode == 50112) {
                finish();
                return;
            } else if (requestCode == 52001 && mImageAdapter.getSelectList().size() > 0) {
                resultList.clear();
                resultList.addAll(mImageAdapter.getSelectList());
                setResult(Activity.RESULT_OK);
                finish();
                return;
            }
        } else {
            // A cancelled or failed result closes the activity only in camera mode.
            if (enterType == enterType_camer) {
                finish();
                return;
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // After permission was granted the adapter is refreshed. Otherwise the permission is
        // requested again, which covers camera mode and a return from the settings screen.
        if (isPerSuccess) {
            mImageAdapter.reStart();
        } else {
            perStorage.request();
        }
    }
}
