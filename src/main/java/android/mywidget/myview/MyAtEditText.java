/*
 * An edit field that keeps a colored prefix of "@name " entries, built from atList, at the start
 * of its text, with a copy held in atBuffer. rebuildText replaces the prefix. The text watcher
 * turns a deletion that touches the prefix into removing the last entry. onSelectionChanged keeps
 * the cursor out of the prefix. atEnabled is cleared while the widget rewrites its own text, so
 * the watcher ignores those changes.
 */
package android.mywidget.myview;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lanrazo.new_pedicure.dongtai.R;

import java.util.ArrayList;

public class MyAtEditText extends AppCompatEditText {
  public ForegroundColorSpan atSpan;
  public SpannableStringBuilder atBuffer;
  public int atColor;
  public boolean atEnabled = true;//内部标记增删信息用，外部不得改变
  public ArrayList atList;
  /**
   * Prefix characters removed by the pending deletion; rebuildText subtracts it to find how much
   * of the old prefix is still in the text.
   */
  private int atRemoved;

  public MyAtEditText(Context context) {
    super(context);
    init(context, null);
  }

  public MyAtEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public MyAtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    atColor = context.getResources().getColor(R.color.colorAccent);
    atBuffer = new SpannableStringBuilder();

    addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        if (atEnabled) {
          pendingDelete = false;
          atRemoved = 0;
          // Only the deleted characters that lie before the prefix end are counted. Example: with
          // prefix "@Ann @Bo " (9 chars), a backspace at index 8 gives atRemoved = min(9, 9) - 8 =
          // 1.
          if (after == 0 && start < atBuffer.length()) {//将要删除“at”文本
            pendingDelete = true;
            atRemoved = Math.min(start + count, atBuffer.length()) - start;
          }
        }
      }

      @Override
      public void onTextChanged(CharSequence cs, int start, int before, int count) {
      }

      public boolean pendingDelete = false;

      @Override
      public void afterTextChanged(Editable editable) {
        if (atEnabled && pendingDelete) {//阻止"at"被删,并解除at
          // In that example the text now begins with the 8 chars "@Ann @Bo"; dropping "Bo" and
          // rebuilding leaves "@Ann " before the user text.
          if (atList != null && atList.size() > 0) {
            //尝试消除内部记录
            atList.remove(atList.size() - 1);
            //重新渲染文字
            rebuildText(true);
          }
        }
      }
    });
  }

  public final void rebuildText(boolean restore) {
    atEnabled = false;
    // The current text is copied without spans, what remains of the old prefix is stripped from the front,
    // and the new prefix is prepended. If the text is no longer than the old prefix, it is treated
    // as holding no user text.
    SpannableStringBuilder copy = new SpannableStringBuilder();
    copy.append(getEditableText());
    copy.clearSpans();
    // In the example this is 9 - 1 = 8 characters to strip.
    int oldLen = atBuffer.length() - atRemoved;
    atRemoved = 0;
    if (oldLen > 0) {
      if (copy.length() > oldLen) {
        copy.delete(0, oldLen);
      } else {
        copy.clear();
      }
    }
    atBuffer.clear();
    if (atList != null && atList.size() > 0) {
      for (Object item : atList) {
        atBuffer.append("@").append(item.toString()).append(" ");
      }
      atSpan = new ForegroundColorSpan(atColor);
      atBuffer.setSpan(atSpan, 0, atBuffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      copy.insert(0, atBuffer);
    }
    setText(copy);
    atEnabled = true;
    if (restore) {
      setSelection(atBuffer.length());
    } else {
      setSelection(getEditableText().length());
    }
  }

  @Override
  public void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);
    // A selection that starts inside the prefix has its start moved to the prefix end, capped at
    // the text length, and a selection end past the prefix is kept. Example: with a prefix of 9, a
    // tap at 3 moves the cursor to 9.
    if (atBuffer != null && atBuffer.length() > 0 && selStart < atBuffer.length()) {
      int atLen = atBuffer.length();
      int safeTextLen = Math.min(atLen, getEditableText().length());

      if (selEnd >= atBuffer.length()) {
        setSelection(safeTextLen, selEnd);
        return;
      }
      setSelection(safeTextLen);
    }
  }

  public void clear() {
    // atBuffer is emptied before setText, so during the wipe the watcher sees no prefix and does
    // not treat it as deleting a mention; atList is kept.
    atBuffer.clear();
    setText("");
  }

  public CharSequence getInputNoAt() {
    CharSequence ok = getText().subSequence(atBuffer.length(), getText().length());
    return ok;
  }

  public void setAtList(ArrayList<?> data) {
    atList = data;
    rebuildText(false);
  }

  public ArrayList<?> getDataList() {
    return atList;
  }
}
