/*
 * Turns the MediaStore video cursor into a list of folders. The first folder holds every video
 * that passes the filter, and one more folder is added for each parent directory. The loader
 * framework calls onCreateLoader to query the store, then onLoadFinished with the cursor. The
 * folders go to the DataCallback given to the constructor. The minimum size and minimum duration
 * must be set before the load runs.
 */
package com.lanrazo.new_pedicure.activity.imgselect;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiFolder;
import me.nereo.multi_image_selector.bean.MultiMedia;
import me.nereo.multi_image_selector.data.DataCallback;
import me.nereo.multi_image_selector.data.LoaderM;

/**
 * Builds folders from the external video store, leaving out videos smaller or shorter than the
 * minimums; the video counterpart of the image loader.
 */
public class VideoFolderLoader extends LoaderM implements LoaderManager.LoaderCallbacks {
    /**
     * The columns read in onLoadFinished, each looked up by name through getColumnIndexOrThrow.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DURATION,
    };

    private final Context mContext;
    private final DataCallback mLoader;
    /**
     * In bytes; the default of 1 drops videos whose size is 0.
     */
    private long minSize = 1;
    /**
     * In milliseconds, as MediaStore's DURATION is. With 1000, an 800 ms clip is skipped.
     */
    private long minDuration = 1000;

    public VideoFolderLoader(Context context, DataCallback loader) {
        mContext = context;
        mLoader = loader;
    }

    public void setMinSize(long size) {
        minSize = size;
    }

    public void setMinDuration(long duration) {
        minDuration = duration;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // No selection, so every external video is returned, newest first by descending _ID.
        return new CursorLoader(mContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                null, null, MediaStore.Video.Media._ID + " DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        ArrayList<MultiFolder> folders = new ArrayList<>();
        // Added first, so the "all videos" folder is always at index 0, even when no video passes
        // the filter.
        MultiFolder allFolder = new MultiFolder("所有视频");
        folders.add(allFolder);
        Cursor data = (Cursor) obj;
        if (data != null) {
            // The loader can deliver the same cursor again, so it is rewound before the moveToNext
            // loop.
            data.moveToPosition(-1);
        }
        while (data != null && data.moveToNext()) {
            String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            long size = data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            long vtime = data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            // A video below either minimum is left out of every folder. For example, with a
            // minSize of 1 and a minDuration of 1000, a 0-byte file or a 999 ms clip is skipped.
            if (size < minSize || vtime < minDuration) {
                continue;
            }
            String dir = getParent(path);
            MultiMedia mi = new MultiMedia(path, data.getString(data.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)),
                    data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)), 3, size,
                    data.getInt(data.getColumnIndexOrThrow(MediaStore.Video.Media._ID)), dir);
            mi.vtime = vtime;
            allFolder.addMedia(mi);
            // hasDir gives -1 when no folder matches dir yet; otherwise it gives the index of the
            // existing folder.
            int position = hasDir(folders, dir);
            if (position != -1) {
                folders.get(position).addMedia(mi);
            } else {
                MultiFolder folder = new MultiFolder(dir);
                // The folder keeps the full parent directory of the file, while dir is the value
                // used to match folders.
                folder.path = new File(path).getParent();
                folder.addMedia(mi);
                folders.add(folder);
            }
        }
        // Called even when the cursor is null; the caller then gets only the empty "all videos"
        // folder.
        mLoader.onData(folders);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
