/*
 * A base ViewHolder that inflates its row, keeps the bound item and gives subclasses a ViewHelp
 * that caches child views by id. The adapter calls the final onBindViewHolder(data, position).
 * That method stores the data, clears any horizontal offset on the view from ItemView(), then
 * calls the subclass's abstract bind with the shared ViewHelp. ItemView and getActionWidth come
 * from SlideSwapAction and return null and 0 here, so the reset only acts when a subclass supplies
 * ItemView.
 */
package com.comm.androidview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidview.adapter.item.SlideSwapAction;

import android.util.SparseArray;

public abstract class BaseRecyclerHolder<D> extends RecyclerView.ViewHolder implements SlideSwapAction {
    private D bindData;
    final private ViewHelp viewHelp;

    public BaseRecyclerHolder(ViewGroup parent, int layoutID) {
        super(getLayoutView(parent,layoutID));
        viewHelp=new ViewHelp(itemView);
    }

    public static final View getLayoutView(ViewGroup parent, int layoutID) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // context and layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layoutID, parent, false);
    }
    @Override
    public View ItemView() {
        return null;
    }
    @Override
    public float getActionWidth() {
        return 0;
    }

    public D getBindData() {
        return bindData;
    }
    public View getItemView(){
        return ViewHelp.itemViewOf(viewHelp);
    }

    public abstract void onBindViewHolder(ViewHelp viewHelp, D bindData, int position);
    public final void onBindViewHolder(D bindData, int position){
        this.bindData=bindData;
        View view=ItemView();
        // Rows are reused, so an offset left from a previous item is cleared before the new data
        // is bound.
        if(view!=null&&view.getTranslationX()!=0)
            view.setTranslationX(0);
        onBindViewHolder(viewHelp,bindData,position);
    }

    public BaseRecyclerHolder(View view){
        super(view);
        viewHelp=new ViewHelp(view);
    }
    public  BaseRecyclerHolder(View view,Object object){
        super(view);
        viewHelp=new ViewHelp(view);
        // An extra object stored on ViewHelp for subclasses; the holder never reads it.
        viewHelp.object=object;
    }

    public static  class ViewHelp{
        final private View itemView;
        public Object object;
        /**
         * Caches lookups by view id, so findViewById runs once for each id that exists.
         */
        private final SparseArray<View> viewHolder=new SparseArray<View>();
        public ViewHelp(View itemView){
            this.itemView=itemView;
        }
        public View getItemView(){
            return itemView;
        }
        public static View itemViewOf(ViewHelp viewOf){
            return viewOf.itemView;
        }

        public final <V extends View> V getView(int viewID){
            V v= (V) viewHolder.get(viewID);
            // A missing id stores null, which reads back as null, so the search repeats on every
            // call for that id.
            if(v==null){
                v= (V) itemView.findViewById(viewID);
                viewHolder.put(viewID,v);
            }
            return v;
        }
        public final TextView setText(int viewID, CharSequence sequence){
            TextView v=getView(viewID);
            // An absent view is skipped and null is returned.
            if(v!=null) {
                v.setText(sequence);
            }
            return v;
        }
        public final View setClick(View view, Object data, View.OnClickListener onClickListener){
            if(view!=null) {
                // The data goes into the view's tag so one shared listener can read it from the
                // clicked view.
                view.setTag(data);
                view.setOnClickListener(onClickListener);
            }
            return view;
        }
        public final View setClick(int viewID, Object data, View.OnClickListener onClickListener){
            return setClick(getView(viewID),data,onClickListener);
        }

    }
}
