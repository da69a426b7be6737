/*
 * A RecyclerView adapter that hands each item to one of its registered BaseDelegationAdapter
 * delegates. regAdapter numbers each delegate by registration order, and that number is its view
 * type. getItemViewType returns the type of the first delegate whose isForViewType accepts the
 * item, and onCreateViewHolder asks that delegate for the holder. Binding passes the item to the
 * BaseRecyclerHolder and then notifies the optional BindViewHolderIml. setDataList only stores the
 * list reference and sends no notification.
 */
package com.comm.androidview.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseRecyclerAdapter extends RecyclerView.Adapter {
    protected List<?> dataList;
    private final ArrayList<BaseDelegationAdapter> adapters = new ArrayList();
    /**
     * Maps each delegate to its registration index, which is also its view type.
     */
    private final HashMap<BaseDelegationAdapter, Integer> integerMap = new HashMap<>();
    private BindViewHolderIml bindViewHolderIml;

    @Override
    public int getItemCount() {
        return dataList!=null?dataList.size():0;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // -1 means no delegate; onCreateViewHolder then returns null.
        if(adapters.size()==0){
            return -1;
        }
        // Earlier delegates win. For example, with a BaseNullAdapter registered first, every item
        // gets type 0.
        for (int i = 0; i < adapters.size(); i++) {
            if(adapters.get(i).isForViewType(dataList.get(position),position)){
                return integerMap.get(adapters.get(i));
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseRecyclerHolder)holder, position);
    }

    public void regAdapter(BaseDelegationAdapter adapter) {
        // With two delegates already registered, the new one gets type 2, both on itself and in
        // integerMap.
        int integer = adapters.size();
        adapter.setItemType(integer);
        adapters.add(adapter);
        integerMap.put(adapter, integer);
    }
    public void removeDataByObj(Object data){
        int count = getItemCount();
        if(dataList!=null&&dataList.size()>0){
            // indexOf finds the first equal element; an absent object changes nothing.
            int index = dataList.indexOf(data);
            if(index>=0) {
            dataList.remove(index);
            notifyItemRemoved(index);
                count = count - 1;
                // count is the size after removal: removing index 1 from 5 items calls
                // notifyItemRangeChanged(1, 4).
                notifyItemRangeChanged(index, count);
            }
        }
    }
    public void removeDataByPosition(int positon){
        int count = getItemCount();
        // Positions outside 0 to count-1 are ignored.
        if(positon>=0&&positon<count) {
            dataList.remove(positon);
            notifyItemRemoved(positon);
            count = count - 1;
            notifyItemRangeChanged(positon, count);
        }
    }

    public void setBindViewHolderIml(BindViewHolderIml bindViewHolderIml) {
        this.bindViewHolderIml = bindViewHolderIml;
    }

    public void setDataList(List<?> dataList) {
        this.dataList = dataList;
    }

    public void onBindViewHolder(BaseRecyclerHolder baseHoled, int position) {
        // When the list is null or shorter than the position, a full refresh is requested instead
        // of binding.
        if(dataList==null||dataList.size()<=position){
            notifyDataSetChanged();
            return;
        }
        baseHoled.onBindViewHolder(dataList.get(position),position);
        if(bindViewHolderIml!=null) {
            bindViewHolderIml.onBindView(position);
        }
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A negative type, meaning no delegate matched, yields null.
        if(viewType>=0){
            return adapters.get(viewType).onCreateViewHolder(parent);
        }
        return null;
    }

    public interface BindViewHolderIml{
      void onBindView(int position);
    }


}
