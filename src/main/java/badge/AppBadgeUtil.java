package badge;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The unread count on the app's launcher icon, where the launcher supports one.
 */
public class AppBadgeUtil {
    public static void setCount(int count, Context context) {
        ShortcutBadger.applyCount(context.getApplicationContext(), Math.max(count, 0));
    }
}
