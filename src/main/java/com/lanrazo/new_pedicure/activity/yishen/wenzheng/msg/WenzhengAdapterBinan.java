/*
 * Draws a message whose msgType is "CARD" as a case summary card with four sections. Binding
 * decodes the message into ModeBinan through ModeTypeHelp. When decoding gives null, every section
 * is hidden and the raw content is shown in an error row. Otherwise it sets name and avatar and
 * calls initJson. It then fills the symptom, duration, hospital-check and medication sections,
 * each with text and up to three images. Tapping any card opens TiwenShowAct for the wenzhengId
 * fixed at construction, so every card in one adapter leads to the same detail.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.activity.yishen.wode.TiwenShowAct;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.yishenglib.WenzhengMediaUrlHelp;
import com.lanrazo.new_pedicure.yisheng.R;

import com.calrano.ImageLoader;

import java.util.ArrayList;

public class WenzhengAdapterBinan extends BaseDelegationAdapter<ModeMsgBase> {
    private static final String JSON_PREFIX = ":\"[\\";
    private static final String JSON_SUFFIX = "\\\"]";
    private final String wenzhengId;
    private final boolean isDocMode;
    /**
     * wenzhengId is the only value the click handler uses.
     */
    public WenzhengAdapterBinan(String wenzhengId, boolean isDocMode) {
        this.wenzhengId = wenzhengId;
        this.isDocMode = isDocMode;
    }
    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof ModeMsgBase) {
            ModeMsgBase base = (ModeMsgBase) item;
            // String.equals makes the match exact and case-sensitive; every other item is left to
            // other delegates.
            if (base.msgType.equals("CARD")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BaseRecyclerHolder<ModeMsgBase> onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<ModeMsgBase>(parent, R.layout.wenzheng_chat_item_base_yi_an) {
            @Override
            public void onBindViewHolder(ViewHelp holder, ModeMsgBase base, int position) {
                // The listener ignores the row and uses only wenzhengId, so binding it on every
                // bind is harmless.
                holder.getView(R.id.v_item).setOnClickListener(clickMore);

                ImageView ivHead = holder.getView(R.id.chat_item_yian_iv_head);
                TextView tvName = holder.getView(R.id.chat_item_yian_tv_name);
                TextView tvZhengzhuang = holder.getView(R.id.chat_item_yian_tv_zhengzhuang);

                // A null result is the only condition treated as a parse failure.
                ModeBinan modeBinan = ModeTypeHelp.getMsgObject(base, ModeBinan.class);
                if(modeBinan==null){
                    holder.getView(R.id.chat_item_yian_layout_zhengzhuang).setVisibility(View.GONE);
                    holder.getView(R.id.chat_item_yian_layout_shichang).setVisibility(View.GONE);
                    holder.getView(R.id.chat_item_yian_layout_yiyuan).setVisibility(View.GONE);
                    holder.getView(R.id.chat_item_yian_layout_yongyao).setVisibility(View.GONE);

                    View view = holder.getView(R.id.chat_item_yian_layout_error);
                    view.setVisibility(View.VISIBLE);
                    TextView tvError = holder.getView(R.id.chat_item_yian_tv_error);

                    // On failure the title reads a fixed failure text and the raw message content
                    // appears in the error row.
                    tvName.setText("解析失败");
                    tvError.setText(base.content);
                    // Returning here keeps the rest of the bind from reading the null model.
                    return;
                }
                // Hidden explicitly because a recycled holder may last have shown a failed card.
                holder.getView(R.id.chat_item_yian_layout_error).setVisibility(View.GONE);

                tvName.setText(modeBinan.name);
                CommModuleHelp.showHead(modeBinan.avatar, ivHead);

                // initJson runs before any section is read, so whatever it prepares on the model
                // is in place for the code below.
                modeBinan.initJson();

                /** ---------------------症状-------------------- **/

                View vZhengzhulyx = holder.getView(R.id.chat_item_yian_layout_zhengzhuang);
                // This section is shown even when symptom is null; its text is then cleared rather
                // than the section hidden.
                vZhengzhulyx.setVisibility(View.VISIBLE);
                ImageView ivZhengzhuang1 = holder.getView(R.id.chat_item_yian_iv_zhengzhuang1);
                ImageView ivZhengzhuang2 = holder.getView(R.id.chat_item_yian_iv_zhengzhuang2);
                ImageView ivZhengzhuang3 = holder.getView(R.id.chat_item_yian_iv_zhengzhuang3);
                if (modeBinan.symptom != null && StringUtil.notNull(modeBinan.symptom.desc)) {
                    tvZhengzhuang.setText(modeBinan.symptom.desc);
                } else {
                    tvZhengzhuang.setText("");
                }
                // All three images are hidden first and then re-shown by list size, so a recycled
                // row never shows stale pictures. For example, a list of 2 shows the first two
                // images and the third stays gone. A list longer than 3 shows only its first three
                // entries.
                ivZhengzhuang1.setVisibility(View.GONE);
                ivZhengzhuang2.setVisibility(View.GONE);
                ivZhengzhuang3.setVisibility(View.GONE);
                if (modeBinan.symptom != null && modeBinan.symptom.descImgsList != null && modeBinan.symptom.descImgsList.size() > 0) {
                    ivZhengzhuang1.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(WenzhengMediaUrlHelp.getImageUrl(modeBinan.symptom.descImgsList.get(0)), ivZhengzhuang1);
                    if (modeBinan.symptom.descImgsList.size() > 1) {
                        ivZhengzhuang2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(WenzhengMediaUrlHelp.getImageUrl(modeBinan.symptom.descImgsList.get(1)), ivZhengzhuang2);
                        if (modeBinan.symptom.descImgsList.size() > 2) {
                            ivZhengzhuang3.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(WenzhengMediaUrlHelp.getImageUrl(modeBinan.symptom.descImgsList.get(2)), ivZhengzhuang3);
                        }
                    }
                }

                /** ---------------------时长-------------------- **/
                View vShichang = holder.getView(R.id.chat_item_yian_layout_shichang);
                TextView tvShichang = holder.getView(R.id.chat_item_yian_tv_shichang);
                // Unlike symptoms, this section is hidden entirely when sickTime is empty or
                // duration is null.
                if (modeBinan.duration != null && StringUtil.notNull(modeBinan.duration.sickTime)) {
                    vShichang.setVisibility(View.VISIBLE);
                    tvShichang.setText(modeBinan.duration.sickTime);
                } else {
                    vShichang.setVisibility(View.GONE);
                }

                /** ---------------------医院检查-------------------- **/
                View vYiyuan = holder.getView(R.id.chat_item_yian_layout_yiyuan);
                TextView tvYiyuan = holder.getView(R.id.chat_item_yian_tv_yiyuan);
                ImageView ivYiyuan1 = holder.getView(R.id.chat_item_yian_iv_yiyuan1);
                ImageView ivYiyuan2 = holder.getView(R.id.chat_item_yian_iv_yiyuan2);
                ImageView ivYiyuan3 = holder.getView(R.id.chat_item_yian_iv_yiyuan3);
                // The section is shown when the text is non-empty or the raw hospitalCheckImgs
                // field is non-null. The pictures themselves come from hospitalCheckImgsList. If
                // the raw field is set but the list is null or empty, the section shows with no
                // images.
                if (modeBinan.hospital_examin != null && (StringUtil.notNull(modeBinan.hospital_examin.hospitalCheck)
                        || modeBinan.hospital_examin.hospitalCheckImgs != null)) {
                    vYiyuan.setVisibility(View.VISIBLE);
                    if (StringUtil.notNull(modeBinan.hospital_examin.hospitalCheck)) {
                        tvYiyuan.setText(modeBinan.hospital_examin.hospitalCheck);
                    } else {
                        tvYiyuan.setText("");
                    }
                    // Reset before the size checks, as in the symptom section, so recycled rows
                    // lose earlier images.
                    ivYiyuan1.setVisibility(View.GONE);
                    ivYiyuan2.setVisibility(View.GONE);
                    ivYiyuan3.setVisibility(View.GONE);

                    // Same cascade as the symptoms: up to three images, in list order.
                    if (modeBinan.hospital_examin.hospitalCheckImgsList != null && modeBinan.hospital_examin.hospitalCheckImgsList.size() > 0) {
                        ivYiyuan1.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(WenzhengMediaUrlHelp.getImageUrl(modeBinan.hospital_examin.hospitalCheckImgsList.get(0)), ivYiyuan1);
                        if (modeBinan.hospital_examin.hospitalCheckImgsList.size() > 1) {
                            ivYiyuan2.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(WenzhengMediaUrlHelp.getImageUrl(modeBinan.hospital_examin.hospitalCheckImgsList.get(1)), ivYiyuan2);
                            if (modeBinan.hospital_examin.hospitalCheckImgsList.size() > 2) {
                                ivYiyuan3.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(WenzhengMediaUrlHelp.getImageUrl(modeBinan.hospital_examin.hospitalCheckImgsList.get(2)), ivYiyuan3);
                            }
                        }
                    }
                } else {
                    // Hidden when hospital_examin is null, or has empty text and a null raw image
                    // field.
                    vYiyuan.setVisibility(View.GONE);
                }

                /** ---------------------用药耐受-------------------- **/
                View vYongyao = holder.getView(R.id.chat_item_yian_layout_yongyao);
                TextView tvYongyao = holder.getView(R.id.chat_item_yian_tv_yongyao);
                ImageView ivYongyao1 = holder.getView(R.id.chat_item_yian_iv_yongyao1);
                ImageView ivYongyao2 = holder.getView(R.id.chat_item_yian_iv_yongyao2);
                ImageView ivYongyao3 = holder.getView(R.id.chat_item_yian_iv_yongyao3);
                // Same visibility rule as the hospital section: non-empty drug text or a non-null
                // raw drugImgs field. The images are read from drugImgsList.
                if (modeBinan.medication != null && (StringUtil.notNull(modeBinan.medication.drug)
                        || modeBinan.medication.drugImgs != null)) {
                    vYongyao.setVisibility(View.VISIBLE);
                    if (StringUtil.notNull(modeBinan.medication.drug)) {
                        tvYongyao.setText(modeBinan.medication.drug);
                    } else {
                        tvYongyao.setText("");
                    }

                    // Reset before re-showing by count, so a recycled holder shows no earlier
                    // medication images.
                    ivYongyao1.setVisibility(View.GONE);
                    ivYongyao2.setVisibility(View.GONE);
                    ivYongyao3.setVisibility(View.GONE);

                    // Images 2 and 3 appear only when the list has more than 1 and more than 2
                    // entries respectively.
                    if (modeBinan.medication.drugImgsList != null && modeBinan.medication.drugImgsList.size() > 0) {
                        ivYongyao1.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(WenzhengMediaUrlHelp.getImageUrl(modeBinan.medication.drugImgsList.get(0)), ivYongyao1);
                        if (modeBinan.medication.drugImgsList.size() > 1) {
                            ivYongyao2.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(WenzhengMediaUrlHelp.getImageUrl(modeBinan.medication.drugImgsList.get(1)), ivYongyao2);
                            if (modeBinan.medication.drugImgsList.size() > 2) {
                                ivYongyao3.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(WenzhengMediaUrlHelp.getImageUrl(modeBinan.medication.drugImgsList.get(2)), ivYongyao3);
                            }
                        }
                    }
                } else {
                    // Hidden when medication is null, or has empty text and a null raw image
                    // field.
                    vYongyao.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * 点击查看提问详情
     */
    private final View.OnClickListener clickMore = new OnClickDelayed() {
        @Override
        public void click(View v) {
            TiwenShowAct.open(v.getContext(), wenzhengId);
        }
    };
}
