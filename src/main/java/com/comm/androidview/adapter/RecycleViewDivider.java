/*
 * Draws a separator beside each visible child of a RecyclerView and reserves matching space for
 * it. Orientation picks the side: VERTICAL puts a bar to the right of each child, spanning the
 * parent's padded height, and HORIZONTAL puts it below each child, spanning the padded width minus
 * optional left and right insets. The bar is painted with a drawable, a solid Paint, or both,
 * depending on which constructor built it, and the static factories all build HORIZONTAL dividers.
 * getItemOffsets and the draw methods both use mDividerHeight, so the reserved gap and the painted
 * bar stay the same size.
 */
package com.comm.androidview.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.DensityUtil;

import androidx.core.content.ContextCompat;

/**
 * Recycleview 分割线
 *
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
	/**
	 * Theme attribute read by the two-argument constructor to get a default drawable; index 0 of
	 * the TypedArray matches this single entry.
	 */
	private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
	private Drawable mDivider;
	private final int mOrientation;// 水平方向与竖直方向的标志量
	/**
	 * Thickness in pixels of both the reserved gap and the drawn bar; it is 2 unless a constructor
	 * overrides it.
	 */
	private int mDividerHeight = 2;

	private Paint mPaint;
	/**
	 * Insets in pixels trimmed from each end of a HORIZONTAL bar; only the six-argument
	 * constructor sets them, and drawVertical does not use them.
	 */
	private int left = 0, right = 0;

	/*
	 * 获取资源中的android.R.attr.listDivider属性作为分割线
	 */
	public RecycleViewDivider(Context context, int orientation) {
		// Any other value is rejected here, so onDraw and getItemOffsets only ever branch on these
		// two constants.
		if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
			throw new IllegalArgumentException("请输入正确的参数！");
		}
		mOrientation = orientation;
		// The theme may define no listDivider, in which case getDrawable returns null and mDivider
		// stays null; the draw loops check for that.
		final TypedArray a = context.obtainStyledAttributes(ATTRS);
		mDivider = a.getDrawable(0);
		a.recycle();

		// Every divider starts with both the theme drawable and a grey fill paint; the longer
		// constructors replace or clear these.
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.parseColor("#BFBFBF"));
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		if (mOrientation == LinearLayoutManager.VERTICAL) { // 画竖直轴
			drawVertical(c, parent);
		} else {// 画水平轴
			drawHorizontal(c, parent);
		}
	}

	// 绘制横向 item 分割线
	private void drawHorizontal(Canvas c, RecyclerView parent) {
		// Worked example: with padding 16 on each side, insets of 10 and 10 and a width of 400,
		// the bar runs from x=26 to x=374.
		final int left = parent.getPaddingLeft() + this.left;
		final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - this.right;
		final int childSize = parent.getChildCount();
		for (int i = 0; i < childSize; i++) {
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The bar starts just under the child's bottom margin: bottom 300, margin 8 and height
			// 2 give top 308 and bottom 310, inside the gap getItemOffsets reserved below the
			// child.
			final int top = child.getBottom() + layoutParams.bottomMargin;
			final int bottom = top + mDividerHeight;
			// When both a drawable and a paint are set, the paint rectangle is drawn over the
			// drawable in the same bounds.
			if (mDivider != null) {
				mDivider.setBounds(left, top, right, bottom);
				mDivider.draw(c);
			}
			if (mPaint != null) {
				c.drawRect(left, top, right, bottom, mPaint);
			}
		}
	}

	// 绘制纵向 item 分割线
	private void drawVertical(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
		final int childSize = parent.getChildCount();
		for (int i = 0; i < childSize; i++) {
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Same scheme turned sideways: the bar starts at the child's right edge plus its right
			// margin and is mDividerHeight wide, with no insets applied.
			final int left = child.getRight() + layoutParams.rightMargin;
			final int right = left + mDividerHeight;
			if (mDivider != null) {
				mDivider.setBounds(left, top, right, bottom);
				mDivider.draw(c);
			}
			if (mPaint != null) {
				c.drawRect(left, top, right, bottom, mPaint);
			}
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// The space is reserved on the side where the bar is drawn: to the right of each item for
		// VERTICAL, and below each item otherwise.
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, mDividerHeight, 0);
		} else {
			outRect.set(0, 0, 0, mDividerHeight);
		}
	}

	/**
	 * Theme drawable plus grey paint, 2 pixels thick, below each item.
	 */
	public static RecycleViewDivider getDefault(Context context) {
		return new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL);
	}

	/**
	 * The drawable argument is a drawable resource id.
	 */
	public static RecycleViewDivider getDrawable(Context context, int drawable) {
		return new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, drawable);
	}

	public static RecycleViewDivider getColor(Context context, int color, int height) {
		return new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, height, color);
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse, before any
	 * divider is built.
	 */
	public static RecycleViewDivider getColor(Context context, String color, int height) {
		return new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, height, Color.parseColor(color));
	}

	public static RecycleViewDivider getColor(Context context, String color, int height, int left, int right) {
		return new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, height, Color.parseColor(color), left, right);
	}

	/**
	 * Uses only the given drawable: the paint is cleared and the thickness becomes the drawable's
	 * intrinsic height. The ContextCompat result is used at once, so the id must resolve to a
	 * drawable.
	 */
	public RecycleViewDivider(final Context context, final int orientation, final int drawableId) {
		this(context, orientation);
		mDivider = ContextCompat.getDrawable(context, drawableId);
		mPaint = null;
		mDividerHeight = mDivider.getIntrinsicHeight();
	}

	/**
	 * dividerHeight is taken as pixels; the theme drawable set by the base constructor is kept and
	 * drawn under the new paint.
	 */
	public RecycleViewDivider(final Context context, final int orientation, final int dividerHeight, final int dividerColor) {
		this(context, orientation);
		mDividerHeight = dividerHeight;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(dividerColor);
		mPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Unlike dividerHeight, left and right are passed through DensityUtil.dip2px here, so callers
	 * give them in dp.
	 */
	public RecycleViewDivider(final Context context, final int orientation, final int dividerHeight, final int dividerColor, int left, int right) {
		this(context, orientation);
		mDividerHeight = dividerHeight;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(dividerColor);
		mPaint.setStyle(Paint.Style.FILL);
		this.left = DensityUtil.dip2px(context, left);
		this.right = DensityUtil.dip2px(context, right);
	}
}
