// Stand-in for the RongCloud IM SDK's io.rong.imkit.utils.RouteUtils (the SDK is not served by the
// registry): opens the kit's screens. A conversation opens the activity registered for it, or else
// the app's activity that the manifest declares for rong://<package>/conversation/<type>; it gets
// the "ConversationType", "targetId" and "title" extras.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.rong.imlib.model.Conversation;

public class RouteUtils {
    public enum RongActivityType {
        ConversationActivity, SubConversationListActivity, WebActivity
    }

    private static final Map<RongActivityType, Class<? extends Activity>> activities = new EnumMap<>(RongActivityType.class);

    public static void registerActivity(RongActivityType type, Class<? extends Activity> activity) {
        activities.put(type, activity);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        routeToConversationActivity(context, type, targetId, null);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId, Bundle bundle) {
        String typeName = type.getName().toLowerCase(Locale.US);
        Uri.Builder uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(typeName).appendQueryParameter("targetId", targetId);
        if (bundle != null && bundle.getString("title") != null) {
            uri.appendQueryParameter("title", bundle.getString("title"));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.putExtra("ConversationType", typeName);
        intent.putExtra("targetId", targetId);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent, activities.get(RongActivityType.ConversationActivity));
    }

    public static void routeToSubConversationListActivity(Context context, Conversation.ConversationType type, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName() + "/subconversationlist?type=" + type.getName()));
        intent.putExtra("ConversationType", type.getName());
        intent.putExtra("title", title);
        start(context, intent, activities.get(RongActivityType.SubConversationListActivity));
    }

    public static void routeToWebActivity(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("url", url);
        start(context, intent, activities.get(RongActivityType.WebActivity));
    }

    private static void start(Context context, Intent intent, Class<? extends Activity> registered) {
        // With no activity registered, the stub looks for an app activity that matches the intent,
        // and a web address may open in any app; the SDK opens its own default conversation, list
        // or web screen instead.
        if (registered != null) {
            intent.setClass(context, registered);
        } else {
            intent.setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!found.isEmpty()) {
                intent.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
            } else if (intent.getData() != null && !"rong".equals(intent.getData().getScheme())) {
                intent.setPackage(null);
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            io.rong.common.RLog.e("RouteUtils", "no activity for " + intent.getData());
        }
    }
}
