/*
 * Tests for the app's custom views under Robolectric. Each test builds a view on a plain Activity,
 * measures and lays it out or draws it onto a bitmap or a recording Canvas, and checks positions,
 * sizes, colours, drawn text, or state after touch events and API calls. The layout and event
 * helpers keep measurement and touch setup the same across tests. The last test opens
 * TestWidgetAct inside BaseAct and checks the mention markers it inserts.
 */
package com.bradenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.my.widget.MyFlowLayout;
import android.mywidget.FlowLayout;
import android.mywidget.TabLayout;
import android.mywidget.TouchImageView;
import android.mywidget.ViewPageIndex;
import android.mywidget.myview.RadarChartView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.CacheViewAdapter;
import com.comm.androidview.CommViewHolder;
import com.lanrazo.new_pedicure.R;
import com.my.widget.BliFrameLayout;
import com.my.widget.HeadEditText;
import com.my.widget.SexWidget;
import com.prilatia.widget.CheckReportLineView;
import com.widget.NumberPicker;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class WidgetsTest {
    /**
     * A fresh activity is built before each test and serves as the Context for the views.
     */
    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The width is always exact. A negative h leaves the height unbounded so the view picks its
     * own, and the layout call then uses that measured height.
     */
    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                h < 0 ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        : View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, v.getMeasuredHeight());
    }

    private static MotionEvent event(long time, int action, float x, float y) {
        // Down time and meta state are 0. Only the event time varies, which matters where the gaps
        // between taps are checked.
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    @Test
    public void flowLayoutWrapsChildrenThatDoNotFit() {
        FlowLayout flow = new FlowLayout(act);
        // Three 40×20 children in a width of 100: two fit on the first row at x 0 and 40, ending
        // at 80. The third would end at 120, so it wraps to x 0, y 20, giving a height of 40 and
        // line counts [2, 1].
        for (int i = 0; i < 3; i++) {
            flow.addView(new View(act), new ViewGroup.MarginLayoutParams(40, 20));
        }
        layout(flow, 100, -1);
        assertEquals(40, flow.getMeasuredHeight());
        assertEquals(40, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(20, flow.getChildAt(2).getTop());
        assertEquals(Arrays.asList(2, 1), flow.lineCounts);
    }

    @Test
    public void myFlowLayoutShowsOneChildPerAdapterItem() {
        MyFlowLayout flow = new MyFlowLayout(act);
        List<String> data = new ArrayList<>(Arrays.asList("a", "b", "c"));
        // The adapter must produce one child per item. After "a" is removed, notifyDataSetChanged
        // must leave two children with "b" first.
        flow.setChildIml(new CacheViewAdapter<String>(data, flow, R.layout.widget_edittext_center_click) {
            @Override
            public void convert(CommViewHolder holder, String item, int position) {
                ((TextView) holder.getView(R.id.search_et)).setText(item);
            }
        });
        assertEquals(3, flow.getChildCount());
        data.remove(0);
        flow.notifyDataSetChanged();
        assertEquals(2, flow.getChildCount());
        assertEquals("b", ((TextView) flow.getChildAt(0)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void radarChartPlacesEachValueOnItsAxis() {
        RadarChartView chart = new RadarChartView(act);
        // Values are fractions of the radius. 1.0 reaches the tip of axis 0 at (100, 30). 0.5 lies
        // 35 px out along axis 1, at 100 + 35·sin120° ≈ 130 and 100 + 35·0.5 ≈ 117. (160, 135) is
        // axis 1's full-radius tip, which the 0.5 value must not reach.
        chart.setData(new double[]{1.0, 0.5, 0.0});
        layout(chart, 200, 200);
        // Real pixels are drawn only because the test runs in NATIVE graphics mode, and the
        // getPixel checks depend on that.
        Bitmap bm = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bm));
        int purple = 0xFF9343FF;
        // radius 70 around (100, 100); axis 0 points up, axis 1 is 120 degrees further clockwise
        assertEquals(purple, bm.getPixel(100, 30));
        assertEquals(purple, bm.getPixel(130, 117));
        assertNotEquals(purple, bm.getPixel(160, 135));
    }

    @Test
    public void checkReportLineShowsAPercentageSeriesWithOneValueLikeItsDefault() {
        CheckReportLineView line = new CheckReportLineView(act);
        line.setValues(50, 60, 80, 40, 68, 75); // three reports; the second percentage is 68
        layout(line, 300, 200);
        List<String> labels = new ArrayList<>();
        // This Canvas records each drawText call instead of drawing. The check therefore covers
        // which labels appear and in what order, not where they are.
        line.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        assertEquals(Arrays.asList("50", "60", "80", "40", "68", "75"), labels);
    }

    @Test
    public void viewPageIndexWrapsSelectionAndSizesToItsDots() {
        ViewPageIndex index = new ViewPageIndex(act);
        index.setIndexCount(3);
        // Selecting 4 with three dots wraps to 4 mod 3 = 1.
        index.selectIndex(4);
        assertEquals(1, index.selectedIndex);
        index.setIndexCount(5);
        index.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(8, View.MeasureSpec.EXACTLY));
        // By the spacing rule the next test checks, 64 = 4 × (8 + 6) + 8, which corresponds to a 6
        // px gap between five dots of height 8.
        assertEquals(64, index.getMeasuredWidth());
    }

    @Test
    public void viewPageIndexSpacesPaddedDotsByHeightPlusPadding() {
        ViewPageIndex index = new ViewPageIndex(act);
        index.setIndexCount(3);
        index.setIndexPadding(6); // 6 px here, less than the 8 px height
        index.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(8, View.MeasureSpec.EXACTLY));
        index.layout(0, 0, index.getMeasuredWidth(), 8);
        List<Float> centres = new ArrayList<>();
        // Records circle centres instead of drawing. With a radius of half the height (4), centres
        // step by the height plus the padding (8 + 6 = 14): 4, 18, 32.
        index.draw(new Canvas(Bitmap.createBitmap(100, 8, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                centres.add(cx);
            }
        });
        assertEquals(Arrays.asList(4f, 18f, 32f), centres);
        assertEquals(36, index.getMeasuredWidth()); // the last dot ends at 32 + 4
    }

    @Test
    public void touchImageViewZoomsOnDoubleTap() {
        TouchImageView image = new TouchImageView(act);
        // A 100×50 bitmap in a 200×200 view fits at min(200/100, 200/50) = 2, which is the base
        // scale checked after drawing.
        image.setImageDrawable(new BitmapDrawable(act.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        layout(image, 200, 200);
        Bitmap bm = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bm));
        image.draw(new Canvas(bm));
        assertEquals(2f, image.baseScale, 0.001f);
        long t = SystemClock.uptimeMillis() + 1000;
        // Down, up 50 ms later, then down 100 ms after the up count as a double tap. The matrix's
        // x-scale entry must go from the base 2 to 3, and the view must report that it is zoomed.
        image.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, 50, 50));
        image.onTouchEvent(event(t + 50, MotionEvent.ACTION_UP, 50, 50));
        image.onTouchEvent(event(t + 150, MotionEvent.ACTION_DOWN, 50, 50));
        float[] m = new float[9];
        image.drawMatrix.getValues(m);
        assertEquals(3f, m[0], 0.001f);
        assertTrue(image.isZoomed);
    }

    @Test
    public void numberPickerDragStepsValueWithinRangeAndTellsListener() {
        NumberPicker picker = new NumberPicker(act);
        picker.setMinValue(1);
        picker.setMaxValue(12);
        picker.setValue(11);
        picker.setWrapSelectorWheel(false);
        List<String> changes = new ArrayList<>();
        picker.setOnValueChangedListener((p, oldVal, newVal) -> changes.add(oldVal + ">" + newVal));
        layout(picker, 300, -1);
        // The test takes one row to be a fifth of the picker's height.
        float row = picker.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        picker.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, 150, 300));
        // A drag up of three rows would move 11 to 14, but without wrapping the value stops at the
        // maximum of 12. The listener is told once, "11>12".
        picker.onTouchEvent(event(t + 10, MotionEvent.ACTION_MOVE, 150, 300 - 3 * row));
        picker.onTouchEvent(event(t + 20, MotionEvent.ACTION_UP, 150, 300 - 3 * row));
        assertEquals(12, picker.getValue());
        assertEquals(Arrays.asList("11>12"), changes);
        picker.setWrapSelectorWheel(true);
        // With wrapping on, 13 goes past the maximum of 12 and lands on 1.
        picker.setValueSmooth(13, true);
        assertEquals(1, picker.getValue());
    }

    @Test
    public void sexWidgetKeepsAtMostOneChoice() {
        SexWidget sex = new SexWidget(act);
        // The getter is three-valued: null with nothing checked, FALSE for the girl button, and
        // TRUE after setValue(true), which also unchecks the girl button. setNull returns it to
        // null.
        assertNull(sex.getCheck());
        sex.rndGirl.setChecked(true);
        assertEquals(Boolean.FALSE, sex.getCheck());
        sex.setValue(true);
        assertEquals(Boolean.TRUE, sex.getCheck());
        assertFalse(sex.rndGirl.isChecked());
        sex.setNull();
        assertNull(sex.getCheck());
    }

    @Test
    public void headEditTextKeepsItsHeadAndReportsTheRest() {
        HeadEditText edit = new HeadEditText(act);
        List<Integer> lengths = new ArrayList<>();
        edit.setTextChange(lengths::add);
        // The head text stays at the start of the field even after setText(""). getTextString and
        // the listener see only what follows the head: a length of 3 after "abc" and 0 at the end.
        edit.setHeadText("症状描述: ", "");
        edit.append("abc");
        assertEquals("abc", edit.getTextString().toString());
        edit.setText("");
        assertEquals("症状描述: ", edit.getText().toString());
        assertEquals("", edit.getTextString().toString());
        assertEquals(Integer.valueOf(0), lengths.get(lengths.size() - 1));
        assertTrue(lengths.contains(3));
    }

    @Test
    public void bliFrameLayoutKeepsItsRatio() {
        BliFrameLayout frame = new BliFrameLayout(act);
        // The 375:812 ratio applied to the fixed width of 150 gives 150 × 812 / 375 = 324.8,
        // reported as 324. The 300 offered by layout is ignored in favour of setWidthPix.
        frame.setBliValue(375, 812);
        frame.setWidthPix(150);
        layout(frame, 300, -1);
        assertEquals(150, frame.getMeasuredWidth());
        assertEquals(324, frame.getMeasuredHeight());
    }

    @Test
    public void tabLayoutFollowsThePagerAndTurnsItOnClick() {
        ViewPager pager = new ViewPager(act);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "tab" + position;
            }
        });
        TabLayout tabs = new TabLayout(act);
        tabs.setTabTextColors(0xFF999999, 0xFFFF0000);
        // Tabs take their count and titles from the pager's adapter. Selecting a page must move
        // the tab selection and give that tab the selected colour, and clicking a tab must turn
        // the pager. The strip of tab views is the TabLayout's first child.
        tabs.setupWithViewPager(pager);
        assertEquals(3, tabs.getTabCount());
        pager.setCurrentItem(2);
        assertEquals(2, tabs.getSelectedTabPosition());
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(0xFFFF0000, ((TextView) strip.getChildAt(2)).getCurrentTextColor());
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void testWidgetScreenOpensAndMarksItsMentions() {
        BaseAct.setCrashFlag();
        // BaseAct hosts the screen class whose name is passed under intent_key.
        Intent intent = new Intent(act, BaseAct.class).putExtra(BaseAct.intent_key, TestWidgetAct.class.getName());
        BaseAct screen = Robolectric.buildActivity(BaseAct.class, intent).setup().get();
        // Runs posts queued on the main looper for up to one second before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Editable text = ((EditText) screen.findViewById(R.id.edit_text)).getText();
        // each mention replaces the trigger character before the caret with one marked character
        assertEquals("\u200b88888" + "6666666" + "\u200b" + "88" + "\u200b", text.toString());
        // There is one ImageSpan per zero-width-space marker in the text.
        assertEquals(3, text.getSpans(0, text.length(), ImageSpan.class).length);
    }
}
