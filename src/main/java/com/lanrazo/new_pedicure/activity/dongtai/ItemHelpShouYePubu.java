/*
 * Builds the same rows and handles the same taps as ItemHelpShouYe, as a separate copy with its
 * own nested types. The helper holds two shared click listeners and some settings. CommAdapter2
 * creates a PubView per holder and forwards each bind to PubView.setData, which tags the clickable
 * views with the bound item so the listeners know what was tapped. Unlike ItemHelpShouYe, it
 * always inflates the standard layout, has no pubu switch and no static image cache, so the image
 * always comes from the item's first cover entry.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;

import com.calrano.ImageLoadUtil;

import java.util.ArrayList;

public class ItemHelpShouYePubu {

    /**
     * Screen passed to DongtaiBaseAct.open when an item is tapped.
     */
    Activity context;
    /**
     * Topic id of the item whose head was last tapped; it is set before the user page opens and is
     * not cleared here.
     */
    public String saveEnterId;
    /**
     * Once set through disableHeadClick(), head taps run the item listener instead; nothing here
     * resets it.
     */
    private boolean disableHeadClick = false;
    private boolean goneGuanZhu = false;

    public void disableHeadClick() {
        this.disableHeadClick = true;
    }

    public void goneGuanZhu() {
        this.goneGuanZhu = true;
    }

    /**
     * Avatar URL that setData uses when an item's avatar is null.
     */
    private String headUrl;

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Optional callback invoked after every item tap, even one on a view with no tagged item.
     */
    private ItemHelpShouYePubu.ItemClick itemClick;

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Removes the first item whose topicId equals the given id and returns true; it returns false
     * for a null list or when nothing matches. Each listed item needs a non-null topicId, because
     * equals is called on it.
     */
    public static boolean removeData(String topicId, ArrayList<ShouYeTuijian> datas) {
        if (datas == null) return false;
        ShouYeTuijian find = null;
        for (ShouYeTuijian item : datas) {
            if (item.topicId.equals(topicId)) {
                find = item;
                break;
            }
        }
        // The item is removed only after the loop ends, which keeps the list unchanged during
        // iteration.
        if (find != null) {
            datas.remove(find);
            return true;
        }
        return false;
    }

    public ItemHelpShouYePubu(BaseAct context) {
        this.context = context;
        // Built in the constructor so they exist before initView attaches them to every row.
        this.clickHead = new OnClickDelayed() {
            @Override
            public void click(View v) {
                // Forwards to clickItem, so a head tap also bumps readCount, opens the detail page
                // and fires itemClick.
                if (disableHeadClick) {
                    clickItem.click(v);
                    return;
                }
                // A missing tag means the row was never bound, and the tap is then ignored.
                Object tag = v.getTag();
                if (tag != null) {
                    ShouYeTuijian item = (ShouYeTuijian) tag;
                    saveEnterId = item.topicId;
                    DongtaiModuleHelp.getInstance().openUserMainPage(v.getContext(), item.userid);
                }
            }
        };
        this.clickItem = new OnClickDelayed() {
            @Override
            public void click(View view) {
                Object tag = view.getTag();
                if (tag != null) {
                    ShouYeTuijian item = (ShouYeTuijian) tag;
                    // Written to the tagged item, whose count setData shows in tvSee, so the new
                    // count appears on the next bind.
                    item.readCount++;
                    DongtaiBaseAct.open(context, item.topicId, item.type, null);
                }
                // Runs even when the view had no tag.
                if (itemClick != null) {
                    itemClick.click(view);
                }
            }
        };
    }

    OnClickDelayed clickHead;
    OnClickDelayed clickItem;

    /**
     * Delegate that takes every ShouYeTuijian and renders it through PubView; all its rows share
     * one helper and its listeners.
     */
    public static class CommAdapter2 extends BaseDelegationAdapter {


        ItemHelpShouYePubu itemHelpShouYe;

        public CommAdapter2(ItemHelpShouYePubu itemHelpShouYe) {
            this.itemHelpShouYe = itemHelpShouYe;
        }

        @Override
        public boolean isForViewType(Object object, int position) {
            return object instanceof ShouYeTuijian;
        }

        @Override
        public BaseRecyclerHolder onCreateViewHolder(ViewGroup viewGroup) {
            PubView ph = new PubView();
            ph.initView(itemHelpShouYe, viewGroup);
            // The PubView is handed over with its root view and read back from viewHelp.object on
            // each bind, so the views found once in initView are reused.
            return new BaseRecyclerHolder<ShouYeTuijian>(ph.contextView, ph) {
                @Override
                public void onBindViewHolder(ViewHelp viewHelp, ShouYeTuijian data, int position) {
                    ((PubView) viewHelp.object).setData(data, position, itemHelpShouYe);
                }
            };
        }
    }

    /**
     * Cached child views of one row, in two sets; setData shows either the text block with a side
     * image or the media-only block.
     */
    public static class PubView {
        public View contextView;
        public TextView tvName;
        public TextView tvName2;
        public TextView tvTitle;
        public TextView tvText;
        public TextView tvPinglun;
        public TextView tvZan;
        public TextView tvSee;
        public ImageView ivMedia;
        public View ivMeidaFlag;
        public ImageView ivHead;
        public ImageView ivMedia2;
        public View ivMeidaFlag2;
        public ImageView ivHead2;
        public View vMediaLayout;
        public View vClickHead;
        public View vClickHead2;
        public View vClickItem;
        private View layoutText;
        private View layoutMedia;
        private ItemHelpShouYePubu helpShouYe;

        private PubView() {}

        /**
         * Every id looked up here must exist in the layout, since the results are used with no
         * null check.
         */
        public void initView(ItemHelpShouYePubu helpShouYe, ViewGroup viewGroup) {
            this.helpShouYe = helpShouYe;
            contextView = BaseRecyclerHolder.getLayoutView(viewGroup, R.layout.shouye_tuijian_item_dongtai_layout);
            layoutText = contextView.findViewById(R.id.item_dongtai_layout_text);
            layoutMedia = contextView.findViewById(R.id.item_dongtai_layout_media);
            tvName = contextView.findViewById(R.id.item_dongtai_tv_name);
            tvName2 = contextView.findViewById(R.id.item_dongtai_tv_name2);
            tvTitle = contextView.findViewById(R.id.item_dongtai_tv_title);
            tvText = contextView.findViewById(R.id.item_dongtai_tv_text);
            tvPinglun = contextView.findViewById(R.id.item_dongtai_tv_pl);
            tvZan = contextView.findViewById(R.id.item_dongtai_tv_zan);
            tvSee = contextView.findViewById(R.id.item_dongtai_tv_see);
            ivMedia = contextView.findViewById(R.id.item_dongtai_iv_img);
            ivMeidaFlag = contextView.findViewById(R.id.item_dongtai_iv_video_flag);
            ivHead = contextView.findViewById(R.id.item_dongtai_iv_head);
            ivMedia2 = contextView.findViewById(R.id.item_dongtai_iv_img2);
            ivMeidaFlag2 = contextView.findViewById(R.id.item_dongtai_iv_video_flag2);
            ivHead2 = contextView.findViewById(R.id.item_dongtai_iv_head2);
            vMediaLayout = contextView.findViewById(R.id.item_dongtai_v_right_media);
            vClickItem = contextView.findViewById(R.id._click);
            vClickHead = contextView.findViewById(R.id.item_dongtai_iv_head_click);
            vClickHead2 = contextView.findViewById(R.id.item_dongtai_iv_head_click2);
            // Both head targets share clickHead and the row target uses clickItem; the tag set in
            // setData tells them which item was tapped.
            vClickHead.setOnClickListener(helpShouYe.clickHead);
            vClickHead2.setOnClickListener(helpShouYe.clickHead);
            vClickItem.setOnClickListener(helpShouYe.clickItem);
        }

        public void setData(ShouYeTuijian value, int position, ItemHelpShouYePubu itemHelpShouYe) {
            // Rewritten on each bind, because a recycled row would otherwise carry its previous
            // item's tag.
            vClickItem.setTag(value);
            vClickHead.setTag(value);
            vClickHead2.setTag(value);
            // Only a null avatar falls back to headUrl; any non-null avatar, even an empty one, is
            // passed through.
            if (value.avatar == null) {
                CommModuleHelp.showHead(helpShouYe.headUrl, ivHead);
                CommModuleHelp.showHead(helpShouYe.headUrl, ivHead2);
            } else {
                CommModuleHelp.showHead(value.avatar, ivHead);
                CommModuleHelp.showHead(value.avatar, ivHead2);
            }
            tvName.setText(value.realname);
            tvName2.setText(value.realname);
            if (StringUtil.notNull(value.topicTitle)) {
                tvTitle.setText(value.topicTitle);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            // Only the summary sets hasText; a title on its own does not.
            boolean hasText = false;
            if (StringUtil.notNull(value.summary)) {
                hasText = true;
                tvText.setText(value.summary);
                tvText.setVisibility(View.VISIBLE);
            } else {
                tvText.setVisibility(View.GONE);
            }

            // Reset to the text block first, since a recycled row may still be showing the
            // media-only block.
            layoutMedia.setVisibility(View.GONE);
            layoutText.setVisibility(View.VISIBLE);
            tvZan.setText(value.praiseCount + "赞同");
            tvPinglun.setText(value.commentCount + "评论");
            tvSee.setText(value.readCount + "");
            String image = "";
            if (value.cover != null && value.cover.size() > 0) {
                image = value.cover.get(0);
            }
            // With text, the image goes in the side slot. Without text, for example a title-only
            // item with cover [a.jpg], the row hides the text block and loads a.jpg into ivMedia2.
            // In either case the flag view shows only for type 1.
            if (StringUtil.notNull(image)) {
                if (hasText) {
                    vMediaLayout.setVisibility(View.VISIBLE);
                    ImageLoadUtil.load(image, ivMedia);
                    ivMeidaFlag.setVisibility(value.type == 1 ? View.VISIBLE : View.GONE);
                } else {
                    layoutMedia.setVisibility(View.VISIBLE);
                    layoutText.setVisibility(View.GONE);
                    ImageLoadUtil.load(image, ivMedia2);
                    ivMeidaFlag2.setVisibility(value.type == 1 ? View.VISIBLE : View.GONE);
                }
            } else {
                vMediaLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Extra tap callback, set through setItemClick and called after the built-in item handling.
     */
    public interface ItemClick {
        void click(View view);
    }
}
