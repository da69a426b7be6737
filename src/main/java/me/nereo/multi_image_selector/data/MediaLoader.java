/*
 * Scans the external Files table for images and videos and groups the kept items into folders for
 * a DataCallback. onCreateLoader selects rows whose media type is image or video, newest
 * DATE_ADDED first. onLoadFinished then applies separate filters to each type, using the limits
 * set through the setters, and sends the folder list to the callback once per load. The list
 * always starts with two fixed folders, one for every kept item and one for every kept video. One
 * folder per parent directory follows, in the order the directories are first met.
 */
package me.nereo.multi_image_selector.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiFolder;
import me.nereo.multi_image_selector.bean.MultiMedia;

/**
 * 多媒体加载器
 * <p/>
 * 各类视频和图片加载
 * <p/>
 */
public class MediaLoader extends LoaderM implements LoaderManager.LoaderCallbacks {
    String MEDIA_PROJECTION[] = {
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DURATION,
    };

    Context mContext;
    DataCallback mLoader;

    //过滤条件
    private boolean goneGif;
    /**
     * Defaults: videos must be at least 1 byte, while the video maximum and both image bounds are
     * off at -1.
     */
    private long maxSizeVideo = -1;
    private long minSizeVideo = 1;
    private long minSizeImage = -1;
    private long maxSizeImage = -1;
    /**
     * Durations are in milliseconds, so by default videos shorter than one second are dropped and
     * there is no upper limit.
     */
    private long minVtime = 1000;
    private long maxVtime = -1;

    public MediaLoader(Context context, DataCallback loader, boolean gone) {
        mContext = context;
        mLoader = loader;
        goneGif = gone;
    }

    /**
     * 视频[范围：最小值]
     *
     * @param size
     */
    public void setVideoMinSize(long size) {
        // Negative sizes are ignored; passing 0 lets zero-byte videos through, since the filter
        // keeps a video whenever its size is not below this value.
        if (size >= 0)
            this.minSizeVideo = size;
    }

    /**
     * 视频[范围：最大值]
     *
     * @param size
     */
    public void setVideoMaxSize(long size) {
        // Only positive values take effect; a value of 1 is stored but the filter ignores it,
        // since it applies the maximum only above 1.
        if (size > 0)
            this.maxSizeVideo = size;
    }


    /**
     * 图片
     *
     * @param maxSize
     * @param minSize
     */
    public void setSize(long maxSize, long minSize) {
        // Unlike the video setters this stores its values unchecked; either bound of 1 or less
        // disables itself in the filter.
        this.maxSizeImage = maxSize;
        this.minSizeImage = minSize;
    }

    /**
     * 视频
     *
     * @param vtime
     */
    public void setMinVtime(long vtime) {
        // A value of 0 removes the duration floor; negative values are ignored.
        if (vtime >= 0)
            this.minVtime = vtime;
    }

    /**
     * 视频
     *
     * @param vtime
     */
    public void setMaxVtime(long vtime) {
        // Same rule as the video maximum size: 0 and negatives are ignored, and 1 is stored but
        // disables the check.
        if (vtime > 0)
            this.maxVtime = vtime;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri uri = MediaStore.Files.getContentUri("external");
        // The selection keeps only rows whose MEDIA_TYPE is the image or video constant, so other
        // files in the table never reach onLoadFinished.
        CursorLoader imageLoader = new CursorLoader(mContext, uri,
                MEDIA_PROJECTION,
                // 类型
                MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " OR "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");          //按图片加入时间反序，最新加入的排前面

        return imageLoader;
    }

    @Override
    public void onLoadFinished(Loader cursorLoader, Object obj) {
        ArrayList<MultiFolder> folders = new ArrayList<>();
        MultiFolder allMediaFolder = new MultiFolder("所有文件");
        folders.add(allMediaFolder);
        // Second fixed folder: every video.
        MultiFolder imgFolder = new MultiFolder("所有视频");
        folders.add(imgFolder);

        Cursor data = (Cursor) obj;
        // A null cursor yields only the two fixed folders.
        if (data != null) {
            // Rewinds the cursor so that a re-delivered cursor is read from its first row.
            data.moveToPosition(-1);
        }
        while (data != null && data.moveToNext()) {
            String path = data.getString(data
                    .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            String name = data
                    .getString(data
                            .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
            long dateTime = data.getLong(data
                    .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
            // MediaStore uses 1 for images and 3 for videos, the two values tested below.
            int type = data.getInt(data
                    .getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
            long size = data.getLong(data
                    .getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
            int id = data.getInt(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            long vtime = data.getLong(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION));

            // 图片
            if (type == 1) {
                // 过滤1
                if ((goneGif && path != null && (path.endsWith("gif") || path.endsWith("GIF"))) || size < 1) {
                    continue;
                }
                // 过滤2 -- 过滤:大小
                if (minSizeImage > 1 && size < minSizeImage) {
                    continue;
                }
                // 过滤3 -- 过滤:大小
                if (maxSizeImage > 1 && size > maxSizeImage) {
                    continue;
                }

                //图片 ---
                String dir = getParent(path);

                MultiMedia mi = new MultiMedia(path, name, dateTime, type, size, id, dir);

                //全部文件
                allMediaFolder.addMedia(mi);

                // The directory search runs over the whole list, including the two fixed folders
                // at positions 0 and 1.
                int folderPosition = hasDir(folders, dir);
                if (folderPosition != -1) {
                    folders.get(folderPosition).addMedia(mi);
                } else {
                    MultiFolder folder = new MultiFolder(dir);
                    folder.path = new File(path).getParent();
                    folder.addMedia(mi);
                    folders.add(folder);
                }
            }
            // 视频
            else if (type == 3) {
                //过滤：小视频
                if (size < minSizeVideo) {
                    // This check has no off value; with the default of 1 it drops zero-byte
                    // videos, and 0 lets every non-negative size pass.
                    continue;
                }
                //过滤：大视频
                if (maxSizeVideo > 1 && size > maxSizeVideo) {
                    continue;
                }

                // 过滤：最小时长
                if (vtime < minVtime) {
                    // Example: a 900 ms clip is dropped under the default minVtime of 1000.
                    continue;
                }
                // 过滤：最大时长
                if (maxVtime > 1 && vtime > maxVtime) {
                    continue;
                }

                String dir = getParent(path);

                MultiMedia mi = new MultiMedia(path, name, dateTime, type, size, id, dir);
                // Only video items get their duration set here.
                mi.vtime = vtime;

                allMediaFolder.addMedia(mi);
                // A kept video ends up in three folders: all files, all videos, and the folder for
                // its directory.
                imgFolder.addMedia(mi);

                int folderPosition = hasDir(folders, dir);
                if (folderPosition != -1) {
                    folders.get(folderPosition).addMedia(mi);
                } else {
                    MultiFolder folder = new MultiFolder(dir);
                    folder.path = new File(path).getParent();
                    folder.addMedia(mi);
                    folders.add(folder);
                }
            }
        }
        mLoader.onData(folders);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Do nothing
    }



}
