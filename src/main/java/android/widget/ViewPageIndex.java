/*
 * Draws a row of round page-indicator dots, with the selected dot in its own colour. The count is
 * capped at 30 by setIndexCount. onMeasure and onDraw do their own sizing and drawing only for
 * counts from 1 to 29, so a count of 30 falls back to default measuring and draws nothing. Colour
 * and style setters take effect at the next draw, because initPaint reapplies them each time. The
 * overridden invalidate also requests layout, so the width is measured again.
 */
package android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.comm.androidutil.DensityUtil;

public class ViewPageIndex extends View {
    /**
     * Starts at the cap, so no dots are drawn until a smaller count is set.
     */
    private int indexCount = maxShow;
    private int selectIndex = 0;
    private Paint mPaintBroad, mPaintSelect;
    private int indexColorNormal = Color.GRAY;
    private int indexColorSelect = Color.BLUE;
    private int indexPadding = 0;
    private boolean isNormalBoard = true;
    private static final int maxShow = 30;

    public ViewPageIndex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewPageIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPageIndex(Context context) {
        super(context);
    }

    public void setIndexPadding(int dip) {
        // Zero or negative values leave the current pixel padding unchanged; positive dip values
        // are converted to pixels.
        if (dip > 0) {
            indexPadding = DensityUtil.dip2px(getContext(), dip);
        }
    }

    public void setBoradNormal(boolean mor) {
        this.isNormalBoard = mor;
    }

    public void setIndexCount(int count) {
        indexCount = count;
        // Counts above 30 are clamped to 30; zero and negative counts are stored as given and then
        // draw nothing.
        if (count > maxShow)
            indexCount = maxShow;

        postInvalidate();
    }

    public void setFirstSelectIndex(int index) {
        // Falls back to 0 when indexCount is 0, like selectIndex.
        this.selectIndex = indexCount == 0 ? 0 : index % indexCount;
    }

    public void selectIndex(int index) {
        if (indexCount == 0) {
            this.selectIndex = 0;
        } else {
            // The index wraps around, so index 7 with 5 dots selects dot 2.
            this.selectIndex = index % indexCount;
        }
        postInvalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        requestLayout();
    }

    public void setIndexBroadColor(int color) {
        indexColorNormal = color;
    }

    public void setIndexSelectColor(int color) {
        indexColorSelect = color;
    }

    private void initPaint() {
        // The paints are created once and reused; the style and colours below are reset on every
        // call.
        if (mPaintBroad == null) {
            mPaintBroad = new Paint();
            mPaintSelect = new Paint();
            mPaintBroad.setAntiAlias(true);
            mPaintSelect.setAntiAlias(true);
        }

        // Unselected dots are drawn as outlines by default, or filled when the normal-board flag
        // is false.
        if (isNormalBoard) {
            mPaintBroad.setStyle(Paint.Style.STROKE);
        } else {
            mPaintBroad.setStyle(Paint.Style.FILL);
        }
        mPaintBroad.setColor(indexColorNormal);
        mPaintSelect.setColor(indexColorSelect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (indexCount >= maxShow || indexCount <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The dot size comes from the first non-zero value among the measured height, the
            // current height and the minimum height, falling back to 8dp.
            int defaultHeight = getMeasuredHeight();
            if (defaultHeight == 0) {
                defaultHeight = getHeight();
            }
            if (defaultHeight == 0) {
                defaultHeight = getMinimumHeight();
            }
            if (defaultHeight == 0) {
                defaultHeight = DensityUtil.dip2px(getContext(), 8.0F);
            }

            // With 8px dots and 4 dots, the default width is 8*(4+1.5)+8 = 52.
            int width = (int) (defaultHeight * (indexCount + 0.5f * (indexCount - 1))) + defaultHeight;
            if (indexPadding > 0) {
                // With explicit padding, dots are spaced by height plus padding; 4 dots, 8px,
                // padding 6 gives 4*14-6 = 50.
                width = indexCount
                        * (defaultHeight + indexPadding)
                        - indexPadding;
            }

            // Only the width is replaced; the height spec passes through unchanged.
            super.onMeasure(DensityUtil.getMeasureSize(width),
                    heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexCount > 0 && indexCount < maxShow) {
            initPaint();
            int curStartX;
            // Half the height serves as both the radius and the vertical centre, so the dots fill
            // the view's height.
            int pH = getHeight(), oh = (pH >> 1);
            // Dots sit one and a half heights apart by default, or height plus padding apart,
            // matching the width computed in onMeasure.
            float padding = pH * 1.5f;
            if (indexPadding > 0) {
                padding = pH + indexPadding;
            }
            for (int i = 0; i < indexCount; i++) {
                curStartX = i;
                // With height 8 and no padding, dot i is centred at x = 4 + 12i.
                canvas.drawCircle(oh + (curStartX * padding), oh, oh,
                        i == selectIndex ? mPaintSelect : mPaintBroad);
            }

        }
        super.onDraw(canvas);
    }


}
