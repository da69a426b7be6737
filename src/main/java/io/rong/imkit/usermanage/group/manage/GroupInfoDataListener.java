/*
 * Receives group data changes and hands each new value, cast to GroupInfo, to k on the object
 * given at construction. A payload of another type throws ClassCastException.
 */
package io.rong.imkit.usermanage.group.manage;

import androidx.lifecycle.q;

import io.rong.imkit.usermanage.interfaces.OnDataChangeListener;
import io.rong.imlib.model.GroupInfo;

/** Pushes changed group info into the live data. */
public final class GroupInfoDataListener implements OnDataChangeListener {
    public final q groupInfoLiveData;

    public GroupInfoDataListener(q liveData) {
        this.groupInfoLiveData = liveData;
    }

    @Override
    public final void onDataChange(Object obj) {
        // A null payload passes the cast and reaches k as null.
        this.groupInfoLiveData.k((GroupInfo) obj);
    }
}
