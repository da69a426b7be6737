/*
 * Watches the system clipboard and passes the text of each new clip to the subclass. The listener
 * is registered in the constructor and stays registered until onDestroy is called.
 */
package com.lanrazo.new_pedicure.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 监听系统剪切版变化
 */
public abstract class CopyManagerHelp implements ClipboardManager.OnPrimaryClipChangedListener {
    private final ClipboardManager mClipboardManager;

    /**
     * Called with the first clip item's text only; clips without text are ignored.
     */
    public abstract void onText(CharSequence text);

    public CopyManagerHelp(Context mcontext) {
        mClipboardManager = (ClipboardManager) mcontext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (mClipboardManager != null) {
            mClipboardManager.addPrimaryClipChangedListener(this);
        }
    }

    /**
     * Must be called when the owner goes away, otherwise this object stays registered with the
     * clipboard service.
     */
    public void onDestroy() {
        if (mClipboardManager != null) {
            mClipboardManager.removePrimaryClipChangedListener(this);
        }
    }

    @Override
    public void onPrimaryClipChanged() {
        if (mClipboardManager != null && mClipboardManager.hasPrimaryClip()) {
            ClipData clip = mClipboardManager.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                CharSequence text = item.getText();
                if (text != null) {
                    onText(text);
                }
            }
        }
    }

}
