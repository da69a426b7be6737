/*
 * Caches an inflated list-item view and the child views found inside it, so an adapter can reuse
 * one holder per recycled row. A new holder inflates the layout and stores itself as the root
 * view's tag. Later calls with that root read the tag back instead of inflating again. Child
 * lookups go through a per-holder cache, and the setters return the holder so calls can be
 * chained.
 */
package com.comm.androidview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommViewHolder
{
    private final SparseArray<View> mViews;
    private final View mConvertView;
    private int mPosition;
    public Object tag;

    private CommViewHolder(Context context, ViewGroup parent, int layoutId, int position)
    {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // Inflating with attachToRoot false applies the parent's layout params but leaves adding
        // the row to the adapter.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * A recycled convertView returns its stored holder, updated to the position given here.
     */
    public static CommViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
            int position)
    {
        CommViewHolder holder = null;
        if (convertView == null)
        {
            holder = new CommViewHolder(context, parent, layoutId, position);
        } else
        {
            holder = (CommViewHolder) convertView.getTag();
            holder.mPosition = position;
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId)
    {
        // A miss runs findViewById on the root and stores the result, so later calls for the same
        // id skip the tree walk. The cast to T is unchecked, so asking for the wrong widget type
        // throws ClassCastException at the caller.
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView()
    {
        return mConvertView;
    }

    public int getPosition()
    {
        return mPosition;
    }


    public CommViewHolder setText(int viewId, String text)
    {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public CommViewHolder setImageResource(int viewId, int resId)
    {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public CommViewHolder setImageBitmap(int viewId, Bitmap bm)
    {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }


}
