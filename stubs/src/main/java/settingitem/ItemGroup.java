// Stand-in for the setting-items library (not served): a vertical group of setting rows. Made
// on an activity, it shows at the end of that activity's page.
package settingitem;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ItemGroup {

    private final LinearLayout layout;

    public ItemGroup(Context context) {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (context instanceof Activity) {
            ViewGroup parent = ((Activity) context).findViewById(android.R.id.content);
            while (parent.getChildCount() > 0 && parent.getChildAt(parent.getChildCount() - 1) instanceof ViewGroup) {
                parent = (ViewGroup) parent.getChildAt(parent.getChildCount() - 1);
            }
            parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public ItemGroup add(View item) {
        layout.addView(item);
        return this;
    }
}
