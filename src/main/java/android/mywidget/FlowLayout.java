/*
 * Lays children out left to right in rows and starts a new row when the next child plus its
 * horizontal margins would overrun the width. onMeasure measures each child and adds up the row
 * heights to get the view's height. onLayout repeats the same wrap test with the measured sizes to
 * place the children, and records in lineCounts how many went into each row. Both passes skip GONE
 * children and count both paddings as used width, so they break rows at the same children when the
 * laid-out width equals the measured width.
 */
package android.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup{

    public final Context context;
    public final int spacing;
    public List pendingChildren;
    /**
     * Holds the number of children in each row, in row order, and is rebuilt on every onLayout; it
     * always ends with the last row's count, which is 0 when no child is visible.
     */
    public List lineCounts;
    public int availableWidth;

    /**
     * These three overrides give children MarginLayoutParams, and the instanceof checks in
     * onMeasure and onLayout depend on that to read margins; a child with any other params type is
     * handled with zero margins.
     */
    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        return new ViewGroup.MarginLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    //根据特定逻辑实现子控件的布局位置
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int start_t = getPaddingTop();
        int width = r - l;
        this.availableWidth = width - paddingLeft - paddingRight;
        int paddingWidth = paddingRight + paddingLeft;

        this.lineCounts.clear();

        int start_l = paddingLeft;
        // start_r counts the width used so far, including both paddings, while start_l is the next
        // child's left edge; both advance by the child's full margin box.
        int start_r = paddingWidth;
        int lineCount = 0;
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int dw = 0;
            int dh = 0;
            int leftMargin = 0;
            int topMargin = 0;

            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if ((lp instanceof ViewGroup.MarginLayoutParams)) {
                ViewGroup.MarginLayoutParams cur_params = (ViewGroup.MarginLayoutParams)lp;
                leftMargin = cur_params.leftMargin;
                topMargin = cur_params.topMargin;
                dw = cur_params.leftMargin + cur_params.rightMargin;
                dh = cur_params.topMargin + cur_params.bottomMargin;
            }
            int child_w = dw + cw;
            int child_h = dh + ch;

            //当前行放不下时换行
            if (start_r + child_w > width) {
                // Wrapping happens before placement, so a child wider than the row is still
                // placed, at the start of a line; if it is the first child on its line, lineHeight
                // is 0 and start_t does not move.
                this.lineCounts.add(Integer.valueOf(lineCount));
                start_t += lineHeight;
                start_l = paddingLeft;
                start_r = paddingWidth;
                lineCount = 0;
                lineHeight = 0;
            }

            // Only the left and top margins offset the child: with paddingLeft 10, leftMargin 4,
            // width 50 and rightMargin 6, the first child spans 14 to 64 and the next box starts
            // at 70.
            int cl = start_l + leftMargin;
            int ct = start_t + topMargin;
            child.layout(cl, ct, cl + cw, ct + ch);
            lineCount++;
            if (child_h > lineHeight) {
                lineHeight = child_h;
            }
            start_r += child_w;
            start_l += child_w;
        }

        this.lineCounts.add(Integer.valueOf(lineCount));
    }


    //计算子控件尺寸,及当前控件尺寸， 逻辑是每排子控件水平摆放，排满后换行
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int m_l = getPaddingLeft();
        int m_r = getPaddingRight();
        int m_t = getPaddingTop();
        int m_b = getPaddingBottom();

        int measure_w = MeasureSpec.getSize(widthMeasureSpec);
        int measure_mode_h = MeasureSpec.getMode(heightMeasureSpec);
        int measure_h = MeasureSpec.getSize(heightMeasureSpec);

        int mwidth = m_l + m_r;
        int mheight = 0;
        int margin_height_b = 0;

        for(int i = 0; i < getChildCount(); i++){
            View child = getChildAt(i);
            if(child.getVisibility() == GONE){
                continue;
            }
            int childWidthSize = 0;
            int childHeightSize = 0;
            int dw = 0;
            int dh = 0;

            //处理子控件尺寸, 附带处理子控件margin属性尺寸, 为measureSpec增加了已占用的高度
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if((lp instanceof ViewGroup.MarginLayoutParams)){
                ViewGroup.MarginLayoutParams cur_params = (ViewGroup.MarginLayoutParams)lp;
                // heightUsed is the total height of the finished rows, so each child's height spec
                // shrinks by that amount; widthUsed is 0 because a child may take a whole row.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, margin_height_b);
                dw = cur_params.leftMargin + cur_params.rightMargin;
                dh = cur_params.topMargin + cur_params.bottomMargin;
            }else{
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }

            //子view只有宽高，不会维护自己的margin_size, 控件尺寸也不包含其padding_size, margin_size, 所以在ViewGroup里分别处理
            childWidthSize = child.getMeasuredWidth();
            childHeightSize = child.getMeasuredHeight();
            int child_w = childWidthSize + dw;         //margin_width
            int child_h = childHeightSize + dh;        //margin_height， padding_height在外面处理

            //说明已排满了一行
            if((mwidth + child_w) > measure_w){
                // Closing a row adds the height of its tallest child to the finished total and
                // restarts the width count at the padding.
                margin_height_b += mheight;
                mwidth = m_l + m_r;
                mheight = 0;
            }

            if(child_h > mheight){
                mheight = child_h;
            }
            mwidth += child_w;      //这里做累加，是，支持子控件维护其margin, 同时控件尺寸要包含其margin_size,也支持子控件没有维护其margin_size
        }
        //高度模式为EXACTLY时使用给定高度，否则使用累计的各行高度
        int mw;
        int mh;
        // The width comes from the spec's size in every mode; only the height checks the mode.
        mw = measure_w;
        if(measure_mode_h == MeasureSpec.EXACTLY){
            mh = measure_h;
        }else{
            // For example, top and bottom padding of 8 and rows 40 and 30 tall give 8 + 8 + 40 +
            // 30 = 86.
            mh = m_t + m_b + margin_height_b + mheight;
        }

        setMeasuredDimension(mw, mh);
    }

    public FlowLayout(Context context)
    {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.spacing = 0;
        this.pendingChildren = new ArrayList();
        this.lineCounts = new ArrayList();
        this.context = context;
    }

}
