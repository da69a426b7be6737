/*
 * Shows a patient's submitted question as a header with name, a sex/age/family-role line and an
 * avatar, followed by one section per present topic holding text and up to three thumbnails.
 * initView picks its data source in order: a json extra parsed directly, then a memory cache keyed
 * by the id extra, then a background service call whose result is cached and then rendered. A
 * missing id or a failed request closes the screen with a toast. Tapping a thumbnail opens the
 * image viewer at that index over the section's full image list.
 */
package com.lanrazo.new_pedicure.activity.yishen.wode;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.activity.ImageInfoActivity;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeBinan;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.YishengService;

import com.calrano.ImageLoader;

import java.util.ArrayList;

public class TiwenShowAct extends BaseActHelp {

    private void setInfo(TextView mTiwenShowInfo, ModeBinan bn) {
        StringBuilder s = new StringBuilder();
        // gender true picks the first label and false the second; an age of 0 is omitted, so for
        // example age 30 with a family role filled yields three parts joined by " | ".
        s.append(bn.gender ? "男" : "女");
        if (bn.age != 0) {
            s.append(" | " + bn.age + "岁");
        }
        if (StringUtil.notNull(bn.familyRole)) {
            s.append(" | " + bn.familyRole);
        }
        mTiwenShowInfo.setText(s.toString());
    }

    private void showData(ModeBinan bn) {
        LinearLayout mLayout = findViewById(R.id.tiwen_show_layout);
        TextView mTiwenShowName = findViewById(R.id.tiwen_show_name);
        TextView mTiwenShowInfo = findViewById(R.id.tiwen_show_info);
        ImageView mTiwenShowHead = findViewById(R.id.tiwen_show_head);
        mTiwenShowName.setText(bn.name);
        setInfo(mTiwenShowInfo, bn);
        CommModuleHelp.showHead(bn.avatar, mTiwenShowHead);

        // Each block is optional and a null block adds no section at all; the duration section
        // never passes images.
        if (bn.symptom != null) {
            addItem(mLayout, "症状描述：", bn.symptom.desc, bn.symptom.descImgsList);
        }
        if (bn.duration != null) {
            addItem(mLayout, "患病时长：", bn.duration.sickTime, null);
        }
        if (bn.hospital_examin != null) {
            addItem(mLayout, "医院检查：", bn.hospital_examin.hospitalCheck, bn.hospital_examin.hospitalCheckImgsList);
        }
        if (bn.medication != null) {
            addItem(mLayout, "用药情况：", bn.medication.drug, bn.medication.drugImgsList);
        }
    }

    private void addItem(LinearLayout mainLayout, String title, String text, ArrayList<String> imgList) {
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.yisheng_tiwen_show_item, mainLayout, false);
        TextView mTitle = mView.findViewById(R.id.title);
        TextView mText = mView.findViewById(R.id.text);
        ImageView mItemImg1 = mView.findViewById(R.id.item_img1);
        ImageView mItemImg2 = mView.findViewById(R.id.item_img2);
        ImageView mItemImg3 = mView.findViewById(R.id.item_img3);
        View mItemImgLayout = mView.findViewById(R.id.item_img_layout);
        mTitle.setText(title);

        // Copied into a per-section list captured by the thumbnail listeners, so each one opens
        // the viewer over this section's images at its own index.
        final ArrayList<String> showImg = new ArrayList<>();
        if (imgList == null || imgList.size() == 0) {
            mItemImgLayout.setVisibility(View.GONE);
        } else {
            showImg.addAll(imgList);
            // Only the first three URLs get thumbnails, each loaded with a fixed resize query
            // suffix; further images get no thumbnail but remain in showImg for the viewer.
            ImageLoader.loadImage(imgList.get(0) + "?imageView2/1/w/180/h/180/format/jpg/q/75|imageslim", mItemImg1);
            mItemImg1.setOnClickListener(v -> showSelectInfo(0, showImg));

            if (imgList.size() > 1) {
                ImageLoader.loadImage(imgList.get(1) + "?imageView2/1/w/180/h/180/format/jpg/q/75|imageslim", mItemImg2);
                mItemImg2.setOnClickListener(v -> showSelectInfo(1, showImg));

                // Nested checks fill slots left to right; a slot past the list's size gets no
                // image load and no click listener.
                if (imgList.size() > 2) {
                    ImageLoader.loadImage(imgList.get(2) + "?imageView2/1/w/180/h/180/format/jpg/q/75|imageslim", mItemImg3);
                    mItemImg3.setOnClickListener(v -> showSelectInfo(2, showImg));
                }
            }

        }

        // Text takes precedence; with no text but some images the text view is hidden, and with
        // neither a placeholder label is shown so the section is not blank.
        if (StringUtil.notNull(text)) {
            mText.setText(text);
        } else if (imgList != null && imgList.size() != 0) {
            mText.setVisibility(View.GONE);
        } else {
            mText.setText("未填写");
        }

        mainLayout.addView(mView);
    }

    private void showSelectInfo(int position, ArrayList<String> showImg) {
        ImageInfoActivity.setImageData(mActivity, false, position, null, showImg);
    }

    private static final String data_key = "TiwenShowAct_data_key";

    @Override
    public int getLayoutId() {
        return R.layout.yisheng_tiwen_show;
    }

    @Override
    public void initView() {
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);

        HelpTitleView helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());

        UmengHelp.event(mActivity, "医生收到的提问界面");

        // A usable json extra takes priority and skips both cache and network; if it is empty or
        // no bean comes back, control falls through to the id path.
        String json = getIntent().getStringExtra("json");
        ModeBinan bnFromJson = null;
        if (StringUtil.notNull(json)) {
            bnFromJson = GsonUtil.jsonToBean(json, ModeBinan.class);
        }
        if (bnFromJson != null) {
            showData(bnFromJson);
            return;
        }

        String wenzhengId = getIntent().getStringExtra("wenzhengId");
        if (wenzhengId == null) {
            LogUtil.showToast("数据异常");
            finish();
            return;
        }

        // The key is the prefix plus the id, matching the put below, so reopening the same
        // question within the cache's life skips the request.
        ModeBinan modeItem = (ModeBinan) MemCacheUtil.getData("tiwenshowact_" + wenzhengId);

        if (modeItem != null) {
            showData(modeItem);
            return;
        }

        showProgressDialog("正在获取数据");
        // The request runs on a background thread, and the result is posted back through
        // HandlerUtil before the progress dialog and views are touched.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeBinan> response = YishengService.getTiwenInfo(wenzhengId);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (response.data != null) {
                    // initJson runs before caching, so the object stored in the cache and later
                    // read back is the one already initialised.
                    response.data.initJson();
                    MemCacheUtil.putData("tiwenshowact_" + wenzhengId, response.data);
                    showData(response.data);
                    return;
                }
                // On failure the screen closes, and the server's errmsg is shown when present,
                // otherwise a generic message.
                finish();
                if (response.errmsg != null) {
                    LogUtil.showToast(response.errmsg);
                } else {
                    LogUtil.showToast("获取详情失败");
                }
            });
        });
    }

    /**
     * Passes only the id, so a screen opened through here relies on the cache or network path
     * rather than a json extra.
     */
    public static void open(Context context, String id) {
        Intent intent = new Intent();
        intent.putExtra("wenzhengId", id);
        BaseAct.open(context, TiwenShowAct.class, intent);
    }
}
