/*
 * Delegate for a feed list that draws a row of shortcut buttons for the item that equals TAG, and
 * routes each button's click. The community shortcut opens DongtaiTabAct with two tabs whose
 * titles and types are built in the constructor. Two other shortcuts open it with a single tab of
 * type 3 or 4. The remaining shortcuts hand off to other module helpers.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.livelib.LiveModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.ShopOpenHelp;

import java.util.ArrayList;

public class DongtaiTabAdapter extends BaseDelegationAdapter {
    public static final String TAG = "TAG_DongtaiTabAdapter";
    private final Context context;

    ArrayList<String> title;
    ArrayList<Integer> type;

    /**
     * The shortcut row's item in a feed list; it equals TAG, so this adapter draws it.
     */
    public static class Mode {
        /**
         * Any Mode equals any other Mode and also equals the TAG string, so the item.equals(TAG)
         * test in isForViewType accepts a Mode item.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Mode || TAG.equals(o);
        }

        @Override
        public int hashCode() {
            // The hash matches TAG's, which keeps it consistent with equality against the string
            // and against other Mode instances.
            return TAG.hashCode();
        }
    }

    /**
     * The title and type lists are parallel: the first title pairs with type 1 and the second with
     * type 2, the type the tab screen gates behind login.
     */
    public DongtaiTabAdapter(Context context) {
        this.context = context;
        title = new ArrayList<>();
        title.add("推荐");
        title.add("关注");
        type = new ArrayList<>();
        type.add(1);
        type.add(2);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Calls equals on the item itself, so either a Mode or the TAG string is accepted; a null
        // item would throw here.
        return item.equals(TAG);
    }

    @Override
    public BaseRecyclerHolder<String> onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<String>(parent, R.layout.dongtai_shouye_tab) {
            @Override
            public void onBindViewHolder(BaseRecyclerHolder.ViewHelp helpHolder, String data, int position) {
                // All six buttons share one listener, which tells them apart by view id.
                helpHolder.setClick(R.id.shouye_tab_v_jiance, data, clickListener);
                helpHolder.setClick(R.id.shouye_tab_v_shequ, data, clickListener);
                helpHolder.setClick(R.id.shouye_tab_v_tiaoyang, data, clickListener);
                helpHolder.setClick(R.id.shouye_tab_v_mingyi, data, clickListener);
                helpHolder.setClick(R.id.shouye_tab_v_live, data, clickListener);
                helpHolder.setClick(R.id.shouye_tab_v_shop, data, clickListener);
            }
        };
    }

    private final View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            // A click from an id not listed here does nothing.
            if (v.getId() == R.id.shouye_tab_v_shequ) {
                DongtaiTabAct.open(context, "健康社区", title, type, true);
            } else if (v.getId() == R.id.shouye_tab_v_jiance) {
                CommModuleHelp.getInstance().showMainJiancheView();
            } else if (v.getId() == R.id.shouye_tab_v_tiaoyang) {
                DongtaiTabAct.open(context, "中医调养", "中医调养", 3, true);
            } else if (v.getId() == R.id.shouye_tab_v_mingyi) {
                DongtaiTabAct.open(context, "名医发布", "名医发布", 4, true);
            } else if (v.getId() == R.id.shouye_tab_v_live) {
                LiveModuleHelp.getInstance().openLiveList(context);
            } else if (v.getId() == R.id.shouye_tab_v_shop) {
                ShopOpenHelp.openMain(context);
            }
        }
    };
}
