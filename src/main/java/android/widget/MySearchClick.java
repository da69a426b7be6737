/*
 * Inflates a layout into this FrameLayout and exposes its search_et view through textView(), so
 * callers set its text or listeners directly. Every constructor calls init, so the view is looked
 * up before any caller can ask for it; setInputChange only stores the given callback.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.lanrazo.new_pedicure.R;

public class MySearchClick extends FrameLayout {
    private TextView textView;

    public MySearchClick(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public MySearchClick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MySearchClick(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MySearchClick(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Returns the view found in init; it is null if the inflated layout has no search_et.
     */
    public TextView textView() {
        return textView;
    }

    private InputChange inputChange;

    public void setInputChange(InputChange inputChange) {
        this.inputChange = inputChange;
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_edittext_center_click, this);
        textView = (TextView) findViewById(R.id.search_et);
    }

    public interface InputChange {
        void inputChange(String content);
    }
}
