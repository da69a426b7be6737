package android.mywidget.myview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanrazo.new_pedicure.dongtai.R;

import java.util.ArrayList;

public class MyAtTextView extends AppCompatTextView {
  public SpannableStringBuilder atBuffer;
  public int atColor;
  public ArrayList atList;
  public CharSequence prefixText;
  public OnAtClickListener clickListener;

  public MyAtTextView(Context context) {
    super(context);
    init(context, null);
  }

  public MyAtTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public MyAtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    atColor = context.getResources().getColor(R.color.colorAccent);
    atBuffer = new SpannableStringBuilder();
    setMovementMethod(LinkMovementMethod.getInstance());
    setHighlightColor(Color.TRANSPARENT);//去高亮背景（点击时）
  }

  public void setAtListAndText(ArrayList data, CharSequence content) {
    atList = data;
    prefixText=null;//不允许有前置文字
    renderText(content);
  }
  public ArrayList<?> getDataList() {
    return atList;
  }

  public final void renderText(CharSequence content) {
    atBuffer.clear();
    if(prefixText!=null){
      atBuffer.append(prefixText);
    }
    // Each "@item" is stripped from the content so mentions are not shown twice. The pattern is
    // replaced as literal text, so names with regex characters are matched as they are.
    String newContent = content.toString();
    if (atList != null && atList.size() > 0) {
      int pos = 0;
      for (Object item : atList) {
        atBuffer.append("@").append(item.toString()).append(" ");
        newContent = newContent.replace("@" + item, "");

        ClickableSpan clickableSpan=new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            if(clickListener!=null){
              clickListener.click(item);
            }
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); //去掉下划线
          }
        };
        // Each clickable span covers just its own "@name " piece, running from pos to the current
        // end.
        atBuffer.setSpan(clickableSpan, pos, atBuffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pos = atBuffer.length();
      }
      ForegroundColorSpan span = new ForegroundColorSpan(atColor);
      atBuffer.setSpan(span, 0, atBuffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    // The colored span is set before the content is appended, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
    // the content out of it.
    atBuffer.append(newContent);
    // setText below clears atList and atBuffer after display, so the shown text is not affected;
    // atList is restored afterwards so getDataList still returns it.
    ArrayList list = atList;
    setText(atBuffer);
    atList = list;
  }

  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
    // Any setText resets the mention state; renderText restores the list afterwards.
    super.setText(text, type);
    atList=null;//设置了text，视为不带at文字
    if(atBuffer!=null){
      atBuffer.clear();
    }
  }

  public void setClickSpanIml( OnAtClickListener clickListener ) {
    this.clickListener = clickListener;
  }

  public interface OnAtClickListener{
    void click(Object data);
  }
}
