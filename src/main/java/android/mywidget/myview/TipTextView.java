/*
 * A TextView preset to a single line of #333333 text at 14 dp; onMeasure only passes through to
 * the base measurement.
 */
package android.mywidget.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TipTextView extends TextView {

  public int lineLimit=42;
  public TipTextView(Context context) {
    super(context);
    init(context,null);
  }

  public TipTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context,attrs);
  }

  public TipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context,attrs);
  }

  public final void init(Context context, AttributeSet attrs) {
    setSingleLine();
    setTextColor(Color.parseColor("#333333"));
    // Sizing in dp scales with screen density but, unlike sp, not with the user's font size
    // setting.
    setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
