// Stand-in for the RongCloud call kit's io.rong.callkit.AudioPlugin (the SDK is not served by the
// registry): the board's voice call entry. Calls are not rebuilt: the entry only says so.
package io.rong.callkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public class AudioPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return null;
    }

    @Override
    public String obtainTitle(Context context) {
        return "voice call";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        Toast.makeText(currentFragment.getContext(), "voice call is not available", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
