// Stand-in for the GSYVideoPlayer library (not served): the lock button's listener.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
