/*
 * Builds a horizontal search bar in code: a single-line EditText that takes all spare width, with
 * a padded cancel TextView on its right. A TextWatcher forwards the full text after each change to
 * the current InputChange, if one is set. Callers reach both child views through the getters to
 * attach their own behaviour, such as a click on cancel.
 */
package android.mywidget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索输入框: an edit text with a cancel text on its right; each change of the input is handed to
 * the InputChange set by the screen.
 */
public class MyEditText extends LinearLayout {
    private final EditText editText;
    private final TextView cancelView;
    /**
     * May be null or replaced at any time. The watcher reads it on every change, so a listener set
     * later still receives later edits.
     */
    private InputChange inputChange;

    public interface InputChange {
        void change(String input);
    }

    public MyEditText(Context context) {
        this(context, null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("搜索");
        // Width 0 with weight 1 makes the edit text fill whatever width the cancel text leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cancelView = new TextView(context);
        cancelView.setText("取消");
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        cancelView.setPadding(pad, pad, pad, pad);
        addView(cancelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the whole current text, not the changed range. A setText from code also
                // reaches this callback.
                if (inputChange != null) {
                    inputChange.change(s.toString());
                }
            }
        });
    }

    public void setInputChange(InputChange inputChange) {
        this.inputChange = inputChange;
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getCancelView() {
        return cancelView;
    }
}
