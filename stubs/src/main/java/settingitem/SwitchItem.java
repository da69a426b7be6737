// Stand-in for the setting-items library (not served): one setting row, a title with a switch.
package settingitem;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Builds one padded row: a title that takes the spare width, then a switch at its end.
 */
public class SwitchItem {

    public final Switch switchView;
    private final TextView titleView;
    private final LinearLayout view;

    public SwitchItem(Context context) {
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        switchView = new Switch(context);
        view.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(switchView);
    }

    public SwitchItem setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public View getView() {
        return view;
    }
}
