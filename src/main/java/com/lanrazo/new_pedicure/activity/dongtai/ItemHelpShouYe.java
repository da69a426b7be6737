/*
 * Builds and binds the row views for a list of ShouYeTuijian items, in either a standard or a pubu
 * layout, and handles taps on them. One ItemHelpShouYe holds two shared click listeners and some
 * settings: a fallback avatar URL, a head-click switch and an extra item callback. Each PubView
 * attaches those listeners to its clickable views when it inflates the row, and tags those views
 * with the bound item, so a listener learns which item was tapped from the view's tag.
 * CommAdapter2 creates one PubView per holder and forwards each bind to PubView.setData. The
 * static cacheImgs list, shared by every instance, can override the cover image by list position.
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

public class ItemHelpShouYe {

    /**
     * Screen used as the context when an item tap opens the detail page.
     */
    Activity context;
    /**
     * Topic id of the item whose head was last tapped; it is written just before the user page
     * opens and is not cleared here.
     */
    public String saveEnterId;
    /**
     * Once switched on through disableHeadClick(), head taps behave like item taps; nothing here
     * switches it back off.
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
     * Fallback avatar URL, used by setData for any item whose avatar is null.
     */
    private String headUrl;

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Optional callback run after every item tap, including taps on a view that carries no item.
     */
    private ItemHelpShouYe.ItemClick itemClick;

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Static, so one list is shared by every helper and adapter; setData reads entry i for the row
     * at adapter position i.
     */
    public static ArrayList<String> cacheImgs = new ArrayList<>();

    /**
     * Removes the first item whose topicId equals the given id and returns true; it returns false
     * when the list is null or nothing matches. For example, ids [a, b, b] with b removed leave
     * [a, b]. Every listed item needs a non-null topicId, because equals is called on it.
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
        // The item is removed only after the loop ends, so the list is not changed while it is
        // being iterated.
        if (find != null) {
            datas.remove(find);
            return true;
        }
        return false;
    }

    /**
     * Both listeners are created here, before any PubView exists, because initView attaches these
     * same two objects to every row.
     */
    public ItemHelpShouYe(BaseAct context) {
        this.context = context;
        this.clickHead = new OnClickDelayed() {
            @Override
            public void click(View v) {
                // Head taps are redirected to the item listener, so they also count a read, open
                // the detail page and fire itemClick.
                if (disableHeadClick) {
                    clickItem.click(v);
                    return;
                }
                // The tag is set by PubView.setData; a view that was never bound has no tag, and
                // the tap is then ignored.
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
                    // Increments the count on the tagged item object; setData writes that count
                    // into tvSee, so a rebind shows the new value.
                    item.readCount++;
                    DongtaiBaseAct.open(context, item.topicId, item.type, null);
                }
                // Runs whether or not a tag was found.
                if (itemClick != null) {
                    itemClick.click(view);
                }
            }
        };
    }

    OnClickDelayed clickHead;
    OnClickDelayed clickItem;

    /**
     * Delegate that claims every ShouYeTuijian in the list and renders it with PubView; all the
     * rows it creates share one ItemHelpShouYe.
     */
    public static class CommAdapter2 extends BaseDelegationAdapter {


        ItemHelpShouYe itemHelpShouYe;

        public CommAdapter2(ItemHelpShouYe itemHelpShouYe) {
            this.itemHelpShouYe = itemHelpShouYe;
        }

        /**
         * Selects the pubu layout and its text rules; the one-argument constructor leaves it
         * false.
         */
        private boolean isPubu = false;

        public CommAdapter2(ItemHelpShouYe itemHelpShouYe, boolean isPubu) {
            this.itemHelpShouYe = itemHelpShouYe;
            this.isPubu = isPubu;
        }

        @Override
        public boolean isForViewType(Object object, int position) {
            return object instanceof ShouYeTuijian;
        }

        @Override
        public BaseRecyclerHolder onCreateViewHolder(ViewGroup viewGroup) {
            // setPubuMode must run before initView, because initView picks the layout from this
            // flag when it inflates the row.
            PubView ph = new PubView();
            ph.setPubuMode(isPubu);
            ph.initView(itemHelpShouYe, viewGroup);
            // The PubView is passed in with its root view and read back from viewHelp.object on
            // each bind, so the views looked up once in initView are reused.
            return new BaseRecyclerHolder<ShouYeTuijian>(ph.contextView, ph) {
                @Override
                public void onBindViewHolder(ViewHelp viewHelp, ShouYeTuijian data, int position) {
                    ((PubView) viewHelp.object).setData(data, position, itemHelpShouYe);
                }
            };
        }
    }

    /**
     * Holds the looked-up child views of one row. The name, head, media and flag views come in two
     * sets, because setData shows one of two blocks: layoutText or layoutMedia.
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
        private ItemHelpShouYe helpShouYe;
        private boolean isPubu = false;

        private PubView() {}

        /**
         * Inflates the row and finds its views; both layouts must contain every id looked up here,
         * since each result is used with no null check.
         */
        public void initView(ItemHelpShouYe helpShouYe, ViewGroup viewGroup) {
            this.helpShouYe = helpShouYe;
            if (isPubu) {
                contextView = BaseRecyclerHolder.getLayoutView(viewGroup, R.layout.shouye_tuijian_item_dongtai_layout_pubu);
            } else {
                contextView = BaseRecyclerHolder.getLayoutView(viewGroup, R.layout.shouye_tuijian_item_dongtai_layout);
            }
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
            // Both head targets and the row target get the helper's shared listeners; the tags set
            // in setData tell them which item to act on.
            vClickHead.setOnClickListener(helpShouYe.clickHead);
            vClickHead2.setOnClickListener(helpShouYe.clickHead);
            vClickItem.setOnClickListener(helpShouYe.clickItem);
        }

        public void setPubuMode(boolean b) {
            isPubu = b;
        }

        /**
         * Fills a recycled row for one item; visibilities are set again on each call because a
         * recycled row keeps the state left by its previous item.
         */
        public void setData(ShouYeTuijian value, int position, ItemHelpShouYe itemHelpShouYe) {
            // Tags are rewritten on every bind, so the shared listeners act on this item and not
            // on the one the row showed before.
            vClickItem.setTag(value);
            vClickHead.setTag(value);
            vClickHead2.setTag(value);
            // Only a null avatar falls back to headUrl; any non-null value, even an empty one, is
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
            // hasText decides further down whether the image goes beside the text or replaces it.
            boolean hasText = false;
            // Pubu rows use only tvTitle: they show the title when it passes StringUtil.notNull,
            // and otherwise the summary. For example, with no title and summary Hi, tvTitle shows
            // Hi and hasText becomes true.
            if (isPubu) {
                tvText.setVisibility(View.GONE);
                if (StringUtil.notNull(value.topicTitle)) {
                    hasText = true;
                    tvTitle.setText(value.topicTitle);
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    if (StringUtil.notNull(value.summary)) {
                        hasText = true;
                        tvTitle.setText(value.summary);
                        tvTitle.setVisibility(View.VISIBLE);
                    } else {
                        tvTitle.setVisibility(View.GONE);
                    }
                }
            } else {
                // Standard rows show the title and summary separately, and only the summary sets
                // hasText, so an item with only a title counts as having no text.
                if (StringUtil.notNull(value.topicTitle)) {
                    tvTitle.setText(value.topicTitle);
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
                if (StringUtil.notNull(value.summary)) {
                    hasText = true;
                    tvText.setText(value.summary);
                    tvText.setVisibility(View.VISIBLE);
                } else {
                    tvText.setVisibility(View.GONE);
                }
            }
            // Starts from the text block with the media-only block hidden; the image branch below
            // may swap them.
            layoutMedia.setVisibility(View.GONE);
            layoutText.setVisibility(View.VISIBLE);
            tvZan.setText(value.praiseCount + "赞同");
            tvPinglun.setText(value.commentCount + "评论");
            tvSee.setText(value.readCount + "");
            String image = "";
            if (value.cover != null && value.cover.size() > 0) {
                image = value.cover.get(0);
            }
            // a cached image for this position takes precedence over the cover
            if (position < cacheImgs.size()) {
                // The cached entry replaces the cover even when it fails StringUtil.notNull, and
                // in that case no image is shown. For example, with three cached entries, position
                // 2 uses entry 2 and position 3 falls back to the cover.
                image = cacheImgs.get(position);
            }
            if (StringUtil.notNull(image)) {
                // The image goes into the side slot, ivMedia, when there is text or in pubu mode.
                // Otherwise, for example on a standard row with only a title and a cover, the row
                // switches to the media-only block and loads the image into ivMedia2.
                if (hasText || isPubu) {
                    vMediaLayout.setVisibility(View.VISIBLE);
                    ImageLoadUtil.load(image, ivMedia);
                    // The flag view is shown only when type equals 1.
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
     * Extra per-tap callback, set with setItemClick and called after the built-in item handling.
     */
    public interface ItemClick {
        void click(View view);
    }

}
