/*
 * A self-contained tip panel that grows and reveals a series of text messages, driven by
 * background threads that post each step to the main thread. showTip widens the child layout, then
 * grows its height, shows the two images, and types out one message one character at a time. After
 * an 8-second hold and a fade-out, it shrinks the height and grows it again for the next message.
 * After the last message it shrinks the width and hides the whole view. Every thread captures the
 * `generation` value current when it starts and stops once showTip bumps it or exit sets isExit.
 * tempW, tempH, index and len are shared between each thread and the steps it posts.
 */
package com.my.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;

//检测小提示
public class MyCheckTipView extends FrameLayout {
    /**
     * Bounds and steps are in dp, converted to pixels by setSize.
     */
    private final int maxWidth = 290;
    private final int maxHeight = 120;
    private final int minWidth = 90;
    private final int minHeight = 10;

    private final int stepWidth = 5;
    private final int stepHeight = 5;

    private boolean setShowMohu = true;
    private boolean isShowMohu = false;
    public MyCheckTipView(Context context) {
        super(context);
        init(context, null);
    }

    public MyCheckTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyCheckTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyCheckTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The layout must contain layout_child, textview, v_mohu, img1 and img2, or the lookups return
     * null and later calls fail.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.check_tip_15day_view, this, true);
        layoutChild = findViewById(R.id.layout_child);
        textView = findViewById(R.id.textview);
        viewMohu = findViewById(R.id.v_mohu);
        iv1 = findViewById(R.id.img1);
        iv2 = findViewById(R.id.img2);


        // The child's own params are edited and reapplied on every setSize. Fresh WRAP_CONTENT
        // params are only a fallback when the child has none.
        layoutParams = (FrameLayout.LayoutParams) layoutChild.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    View layoutChild;
    TextView textView;
    View viewMohu;
    ImageView iv1, iv2;
    FrameLayout.LayoutParams layoutParams;

    /**
     * Clears the text on every resize, so no text shows while the panel grows or shrinks.
     */
    private void setSize(int width, int height) {
        textView.setText("");
        layoutParams.width = DensityUtil.dip2px(getContext(), width);
        layoutParams.height = DensityUtil.dip2px(getContext(), height);
        layoutChild.setLayoutParams(layoutParams);
    }

    /**
     * Delay in ms between resize steps.
     */
    private final static int animTime = 45;
    /**
     * Bumping `generation` first makes any animation still running from an earlier call stop at
     * its next check. Its posted steps are also dropped, so repeated calls restart cleanly from
     * the minimum size.
     */
    public void showTip() {

        isExit = false;
        generation++;
        setVisibility(View.VISIBLE);
        setSize(minWidth,minHeight);
        showWidth();
    }
    /**
     * Only toggles the v_mohu view; the stored flag is not read elsewhere in the class.
     */
    public void showMohu(boolean showMohu){
        setShowMohu = showMohu;
        if(setShowMohu==false){
            viewMohu.setVisibility(View.GONE);
        }else{
            viewMohu.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Grows the width by 5 dp every 45 ms, from 90 to 290: 40 steps, about 1.8 s. It then hands
     * over to showHeight with the first message tag.
     */
    private void showWidth() {
        final int gen = generation;
        new Thread(() -> {
            tempW = minWidth;
            tempH = minHeight;
            while (true) {

                BackgroundThreadUtil.sleep(animTime);
                // Checked after each sleep so that exit or a restart stops the loop before it
                // posts another step.
                if (isExit || gen != generation) return;
                tempW += stepWidth;
                if (tempW >= maxWidth) {
                    postIfCurrent(gen, () -> showHeight(tag1));
                    return;
                } else {
                    // The posted setSize reads tempW and tempH when it runs on the main thread,
                    // not when it is posted.
                    postIfCurrent(gen, () -> setSize(tempW, tempH));
                }
            }
        }).start();
    }
    private int tempW;
    private int tempH;
    private boolean isExit = false;
    /**
     * Volatile so the background loops see the increment made by showTip on the main thread.
     */
    private volatile int generation;

    // A step posted by an animation that showTip has since restarted is dropped.
    private void postIfCurrent(int gen, Runnable r) {
        HandlerUtil.post(() -> { if (gen == generation) r.run(); });
    }

    /**
     * Alpha is reset to 1 because the previous message faded the text to 0. Height grows from 10
     * to 120 dp in 5 dp steps (22 steps), then showFull runs with the same tag.
     */
    private void showHeight(String tag) {
        textView.setAlpha(1f);
        final int gen = generation;
        new Thread(() -> {
            tempW = maxWidth;
            tempH = minHeight;
            while (true) {

                BackgroundThreadUtil.sleep(animTime);
                if (isExit || gen != generation) return;
                tempH += stepHeight;
                if (tempH >= maxHeight) {
                    postIfCurrent(gen, () -> showFull(tag));
                    return;
                } else {
                    postIfCurrent(gen, () -> setSize(tempW, tempH));
                }
            }
        }).start();
    }

    /**
     * Hides the images, then shrinks the height from 120 back to 10 dp. `tag` names the message to
     * show next.
     */
    private void hideHeight(String tag) {
        iv1.setVisibility(GONE);
        iv2.setVisibility(GONE);
        isShowMohu = false;
        final int gen = generation;
        new Thread(() -> {
            tempW = maxWidth;
            tempH = maxHeight;
            while (true) {

                BackgroundThreadUtil.sleep(animTime);
                if (isExit || gen != generation) return;
                tempH -= stepHeight;
                if (tempH <= minHeight) {
                    postIfCurrent(gen, () -> {
                        // The end tag closes the panel through hideWidth. Any other tag grows the
                        // height again for the next message.
                        if(tag.equals(_END_)){
                            hideWidth();
                        }else{
                            showHeight(tag);
                        }

                    });

                    return;
                } else {
                    postIfCurrent(gen, () -> setSize(tempW, tempH));
                }
            }
        }).start();
    }
    /**
     * Shrinks the width from 290 back to 90 dp, then hides the whole view.
     */
    private void hideWidth() {
        final int gen = generation;
        new Thread(() -> {
            tempW = maxWidth;
            tempH = minHeight;
            while (true) {

                BackgroundThreadUtil.sleep(animTime);
                if (isExit || gen != generation) return;
                tempW -= stepWidth;
                if (tempW <= minWidth) {
                    postIfCurrent(gen, () -> setVisibility(View.GONE));
                    return;
                } else {
                    postIfCurrent(gen, () -> setSize(tempW, tempH));
                }
            }
        }).start();
    }

    /**
     * Waits 200 ms after the panel reaches full size before starting the message that `tag`
     * selects.
     */
    private void showFull(String tag) {
        iv1.setVisibility(VISIBLE);
        iv2.setVisibility(VISIBLE);
        isShowMohu = true;
        final int gen = generation;
        HandlerUtil.postDelayed(()->{
            if (gen == generation) runTAG(tag);
        }, 200);

    }

    /**
     * Only stops the animation threads at their next check; the view stays at whatever size and
     * visibility it had.
     */
    public void exit() {
        isExit = true;
    }


    private final String tag1 = "text1";
    private final String tag2 = "text2";
    private final String tag3 = "text3";
    private final String tag4 = "text4";
    private final String tag5 = "text5";
    private final String _END_  ="end";

    /**
     * Delay in ms between revealing successive characters.
     */
    private static final int animTextTime = 135;
    /**
     * Reveals str by moving one transparent span to cover the range from index to the end, so each
     * pass shows one more leading character. For a 20-character string, index runs 1 to 19, giving
     * 19 posts and 18 pauses of 135 ms. The text is then held 8 s, faded, cleared, and the height
     * is shrunk with `tag` as the next step.
     */
    private void showTipText(SpannableString str, String tag) {
        len = str.length();
        index = 1;
        final int gen = generation;
        new Thread(() -> {
            while (true) {
                if (isExit || gen != generation) return;
                postIfCurrent(gen, () -> {
                    // Guards setSpan, which rejects ranges whose start is past the end or past the
                    // text length.
                    if (index <= len && len <= str.length()) {
                        // Setting the same span object again moves it rather than adding a second
                        // one.
                        str.setSpan(transSpan, index, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textView.setText(str);
                });
                if (++index < len) {
                    BackgroundThreadUtil.sleep(animTextTime);
                } else {
                    break;
                }
            }

            BackgroundThreadUtil.sleep(8000);
            // Fades alpha from 1.0 down to 0.1 in ten 80 ms steps; the final post sets it to 0.
            for (int i = 10; i > 0; i--) {
                if (isExit || gen != generation) return;
                float f = i * 0.1f;
                HandlerUtil.post(() -> {
                    textView.setAlpha(f);
                });
                BackgroundThreadUtil.sleep(80);
            }
            postIfCurrent(gen, () -> {
                textView.setAlpha(0f);
                textView.setText("");
                hideHeight(tag);
            });
        }
        ).start();
    }


    private final ForegroundColorSpan transSpan = new ForegroundColorSpan(Color.TRANSPARENT);
    private int len;
    private int index;

    private static final int showTextTime = 8000;


    private void init() {

    }
    /**
     * Maps each tag to its message; an unknown tag, including the end tag, does nothing.
     */
    private void runTAG(String tag){
        if(tag.equals(tag1)){
            showTipText1();
        }else if(tag.equals(tag2)){
            showTipText2();
        }else if(tag.equals(tag3)){
            showTipText3();
        }else if(tag.equals(tag4)){
            showTipText4();
        }else if(tag.equals(tag5)){
            showTipText5();
        }
    }

    /**
     * Each message passes the tag of the one after it, chaining text1 through text5 and then the
     * end tag.
     */
    private void showTipText1() {
        SpannableString str = new SpannableString("俏郎中脉诊系统是基于脉诊仪采集\n微电流应激反应数据的图谱 ");
        showTipText(str, tag2);
    }

    private void showTipText2() {
        SpannableString str = new SpannableString("利用人工智能大数据算法\n输出检测结果 ");
        showTipText(str, tag3);
    }

    private void showTipText3() {
        SpannableString str = new SpannableString("人体对重复外部刺激的反应\n会影响采集的数据图谱有效性 ");
        showTipText(str, tag4);
    }
    private void showTipText4() {
        SpannableString str = new SpannableString("如果您在最近15天内重复使用\n俏郎中或类似产品\n可能导致检测结果不可预期的误差 ");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFE3A6"));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#FFE3A6"));
        // Colors characters 6 up to 14 of this message.
        str.setSpan(colorSpan, 6, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors characters 32 (6+26) up to 39.
        str.setSpan(colorSpan2, 6+26, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showTipText(str, tag5);
    }
    private void showTipText5() {
        SpannableString str = new SpannableString("建议您每15天一检测\n俏郎中为您提供长期的健康监护 ");
        showTipText(str, _END_);
    }


}
