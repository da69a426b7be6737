/*
 * Renders the header row of a detail list: a comment-count tip and a strip of up to six liker
 * avatars. The adapter keeps the bound row's views in its own fields, and keeps the like list and
 * id in fields too. setDianzan and showNoPinglun can therefore run before or after binding. Calls
 * made before binding only store data, because the view fields are still null. Binding then calls
 * flushZan to apply whatever like list was stored. Tapping the avatar strip opens the liker list
 * for the stored id.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

import java.util.ArrayList;

public class ItemTopHolder extends BaseDelegationAdapter {
    public static final String TAG = "dongtai_ItemTopHolder";

    public TextView tvPinglunTip;
    public TextView tvZanCountTip;

    View vNoPinglun;

    View zanLayout;
    /**
     * Liker avatar sources; null or empty keeps the whole strip hidden.
     */
    private ArrayList<String> zanList;
    /**
     * Six slots, created in onCreateViewHolder and filled during binding; the cap of six in
     * flushZanImage matches this length.
     */
    ImageView[] imageViewsZan;

    private View.OnClickListener clickListener;

    public static View.OnClickListener getClickListener(ItemTopHolder holder) {
        return holder.clickListener;
    }

    private String zixunId;

    public static String getZixunId(ItemTopHolder holder) {
        return holder.zixunId;
    }

    public static void flushZan(ItemTopHolder holder) {
        holder.flushZanImage();
    }

    private void flushZanImage() {
        // Hides every slot first, so slots left over from an earlier, longer list do not stay
        // visible.
        goneZanView();
        if (zanLayout != null && zanList != null && zanList.size() > 0) {
            zanLayout.setVisibility(View.VISIBLE);
            int zancount = 6;
            // Below six, every liker is shown with the "共N" text; at six or more, only the first
            // six are drawn with the "等N" text. For example, 3 likers gives "共3人点赞 >>", while 8
            // likers gives "等8人点赞 >>" with the first six avatars.
            if (zanList.size() < 6) {
                zancount = zanList.size();
                tvZanCountTip.setText("共" + zanList.size() + "人点赞 >>");
            } else {
                tvZanCountTip.setText("等" + zanList.size() + "人点赞 >>");
            }

            for (int i = 0; i < zancount; i++) {
                CommModuleHelp.showHead(zanList.get(i), imageViewsZan[i]);
                imageViewsZan[i].setVisibility(View.VISIBLE);
            }
        }
    }

    private void goneZanView() {
        // The null check skips work before the first bind; imageViewsZan is always allocated by
        // then, because it is created before any bind can set zanLayout.
        if (zanLayout != null) {
            zanLayout.setVisibility(View.GONE);
            for (int i = 0; i < imageViewsZan.length; i++) {
                imageViewsZan[i].setVisibility(View.GONE);
            }
        }
    }


    public ItemTopHolder() {
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Claims only the exact TAG string, so the list must insert that constant as this row's
        // item.
        if (item instanceof String && item.equals(TAG)) {
            return true;
        }
        return false;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
        imageViewsZan = new ImageView[6];
        // The id is read at click time, so a tap uses the id from the latest setDianzan, even if
        // it came after binding.
        this.clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                DongtaiDianzanListAct.open(parent.getContext(), getZixunId(ItemTopHolder.this));
            }
        };
        return new BaseRecyclerHolder<String>(parent, R.layout.dongtai_xiangqing_top_item) {
            @Override
            public void onBindViewHolder(ViewHelp help, String item, int position) {
                vNoPinglun = help.getView(R.id.zixun_tuwen_no_pinglun2);
                tvPinglunTip = help.getView(R.id.zixun_tuwen_no_pinglun1);
                tvZanCountTip = help.getView(R.id.zixun_tuwen_tv_zantip);

                zanLayout = help.getView(R.id.zixun_tuwen_layout_zan);
                // Starts hidden; flushZan below shows it only when the stored list is non-empty.
                zanLayout.setVisibility(View.GONE);
                zanLayout.setOnClickListener(getClickListener(ItemTopHolder.this));
                imageViewsZan[0] = help.getView(R.id.zixun_tuwen_iv_zan1);
                imageViewsZan[1] = help.getView(R.id.zixun_tuwen_iv_zan2);
                imageViewsZan[2] = help.getView(R.id.zixun_tuwen_iv_zan3);
                imageViewsZan[3] = help.getView(R.id.zixun_tuwen_iv_zan4);
                imageViewsZan[4] = help.getView(R.id.zixun_tuwen_iv_zan5);
                imageViewsZan[5] = help.getView(R.id.zixun_tuwen_iv_zan6);

                flushZan(ItemTopHolder.this);
            }
        };
    }

    public void setDianzan(ArrayList<String> dianzan, String id) {
        this.zixunId = id;
        this.zanList = dianzan;
        flushZanImage();
    }

    /**
     * 显示评论数量数据
     */
    public void showNoPinglun(int pinglunCount) {
        if (vNoPinglun != null) {
            // A count of zero or less shows the empty-comment view and the plain "评论" label.
            // Otherwise the label carries the count, so 5 gives "共有5条评论".
            vNoPinglun.setVisibility(pinglunCount <= 0 ? View.VISIBLE : View.GONE);
        }
        if (tvPinglunTip != null) {
            tvPinglunTip.setText(pinglunCount <= 0 ? "评论" : "共有" + pinglunCount + "条评论");
        }
    }

}
