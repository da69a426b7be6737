/*
 * Renders recommended-shop rows for the list. It claims every ShopZixunListMode item and fills
 * each row with the item's text as the name, an emptied view-count field, and its pic loaded into
 * the image. Each bound row stores its item as the view tag. One shared click listener, created
 * with the adapter, reads the item back from the tapped view's tag.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShopZixunListMode;

import com.calrano.ImageLoadUtil;

public class ItemTuijianShopHelp extends BaseDelegationAdapter {


    public ItemTuijianShopHelp(Activity activity) {
    }

    /**
     * A single listener instance serves every row; it tells rows apart only through the view tag
     * set during binding.
     */
    private final View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            ShopZixunListMode shopZixunListMode = (ShopZixunListMode) v.getTag();
        }
    };

    public static View.OnClickListener getClickListener(ItemTuijianShopHelp holder) {
        return holder.clickListener;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof ShopZixunListMode) {
            return true;
        }
        return false;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<ShopZixunListMode>(parent, R.layout.item_zixun_video_tuijian) {
            @Override
            public void onBindViewHolder(ViewHelp help, ShopZixunListMode item, int position) {
                // Setting the tag on each bind keeps a recycled row pointing at its current item
                // rather than the previous one.
                itemView.setTag(item);
                itemView.setOnClickListener(getClickListener(ItemTuijianShopHelp.this));

                TextView tvName = help.getView(R.id.zixun_video_tuijian_name);
                TextView tvSee = help.getView(R.id.zixun_video_tuijian_see);
                TextView tvTime = help.getView(R.id.zixun_video_tuijian_time);
                ImageView imgVideoTag = help.getView(R.id.zixun_video_tuijian_imgvideo);
                ImageView imgVideo = help.getView(R.id.zixun_video_tuijian_img);

                tvName.setText(item.text);
                // Cleared on every bind, so a recycled row never shows text left from earlier use.
                tvSee.setText("");

                ImageLoadUtil.load(item.pic, imgVideo);
            }
        };
    }
}
