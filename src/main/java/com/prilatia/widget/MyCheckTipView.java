/*
 * Plays a staged tip animation inside the inflated child box. The width grows, then the height, a
 * fixed message is typed out and faded, and the height shrinks; this repeats through five stage
 * keys before the width shrinks and the view hides. Each timed loop runs on a new background
 * thread from startWorker and hands view changes to HandlerUtil.post. The volatile worker field
 * names the one thread allowed to continue, so cancelled() and postIfCurrent drop work from
 * replaced threads or after stop(). boxWidth, boxHeight, charIndex and textLength are shared
 * between those threads and the posted steps, and all box sizes are in dp.
 */
package com.prilatia.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.check.R;

/**
 * 检测流程提示框
 */
public class MyCheckTipView extends FrameLayout {

    /**
     * With steps of 5 at about 45 ms per tick, the width takes 40 ticks to go between 90 and 290,
     * and the height takes 22 ticks to go between 10 and 120.
     */
    public final      int                  maxWidth        = 290;   //提示框最大宽
    public final      int                  expandedHeight  = 120;   //提示框扩张后的高
    public final      int                  collapsedWidth  = 90;    //提示框收缩后的宽
    public final      int                  minHeight       = 10;    //提示框最小高
    public final      int                  shrinkStep      = 5;     //缩放步长
    public final      int                  growStep        = 5;     //扩张步长
    public final      String               stageKey1       = "text1"; //第一阶段
    public final      String               stageKey2       = "text2"; //第二阶段
    public final      String               stageKey3       = "text3"; //第三阶段
    public final      String               stageKey4       = "text4"; //第四阶段
    public final      String               stageKey5       = "text5"; //第五阶段
    public final      String               stageKeyEnd     = "end";   //结束阶段
    /**
     * Color 0 is fully transparent, so this span hides the not-yet-typed tail while that text
     * keeps its place in the layout.
     */
    public final      ForegroundColorSpan  highlightSpan   = new ForegroundColorSpan(0);
    public            boolean              stopped         = false;
    /**
     * Only the thread stored here may keep animating. Each startWorker call replaces it, and older
     * threads detect this through cancelled().
     */
    private volatile  Thread               worker;
    public            boolean              blurEnabled     = true;
    public            boolean              tipShowing      = false;
    public            View                 childView;
    public            FrameLayout.LayoutParams childParams;
    public            TextView             messageView;

    public ImageView leftImage;

    public ImageView rightImage;

    public View blurView;

    public int             charIndex;        //打字时当前字符索引
    public int             textLength;       //打字文本长度
    public int             boxWidth;
    public int             boxHeight;

    public MyCheckTipView(Context context) {
        super(context);
        initView(context, null);
    }

    public MyCheckTipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    public MyCheckTipView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context, attributeSet);
    }

    /**
     * blurView is found in initView, which every constructor calls before this can run.
     */
    public void setBlurEnabled(boolean enabled) {
        this.blurEnabled = enabled;
        if (enabled) {
            blurView.setVisibility(VISIBLE);
        } else {
            blurView.setVisibility(GONE);
        }
    }

    /**
     * Starting again replaces worker, so any loop left running from an earlier start exits at its
     * next check. stop() resets neither the box size nor the visibility.
     */
    public void start() {
        this.stopped = false;
        setVisibility(VISIBLE);
        setBoxSize(collapsedWidth, minHeight);
        startGrowWidth();
    }

    public void stop() {
        this.stopped = true;
    }

    /**
     * worker is assigned before start(), so the new thread's first cancelled() check already sees
     * itself as current.
     */
    private void startWorker(Runnable task) {
        worker = new Thread(task);
        worker.start();
    }

    /**
     * True after stop(), or once another worker has replaced the calling thread.
     */
    private boolean cancelled() {
        return this.stopped || Thread.currentThread() != worker;
    }

    // A step posted by a worker that start() has since replaced is dropped.
    private void postIfCurrent(Runnable r) {
        // Captures the posting thread, so the comparison is made when the posted step runs, not
        // when it is queued.
        Thread self = Thread.currentThread();
        HandlerUtil.post(() -> { if (worker == self) r.run(); });
    }

    public final void initView(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.check_tip_15day_view, this, true);
        this.childView = findViewById(R.id.layout_child);
        TextView textView = findViewById(R.id.textview);
        this.messageView = textView;
        this.blurView = findViewById(R.id.v_mohu);
        leftImage = (ImageView) findViewById(R.id.img1);
        rightImage = (ImageView) findViewById(R.id.img2);
        // The child's existing params object is reused for every resize; wrap-content params are
        // created only when the child has none.
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) this.childView.getLayoutParams();
        this.childParams = lParams;
        if (lParams == null) {
            this.childParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }

    public final void startGrowWidth() {
        startWorker(() -> growWidth());
    }

    /**
     * Each tick sleeps 1000/22 = 45 ms, checks for cancellation, then widens the box by growStep.
     * Widths 95 through 285 are posted as resizes, and reaching 290 hands over to the first stage
     * instead.
     */
    public final void growWidth() {
        boxWidth = collapsedWidth;
        boxHeight = minHeight;
        while (true) {
            BackgroundThreadUtil.sleep(1000 / 22);
            if (cancelled()) {
                return;
            }
            boxWidth += growStep;
            if (boxWidth >= maxWidth) {
                postIfCurrent(() -> startFirstStage());
                return;
            }
            // The posted step reads boxWidth when it runs, so a late step shows the newest width
            // rather than the one at posting time.
            HandlerUtil.post(() -> resizeDuringWidthGrow());
        }
    }


    public final void resizeDuringWidthGrow() {
        setBoxSize(boxWidth, boxHeight);
    }

    public final void startFirstStage() {
        startExpand(stageKey1);
    }

    public final void startExpand(String key) {
        // Restores full opacity, since the previous stage's fade-out left messageView at 0.
        this.messageView.setAlpha(1f);
        startWorker(() -> expandThenShow(key));
    }

    /**
     * The height rises from 10 in steps of 5. Heights 15 through 115 are posted as resizes, and
     * reaching 120 moves on to showStage.
     */
    public final void expandThenShow(String key) {
        //提示框展开
        boxWidth = maxWidth;
        boxHeight = minHeight;
        while (true) {
            BackgroundThreadUtil.sleep(1000 / 22);
            if (cancelled()) {
                return;
            }
            boxHeight += growStep;
            if (boxHeight >= expandedHeight) {
                postIfCurrent(() -> showStage(key));
                return;
            }
            HandlerUtil.post(() -> resizeDuringHeightGrow());
        }
    }

    public final void resizeDuringHeightGrow() {
        setBoxSize(boxWidth, boxHeight);
    }

    public final void showStage(String key) {
        showThenDispatch(key);
    }

    public final void showThenDispatch(String key) {
        leftImage.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
        tipShowing = true;
        // Captures the finished expand thread; the dispatch 200 ms later runs only if no newer
        // worker has started in between.
        Thread current = worker;
        HandlerUtil.postDelayed(() -> { if (worker == current) dispatchStage(key); }, 200);
    }

    /**
     * Each stage shows its own fixed message and names the next key, from stageKey1 through
     * stageKey5 and then stageKeyEnd. An unknown key does nothing.
     */
    public final void dispatchStage(String key) {
        if (key.equals(this.stageKey1)) {
            showIntroText();
        } else if (key.equals(this.stageKey2)) {
            showTheoryText();
        } else if (key.equals(this.stageKey3)) {
            showSensorText();
        } else if (key.equals(this.stageKey4)) {
            showReportText();
        } else if (key.equals(this.stageKey5)) {
            showAdviceText();
        }
    }

    public final void showIntroText() {
        String message = "\u4e2d\u533b\u9ed1\u79d1\u6280\uff012\u5206\u949f\u5feb\u68c0\n\u65e0\u521b\u3001\u65e0\u8f90\u5c04\u3001\u4fbf\u643a";

        SpannableString msg1 = new SpannableString(message);
        typeText(msg1, stageKey2);
    }

    public final void showTheoryText() {
        String message = "\u4ee5\u4e2d\u533b\u7684\u9634\u9633\u4e94\u884c\u3001\u85cf\u8c61\u3001\u7ecf\u7edc\n\u6574\u5957\u7406\u8bba\u4e3a\u4f9d\u636e";

        SpannableString msg2 = new SpannableString(message);
        typeText(msg2, stageKey3);
    }

    public final void showSensorText() {

        String message = "\u57fa\u4e8e\u667a\u80fd\u4f53\u68c0\u4eea\u91c7\u96c6\u7684\u4eba\u4f53\n\u751f\u7269\u7535\u5e94\u6fc0\u53cd\u5e94\u6570\u636e\u56fe\u8c31";

        SpannableString msg3 = new SpannableString(message);
        typeText(msg3, stageKey4);
    }

    public final void showReportText() {
        String message = "\u5229\u7528\u4eba\u5de5\u667a\u80fd\u548c\u5927\u6570\u636e\u7b97\u6cd5\n\u8f93\u51fa\u4e2d\u533b\u68c0\u6d4b\u62a5\u544a";

        SpannableString ss = new SpannableString(message);
        typeText(ss, stageKey5);
    }


    public final void showAdviceText() {
        String message = "\u5efa\u8bae\u60a8\u6bcf15\u5929\u68c0\u6d4b\u4e00\u6b21\n\u957f\u671f\u8fde\u7eed\u7684\u68c0\u6d4b\u548c\u76d1\u62a4";
        SpannableString ss = new SpannableString(message);
        typeText(ss, stageKeyEnd);
    }

    //逐字显示文本，结束后进入下一阶段
    public final void typeText(SpannableString text, String key) {
        // charIndex starts at 1, so the first posted frame shows one character. textLength is set
        // before the worker starts.
        textLength = text.length();
        charIndex = 1;
        startWorker(() -> runTyping(text, key));
    }

    /**
     * Posts a reveal step every 135 ms. Once charIndex reaches textLength, the full text stays for
     * 8 s, then alpha steps down 1.0, 0.9 … 0.1 every 80 ms before resetAndFade. A 20-character
     * message gets 19 reveal steps, and the last one runs with charIndex = 20, showing all the
     * text.
     */
    public final void runTyping(SpannableString text, String key) {
        while (!cancelled()) {
            HandlerUtil.post(() -> revealText(text));
            charIndex++;
            if (charIndex >= textLength) {
                BackgroundThreadUtil.sleep(8000);
                for (int i = 10; i > 0; i--) {
                    if (cancelled()) {
                        return;
                    }
                    // alpha is a new local on each pass, so each posted lambda keeps its own
                    // value.
                    float alpha = (float) i * 0.1f;
                    HandlerUtil.post(() -> setTextAlpha(alpha));
                    BackgroundThreadUtil.sleep(80);
                }
                postIfCurrent(() -> resetAndFade(key));
                return;
            }
            BackgroundThreadUtil.sleep(135);
        }
    }

    public final void revealText(SpannableString text) {
        // Reads charIndex when the step runs. If charIndex is past textLength, or the text is
        // shorter than textLength, the text is shown unmasked. Otherwise the single transparent
        // span covers charIndex..textLength, and setting the same span object again moves it
        // rather than adding another.
        if (charIndex > textLength || textLength > text.length()) {
            messageView.setText(text);
        } else {
            text.setSpan(highlightSpan, charIndex, textLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView.setText(text);
        }
    }

    public final void setTextAlpha(float alpha) {
        messageView.setAlpha(alpha);
    }

    /**
     * messageView stays at alpha 0 until the next startExpand restores it.
     */
    public final void resetAndFade(String key) {
        messageView.setAlpha(0f);
        messageView.setText("");
        shrinkThenDispatch(key);
    }

    public final void shrinkThenDispatch(String key) {
        leftImage.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
        tipShowing = false;

        startWorker(() -> shrinkHeight(key));
    }

    /**
     * The height falls from 120 to 10 in steps of 5, with 115 down to 15 posted; advanceStage then
     * receives the pending key.
     */
    public final void shrinkHeight(String s) {
        boxWidth = maxWidth;
        boxHeight = expandedHeight;
        while (true) {
            BackgroundThreadUtil.sleep(1000 / 22);
            if (cancelled()) {
                return;
            }
            boxHeight -= shrinkStep;
            if (boxHeight <= minHeight) {
                postIfCurrent(() -> advanceStage(s));
                return;
            }
            HandlerUtil.post(() -> resizeDuringHeightShrink());
        }
    }

    public final void resizeDuringHeightShrink() {
        setBoxSize(boxWidth, boxHeight);
    }

    /**
     * stageKeyEnd ends the cycle with the width shrink; any other key starts the next expand.
     */
    public final void advanceStage(String s) {
        if (s.equals(stageKeyEnd)) {
            showEnd();
            return;
        }
        startExpand(s);
    }

    public final void showEnd() {
        startWorker(() -> shrinkWidth());
    }

    /**
     * The width falls from 290 to 90 in 40 ticks. The final size is not posted; the view is hidden
     * instead.
     */
    public final void shrinkWidth() {
        boxWidth = maxWidth;
        boxHeight = minHeight;
        while (true) {
            BackgroundThreadUtil.sleep(1000 / 22);
            if (cancelled()) {
                return;
            }
            boxWidth -= shrinkStep;
            if (boxWidth <= collapsedWidth) {
                postIfCurrent(() -> hide());
                return;
            }
            HandlerUtil.post(() -> resizeDuringWidthShrink());
        }
    }

    public final void hide() {
        setVisibility(GONE);
    }

    public final void resizeDuringWidthShrink() {
        setBoxSize(boxWidth, boxHeight);
    }

    /**
     * Clears the message on every resize, so the text is blank while the box changes size. Both
     * sizes go through DensityUtil.dip2px, and the shared childParams object is set back on the
     * child so the new size takes effect.
     */
    public final void setBoxSize(int widthDp, int heightDp) {
        messageView.setText("");
        childParams.width = DensityUtil.dip2px(getContext(), widthDp);
        childParams.height = DensityUtil.dip2px(getContext(), heightDp);
        this.childView.setLayoutParams(childParams);
    }
}
