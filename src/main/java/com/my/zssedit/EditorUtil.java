/*
 * Slides a toolbar view out of sight or back in with 300 ms translation animations. A hide is
 * queued per view in a weak map and started after a post so the view's measured height is known.
 * showToolBar takes that entry out, so a queued hide that finds its entry gone or replaced does
 * nothing, and a running one is cancelled.
 */
package com.my.zssedit;

import android.animation.ObjectAnimator;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class EditorUtil {
    // Held weakly: the hide listener holds the bar, which would keep the weak key alive.
    private static final Map<View, WeakReference<ObjectAnimator>> pendingHides = new WeakHashMap<>();

    public static void hideToolBar(View toolbarLayout) {
        if (toolbarLayout.getVisibility() == View.GONE) {
            return;
        }
        ObjectAnimator hide = ObjectAnimator.ofFloat(toolbarLayout, "translationY", 0, 0);
        WeakReference<ObjectAnimator> pending = new WeakReference<>(hide);
        pendingHides.put(toolbarLayout, pending);
        toolbarLayout.post(() -> {
            // Another hide or a show since posting has replaced or removed this entry.
            if (pendingHides.get(toolbarLayout) != pending) {
                return;
            }
            hide.setFloatValues(0, toolbarLayout.getMeasuredHeight());
            hide.setDuration(300);
            hide.addListener(new ToolBarHideListener(toolbarLayout));
            hide.start();
        });
    }

    public static void showToolBar(View toolbarLayout) {
        WeakReference<ObjectAnimator> pending = pendingHides.remove(toolbarLayout);
        ObjectAnimator pendingHide = pending == null ? null : pending.get();
        if (toolbarLayout.getVisibility() == View.VISIBLE && pendingHide == null) {
            return;
        }
        if (pendingHide != null) {
            // Listeners go first so the cancel does not set the bar to GONE.
            pendingHide.removeAllListeners();
            pendingHide.cancel();
        }
        toolbarLayout.post(() -> {
            toolbarLayout.setVisibility(View.VISIBLE);
            ObjectAnimator show = ObjectAnimator.ofFloat(toolbarLayout, "translationY", toolbarLayout.getMeasuredHeight(), 0);
            show.setDuration(300);
            show.start();
        });
    }
}
