// Stand-in for the RongCloud sight kit's io.rong.sight.SightPlugin (the SDK is not served by the
// registry): the board's short-video entry; it opens the recorder and hears its result.
package io.rong.sight;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.sight.record.SightRecordActivity;

public class SightPlugin implements IPluginModule {
    protected Context context;
    protected ConversationIdentifier conversationIdentifier;

    @Override
    public Drawable obtainDrawable(Context context) {
        // No board icon here. The sight kit's plugin returns its icon drawable.
        return null;
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(io.rong.imkit.R.string.rc_plugin_sight);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        context = currentFragment.getContext();
        conversationIdentifier = new ConversationIdentifier(extension.getConversationType(), extension.getTargetId());
        Intent intent = new Intent(context, SightRecordActivity.class);
        intent.putExtra("recordSightDir", context.getCacheDir().getAbsolutePath());
        intent.putExtra("maxRecordDuration", 10);
        extension.startActivityForPluginResult(intent, 104, this);
    }

    /**
     * This stub ignores the recorder's result. The sight kit's plugin sends the recorded video as
     * a sight message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
