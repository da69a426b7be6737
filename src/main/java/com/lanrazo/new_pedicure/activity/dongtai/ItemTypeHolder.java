/*
 * Renders section-heading rows. getTag wraps a heading string in a TypeTag, and isForViewType
 * claims only TypeTag objects. A heading therefore never competes with plain String items, such as
 * the TAG string that ItemTopHolder claims. Binding writes the wrapped text into the row's
 * TextView.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.dongtai.R;

public class ItemTypeHolder extends BaseDelegationAdapter {
    public static class TypeTag {
        public String tag;
    }

    public static Object getTag(String tag) {
        TypeTag typeTag = new TypeTag();
        typeTag.tag = tag;
        return typeTag;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof TypeTag) {
            return true;
        }
        return false;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<TypeTag>(parent, R.layout.item_type_listview) {
            @Override
            public void onBindViewHolder(ViewHelp help, TypeTag item, int position) {
                TextView tvText = help.getView(R.id.item_type);
                // The text goes through BaseAct.setText rather than TextView.setText directly.
                BaseAct.setText(tvText, item.tag);
            }
        };
    }
}
