/*
 * Renders feed items of type 999 as a single ad image. A tap opens the item's url in the web
 * module, titled with `topicTitle`.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;

import com.calrano.ImageLoadUtil;

import java.util.ArrayList;

public class DongtaiAdAdapter extends BaseDelegationAdapter {
    @Override
    public boolean isForViewType(Object item, int position) {
        // This delegate claims only `ShouYeTuijian` items whose type is 999; other delegates
        // render the rest.
        return item instanceof ShouYeTuijian && ((ShouYeTuijian) item).type == 999;
    }


    @Override
    public BaseRecyclerHolder<ShouYeTuijian> onCreateViewHolder(ViewGroup parent) {
        // One delayed-click listener is created per holder. It reads the bound item from the tag
        // and uses an empty title when `topicTitle` is null or empty.
        View.OnClickListener click = new OnClickDelayed() {
            @Override
            public void click(View v) {
                ShouYeTuijian tag = (ShouYeTuijian) v.getTag();
                if (tag != null) {
                    WebModuleHelp.getInstance().open(v.getContext(), tag.url, StringUtil.notNull(tag.topicTitle) ? tag.topicTitle : "");
                }
            }
        };
        return new BaseRecyclerHolder<ShouYeTuijian>(parent, R.layout.dongtai_shouye_ad_item) {
            @Override
            public void onBindViewHolder(ViewHelp help, ShouYeTuijian mode, int position) {
                ImageView img = help.getView(R.id.item_ad_img);
                ArrayList<String> cover = mode.cover;
                // Only the first cover is shown. With a null or empty cover list, this bind does
                // not touch the image view.
                if (cover != null && cover.size() > 0) {
                    ImageLoadUtil.load(mode.cover.get(0), img);
                }

                View view = help.getView(R.id.item_ad_click);
                view.setTag(mode);
                view.setOnClickListener(click);
            }
        };
    }
}
