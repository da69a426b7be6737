/*
 * Implemented by a view holder whose row slides sideways to uncover an action area.
 */
package com.comm.androidview.adapter.item;

import android.view.View;

public interface SlideSwapAction {
    float getActionWidth();
    View ItemView();
}
