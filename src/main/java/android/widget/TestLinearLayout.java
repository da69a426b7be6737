/*
 * A LinearLayout that ignores the width spec from its parent. It always measures with a spec built
 * once in init from the screen's pixel width, and it logs both values. The height spec passes
 * through unchanged.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.LogUtil;

public class TestLinearLayout extends LinearLayout {

	private int widthMeasureSpec;

	public TestLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public TestLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TestLinearLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		int[] size = AndroidUtil.getScreenPixels(context);
		// The screen width is read once at construction, so the spec does not follow later changes
		// in screen size.
		widthMeasureSpec = DensityUtil.getMeasureSize(size[0]);
		LogUtil.printLogE("widthMeasureSpec=>", size[0]+" "+widthMeasureSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the stored field, not the parameter of the same name.
		super.onMeasure(this.widthMeasureSpec, heightMeasureSpec);
	}
}
