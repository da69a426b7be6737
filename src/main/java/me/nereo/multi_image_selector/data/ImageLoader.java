/*
 * Queries the device's external image store and groups the images that pass its filters into
 * folders for a DataCallback. A LoaderManager calls onCreateLoader to build a CursorLoader sorted
 * by descending row id. onLoadFinished then walks the cursor, drops rows by the GIF flag and by
 * the byte-size limits set through setSize, and files each kept image in a fixed first folder
 * holding every image and in a folder for its parent directory. The finished list goes to the
 * callback once per load, even when the cursor is null.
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

public class ImageLoader extends LoaderM implements LoaderManager.LoaderCallbacks {
    /**
     * Column order here does not matter for reading, since each value is looked up by name with
     * getColumnIndexOrThrow.
     */
    String IMAGE_PROJECTION[] = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media._ID,
    };

    private boolean goneGif;

    Context mContext;
    DataCallback mLoader;
    /**
     * Both limits stay at -1, which disables them, until setSize is called; any value of 1 or less
     * also leaves a bound off.
     */
    private long minSize = -1;
    private long maxSize = -1;

    public ImageLoader(Context context, DataCallback loader, boolean gone) {
        mContext = context;
        mLoader = loader;
        goneGif = gone;
    }

    /**
     * Takes the maximum first; for example setSize(5000000, 0) keeps only images of at most
     * 5,000,000 bytes, with no lower bound.
     */
    public void setSize(long maxSize, long minSize) {
        this.maxSize = maxSize;
        this.minSize = minSize;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return new CursorLoader(mContext, imageUri, IMAGE_PROJECTION,
                                null, null, MediaStore.Images.Media._ID + " DESC");

    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        ArrayList<MultiFolder> folders = new ArrayList<>();
        MultiFolder allMediaFolder = new MultiFolder("所有图片");
        folders.add(allMediaFolder);

        Cursor data = (Cursor) obj;

        if (data == null) {
            mLoader.onData(folders);
            return;
        }
        // Rewinds so the loop starts at the first row even if this cursor was already walked by an
        // earlier delivery.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            String path = data.getString(data
                                         .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            String name = data
                    .getString(data
                               .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
            long dateTime = data.getLong(data
                                         .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
            // Every row comes from the image store, so the stored type is the image type.
            int type = 1;
            long size = data.getLong(data
                                     .getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
            int id = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

            // Zero-size rows are always dropped; the GIF test matches only an all-lower or
            // all-upper "gif" suffix, so a name ending in "Gif" is kept.
            if ((goneGif && path != null && (path.endsWith("gif") || path.endsWith("GIF"))) || size < 1) {
                continue;
            }
            if (minSize > 1 && size < minSize) {
                continue;
            }
            if (maxSize > 1 && size > maxSize) {
                continue;
            }

            String dir = getParent(path);

            MultiMedia mi = new MultiMedia(path, name, dateTime, type, size, id, dir);
            allMediaFolder.addMedia(mi);
            // The code treats -1 as no existing folder; the search also covers the all-images
            // folder at position 0.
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
        mLoader.onData(folders);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Do nothing
    }

}
