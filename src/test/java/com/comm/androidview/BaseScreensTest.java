/*
 * Opens the library's screens through the static open helpers the app uses. It then builds BaseAct
 * from the intent recorded on a plain Activity and checks each screen's content and the result it
 * hands back. The tests cover country selection by list and by letter bar, image zoom and paging,
 * fragment restore after recreation, the multi-image selector against fake media providers, and
 * the update check against a local HTTP server. Loader and network work runs off the main thread,
 * so those tests poll: sleep, idle the main looper, and check again.
 */
package com.comm.androidview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.mywidget.PinyingScollSelectWidget;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.activity.CountrySelectActivity;
import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.androidview.activity.ImageZoomInActivity;
import com.comm.help.CountryCodeUtil;
import com.solvefen.UpdateManager;
import com.sun.net.httpserver.HttpServer;
import com.telvivan.pedicurecommutil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.selector.MultiImageSelectorBuilder;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.bean.MultiMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's screens, started the way the app opens them. */
@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class BaseScreensTest {

    @Before
    public void setUp() {
        BaseAct.setCrashFlag();
    }

    /**
     * Under Robolectric, open only records the intent on from. This builds and runs BaseAct from
     * that intent to get the screen itself.
     */
    private BaseAct startHelper(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(BaseAct.class, intent).setup().get();
    }

    @Test
    public void countrySelectReturnsTheTappedCountry() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAct.open(from, CountrySelectActivity.class, CountrySelectActivity.req_code);
        BaseAct act = startHelper(from);
        RecyclerView list = act.findViewById(R.id.RecyclerView);
        // Measuring with 0 is an unspecified spec, and the tall layout makes sure the holder for
        // position 1 exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        CountryCodeUtil.Mode mode = CountryCodeUtil.getDataList().get(1);
        TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_country_name);
        assertEquals(mode.countryName, name.getText().toString());
        name.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // The result is getModeStr of the tapped entry, returned with RESULT_OK, and the screen
        // finishes.
        assertEquals(CountryCodeUtil.getModeStr(mode), shadowOf(act).getResultIntent().getStringExtra("data"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void countrySelectLetterBarPicksTheLetterDrawnUnderTheFinger() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAct.open(from, CountrySelectActivity.class, CountrySelectActivity.req_code);
        BaseAct act = startHelper(from);
        PinyingScollSelectWidget bar = act.findViewById(R.id.head_country_scoll);
        String[] letters = CountryCodeUtil.getIndexs();
        int last = letters.length - 1;
        float cell = bar.getHeight() / (letters.length + 1); // as the bar draws its letters
        float y = last * cell + cell * 0.75f; // on the last letter, which sits just above the baseline (last + 1) * cell
        long t = SystemClock.uptimeMillis();
        // A down event at the bar's horizontal middle must put the letter under the finger into
        // the popup text.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        assertEquals(letters[last], bar.popupTextView.getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
    }

    @Test
    public void imageZoomShowsTheCachedBitmapAndDropsIt() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The bitmap is passed through the memory cache under "zoom_key". assertSame checks that
        // the very instance is shown, and destroying the screen must remove the entry.
        ImageZoomInActivity.open(bitmap, "zoom_key", from);
        org.robolectric.android.controller.ActivityController<BaseAct> controller =
                Robolectric.buildActivity(BaseAct.class, shadowOf(from).getNextStartedActivity()).setup();
        ImageView image = controller.get().findViewById(R.id.touch_img);
        assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals("图片详情", ((TextView) controller.get().findViewById(R.id.title_text)).getText().toString());
        controller.destroy();
        assertNull(MemCacheUtil.getData("zoom_key"));
    }

    @Test
    public void aFragmentScreenShowsItsFragmentOnceAfterARotation() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BaseAct.open(from, com.lanrazo.new_pedicure.module.commlib.CommNullFragment.class);
        org.robolectric.android.controller.ActivityController<BaseAct> controller =
                Robolectric.buildActivity(BaseAct.class, shadowOf(from).getNextStartedActivity()).setup();
        controller.recreate(); // as a rotation does, with the fragment's saved state
        // Exactly one fragment means restoring the saved state did not add a second copy.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void imageInfoPagesThroughTheImages() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The start index 1 opens the second image, and the title counts from 1, giving (2/3).
        // Turning the pager updates the title.
        ImageInfoActivity.setImageData(from, 1, null, "file:///a.jpg", "file:///b.jpg", "file:///c.jpg");
        BaseAct act = startHelper(from);
        TextView title = act.findViewById(R.id.title_text);
        assertEquals("图片详情(2/3)", title.getText().toString());
        ((ViewPager) act.findViewById(R.id.touch_img)).setCurrentItem(2);
        assertEquals("图片详情(3/3)", title.getText().toString());
    }

    /** Three images in the media store. */
    public static class Images extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            // The cursor takes the caller's projection as its column names, so the row values line
            // up only if the loader asks for the columns in this order.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 1; i <= 3; i++) {
                // path, name, date added, MIME type (not read: every row is an image), size, id
                c.addRow(new Object[]{"/sdcard/DCIM/Camera/" + i + ".jpg", i + ".jpg", 1000L + i, 0, 2048L, i});
            }
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void multiImageSelectHandsBackAtMostTheAllowedCount() throws InterruptedException {
        // Registering under MediaStore.AUTHORITY sends the loader's media store queries to Images.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        ArrayList<MultiMedia> result = new ArrayList<>();
        boolean[] told = {false};
        // The callback is registered under "picked", the same key passed to create, so commit's
        // message sets told.
        HandlerUtil.regCallback("test", "picked", () -> told[0] = true);
        MultiImageSelectorBuilder builder = MultiImageSelectorBuilder.create(result, "picked").setMultiSelect(2);
        // The builder's intent is copied and pointed explicitly at the activity class.
        Intent intent = new Intent(builder.intent).setClass(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class);
        MultiImageSelectorActivity act = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        GridView grid = act.findViewById(R.id.grid);
        // the media store is read on a loader's own thread
        for (int i = 0; i < 100 && grid.getAdapter().getCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Three taps with a limit of 2: the first two are picked and the third is refused.
            grid.performItemClick(null, i, i);
        }
        TextView commit = act.findViewById(R.id.title_text_right);
        assertEquals("完成(2/2)", commit.getText().toString());
        commit.performClick();
        // Idles the main looper so any work commit posted to it has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, result.size());
        // Position 0 holds 1.jpg, the first item tapped.
        assertEquals("/sdcard/DCIM/Camera/1.jpg", result.get(0).path);
        assertTrue(told[0]);
        assertTrue(act.isFinishing());
    }

    /** A media store that gives no cursor, as when storage is unavailable. */
    public static class NoMedia extends Images {
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) { return null; }
    }

    @Test
    public void mediaSelectOpensWhenTheMediaStoreGivesNoCursor() throws InterruptedException {
        Robolectric.setupContentProvider(NoMedia.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(MultiImageSelectorBuilder.create(new ArrayList<>(), "picked").intent)
                .setClass(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class);
        MultiImageSelectorActivity act = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        // With no cursor there is nothing to wait for, so the test runs a fixed second of polling
        // and then expects an empty grid instead of a crash.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, ((GridView) act.findViewById(R.id.grid)).getAdapter().getCount());
    }

    @Test
    public void updateCheckOffersANewerVersion() throws Exception {
        // Port 0 takes a free port on the loopback address. The handler answers with a reply
        // claiming versionNo 99.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/version", ex -> {
            byte[] body = "{\"errcode\":0,\"data\":{\"versionNo\":99,\"versionStr\":\"9.9\",\"url\":\"http://127.0.0.1/a.apk\",\"descr\":\"新功能\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            Activity act = Robolectric.buildActivity(Activity.class).setup().get();
            UpdateManager.checkUpdate("http://127.0.0.1:" + server.getAddress().getPort() + "/version", act, false, true, "fp");
            Dialog dialog = null;
            // Polls for at most 5 s until a dialog appears, since the check runs off the main
            // thread.
            for (int i = 0; i < 100 && dialog == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                dialog = ShadowDialog.getLatestDialog();
            }
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
        } finally {
            // The server stops in finally, so its port is released even when an assertion fails.
            server.stop(0);
        }
    }
}
