/*
 * A delegate that accepts every item at every position.
 */
package com.comm.androidview.adapter;

public class BaseNullAdapter extends CommNullAdapter {
    @Override
    public boolean isForViewType(Object item,int position) {
        return true;
    }

}
