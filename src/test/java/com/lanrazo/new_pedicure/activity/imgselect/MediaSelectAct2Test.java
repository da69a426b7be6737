/*
 * Tests for the media picker MediaSelectAct2. One backs MediaStore with a provider holding one
 * photo and picks that photo in the grid. The other feeds a camera result straight into
 * onActivityResult. In both, the picker opened through MediaSelectAct2.open is built from the
 * captured intent on BaseAct2 or BaseAct, whichever the component names. The choice is then read
 * from MediaSelectAct.getSelect().
 */
package com.lanrazo.new_pedicure.activity.imgselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseAct2;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

/** Picking images: a photo taken from the picker comes back as the picked media. */
@RunWith(AppRunner.class)
public class MediaSelectAct2Test {

    /** The phone's picture store (MediaStore) holding one photo. */
    public static class PhoneMedia extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself. The test sets the path
         * before registering the provider.
         */
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so the row's six values must follow the
            // order of the columns the picker asks for.
            MatrixCursor c = new MatrixCursor(projection); // the picker's columns: path, name, date, type, size, id
            // Only image queries get the row: date 0, type 1, id 1, and the file's real length as
            // its size. Other queries return an empty cursor.
            if (uri.getPath().contains("/images/")) c.addRow(new Object[]{photo, "foot.jpg", 0L, 1, new File(photo).length(), 1});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPhotoOfThePhoneIsPickedInTheGrid() throws Exception {
        ApplicationUtil.saveApplication(RuntimeEnvironment.getApplication());
        BaseAct.setCrashFlag();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "foot.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 64×48 PNG is small, so 4096 padding bytes are added. They alone exceed the 2
            // KB cut.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.write(new byte[4096]); // the picker leaves out pictures under 2 KB
        }
        PhoneMedia.photo = photo.getAbsolutePath();
        // Registered under MediaStore.AUTHORITY, so the picker's media queries reach this
        // provider.
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        // Granted before the picker opens, so its permission check passes and it queries the
        // store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MediaSelectAct2.open(from, new ArrayList<>(), 9, MediaSelectAct2.enterType_media);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The host class is taken from the component name, so the test works with whichever host
        // open uses.
        Class<? extends BaseAct> host = next.getComponent().getClassName().endsWith("BaseAct2") ? BaseAct2.class : BaseAct.class;
        BaseAct picker = Robolectric.buildActivity(host, next).setup().get();
        GridView grid = picker.findViewById(R.id.mediaselect_gridview);
        // Polls at most 100 times. Each pass sleeps 20 ms of real time and idles 100 ms of looper
        // time, until the photo's cell appears.
        for (int i = 0; i < 100 && grid.getChildCount() == 0; i++) { // the photo's cell
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        grid.getChildAt(0).findViewById(R.id.checkmark_click).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the grid lays out again
        // The first and only selected cell shows selection number 1.
        assertEquals("1", ((TextView) grid.getChildAt(0).findViewById(R.id.checkmark)).getText().toString());
        picker.findViewById(R.id.mediaselect_tv_next).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The selection is read from MediaSelectAct, not from the result intent.
        assertEquals(photo.getAbsolutePath(), MediaSelectAct.getSelect().get(0).path);
    }

    @Test
    public void takenPhotoIsPicked() throws Exception {
        ApplicationUtil.saveApplication(RuntimeEnvironment.getApplication());
        BaseAct.setCrashFlag();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MediaSelectAct2.open(from, new ArrayList<>(), 9, MediaSelectAct2.enterType_media);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MediaSelectAct2.class.getName(), next.getStringExtra(BaseAct.intent_key));
        Class<? extends BaseAct> host = next.getComponent().getClassName().endsWith("BaseAct2") ? BaseAct2.class : BaseAct.class;
        BaseAct picker = Robolectric.buildActivity(host, next).setup().get();

        File photo = new File(picker.getCacheDir(), "foot.jpg");
        // An empty file is enough here, since no grid lists it and no size filter applies to this
        // path.
        assertTrue(photo.createNewFile());
        // Request code 101 with the photo's path in the data extra, as the camera step returns it.
        picker.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("data", photo.getAbsolutePath()));

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<MultiMedia> picked = MediaSelectAct.getSelect();
        assertEquals(1, picked.size());
        assertEquals(photo.getAbsolutePath(), picked.get(0).path);
        // mediaType 1, the same value the provider row in the other test gives the image type
        // column.
        assertEquals(1, picked.get(0).mediaType);
    }
}
