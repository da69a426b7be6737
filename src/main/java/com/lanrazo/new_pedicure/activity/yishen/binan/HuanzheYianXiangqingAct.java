/*
 * Shows the details of one patient case record that is handed over through an in-memory cache.
 * open() stores the record under a key built from the current time, and initView() reads it back
 * from the "data" extra, closing the page if the key or the record is missing. setData() builds
 * item views for the symptom, diagnosis, prescription and feedback sections, numbers them through
 * setShowList(), and fills one linear layout in that section order. The right title button opens
 * the editor with the same record object. When the editor returns RESULT_OK under its request
 * code, the page is rebuilt from that object and RESULT_OK is passed on to the caller.
 */
package com.lanrazo.new_pedicure.activity.yishen.binan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.activity.base.ProjBaseWhiteSecActivity;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeSendYian;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.WenzhengChatBrowserAct;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.yisheng.R;

import io.rong.imkit.manager.AudioPlayManager;

import java.util.ArrayList;
import java.util.Date;

public class HuanzheYianXiangqingAct extends ProjBaseWhiteSecActivity {

    ImageView ivHead;

    TextView tvName, tvSex, tvTime, tvBingMing, tvWenzheng;
    LinearLayout linearLayoutZhengZhuang;

    /**
     * Cache key taken from the "data" extra; open() is the only code shown that builds it.
     */
    String dataKey;
    /**
     * Record rendered by setData(); the same object goes to the editor, and setData() reads it
     * again after an edit.
     */
    ModeSendYian mode;

    /**
     * Accent color handed to setShowMode for every item, so it must be set before the first
     * setData() call.
     */
    private int titleColor;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.yisheng_yian_moreinfo_item_layout;
    }

    /**
     * Request code that open() starts this page with, so the caller can match the RESULT_OK
     * forwarded from onActivityResult.
     */
    public static final int reqCode = 2104;

    @Override
    public void initView() {
        super.initView();

        dataKey = getIntent().getStringExtra("data");
        if (dataKey == null) {
            LogUtil.printLogE("HuanzheYianXiangqingAct","key null");
            finish();
            return;
        }
        // The cast expects the cache to hold a ModeSendYian under this key, as open() stores it.
        mode = (ModeSendYian) MemCacheUtil.getData(dataKey);
        if (mode == null) {
            LogUtil.printLogE("HuanzheYianXiangqingAct","data null");
            finish();
            return;
        }

        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        helpTitleView.setTitle("医案详情");
        UmengHelp.event(mActivity,"医案详情");

        helpTitleView.imageViewTitleRight.setImageResource(R.mipmap.img_edit_black);
        helpTitleView.imageViewTitleRight.setVisibility(View.VISIBLE);
        helpTitleView.imageViewTitleRight.setOnClickListener(v -> {
            HuanzheBinAnAddAct.open(mActivity, mode);
        });

        ivHead = findViewById(R.id.yian_moreinfo_iv_head);

        tvName = findViewById(R.id.yian_moreinfo_tv_name);
        tvSex = findViewById(R.id.yian_moreinfo_tv_sex);
        tvTime = findViewById(R.id.yian_moreinfo_tv_time);
        tvBingMing = findViewById(R.id.yian_moreinfo_tv_bingm);
        tvWenzheng = findViewById(R.id.yian_moreinfo_tv_xiangqing);
        linearLayoutZhengZhuang = findViewById(R.id.yian_moreinfo_layout_zhengzhuan);
        CommModuleHelp.showHead(mode.avatar,ivHead);

        // Loaded before setData() below, which needs it for the item title styling.
        titleColor = getResources().getColor(R.color.colorAccent);

        setData();
        // The consultation link appears only for a non-empty consultId that does not start with
        // the zero prefix; any id with that prefix counts as no consultation.
        if (StringUtil.notNull(mode.consultId) && !mode.consultId.startsWith("00000000-0000")) {
            tvWenzheng.setVisibility(View.VISIBLE);
            tvWenzheng.setOnClickListener(v -> {
                // isDocMode is true as declared, and nothing in this class changes it.
                WenzhengChatBrowserAct.open(mActivity, mode.consultId, mode.userid, isDocMode);
            });
        } else {
            tvWenzheng.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Only HuanzheBinAnAddAct.reqCode with RESULT_OK redraws the page and passes RESULT_OK back to
            // the caller; other results are ignored here.
            if (requestCode == HuanzheBinAnAddAct.reqCode) {
                setData();

                setResult(Activity.RESULT_OK);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Voice items may be playing through the shared player, so playback is stopped when the
        // page goes away.
        if (AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().stopPlay();
        }
    }

    boolean isDocMode = true;

    /**
     * Rebuilds the whole detail list from mode, so it can be called again after an edit. Each
     * section collects its items into its own list, with a placeholder when the list would be
     * empty. The list is then numbered and the layout is refilled.
     */
    private void setData() {
        tvName.setText(mode.realname);

        // An age of zero or less shows only the gender; for example, gender true with age 35 gives
        // "男 35岁".
        if (mode.age > 0) {
            tvSex.setText((mode.gender ? "男 " : "女 ") + mode.age + "岁");
        } else {
            tvSex.setText(mode.gender ? "男 " : "女 ");
        }
        // Every "00:00" substring is removed from the formatted seeTime, so a time exactly at
        // midnight shows without its clock part.
        tvTime.setText(SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(mode.seeTime)).replace("00:00", ""));
        if (StringUtil.notNull(mode.diseaseName)) {
            tvBingMing.setText("病名:" + mode.diseaseName);
        } else {
            tvBingMing.setText("病名:无");
        }

        ArrayList<HuanzheBinAnItemHelp> list_1 = new ArrayList<>();
        ArrayList<HuanzheBinAnItemHelp> list_2 = new ArrayList<>();
        ArrayList<HuanzheBinAnItemHelp> list_3 = new ArrayList<>();

        // Feedback entries are joined with blank lines, and each "答案：" becomes a line break; if
        // nothing remains, the text "无反馈" is shown.
        String feedBack = StringUtil.listToString(mode.feedback, "\n\n", false).toString();
        feedBack = feedBack.replaceAll("答案：", "\n");
        if (feedBack.length() == 0) {
            feedBack = "无反馈";
        }
        // The feedback item is built first but appended last in the layout, after the prescription
        // items.
        HuanzheBinAnItemHelp helpFeed = HuanzheBinAnItemHelp.getByText(mActivity, "疗效反馈",
                linearLayoutZhengZhuang, "", feedBack, null);
        helpFeed.setShowMode(titleColor);

        ArrayList<ModeSendYian.YianType> others = null;
        // A null or empty prescription list adds no prescription section at all. Symptom and
        // diagnosis work differently: an existing but empty section still shows "未填写".
        if (mode.prescription != null && mode.prescription.size() > 0) {
            String chufang = "未填写";
            others = mode.prescription;
            for (ModeSendYian.YianType other : others) {
                // A non-blank dosage takes priority, and that entry's attached others are then
                // skipped.
                if (StringUtil.notNull(other.dosage) && (other.dosage.trim().length() > 0)) {
                    HuanzheBinAnItemHelp help = HuanzheBinAnItemHelp.getByText(mActivity, "处方及用药",
                            linearLayoutZhengZhuang, "", other.dosage, "", other.duration, null);
                    list_1.add(help);
                } else {
                    if (other.others != null && other.others.size() > 0) {
                        for (ModeSendYian.YianItem other2 : other.others) {
                            HuanzheBinAnItemHelp help = null;
                            if (other2.type.equals("image")) {
                                help = getItemImage("处方及用药", other2);
                            } else if (other2.type.equals("voice")) {
                                help = getItemVoice("处方及用药", other2);
                            } else if (other2.type.equals("text")) {
                                if (other2.context != null && other2.context.size() > 0) {
                                    // For text items, the first string is the main content and the
                                    // optional second string is the note.
                                    String content = other2.context.get(0);
                                    String note = (other2.context.size() > 1 ? other2.context.get(1) : "");
                                    help = HuanzheBinAnItemHelp.getByText(mActivity, "处方及用药", linearLayoutZhengZhuang, "", content, "", note,
                                            null);
                                    // When the note is empty, the second input is hidden.
                                    if (help.etInput2.getText().length() == 0) {
                                        help.etInput2.setVisibility(View.GONE);
                                    }
                                }
                            }
                            if (help != null) {
                                list_1.add(help);
                            }
                        }
                    }
                }
            }

            // If no prescription entry produced a view, a single "未填写" item is used instead.
            if (list_1.size() == 0) {
                HuanzheBinAnItemHelp help = HuanzheBinAnItemHelp.getByText(mActivity, "处方及用药",
                        linearLayoutZhengZhuang, "", chufang, null);
                list_1.add(help);
            }

            setShowList(list_1);
        }

        if (mode.symptom != null) {
            // The typed description comes first, followed by the attached media in list order.
            if (StringUtil.notNull(mode.symptom.desc) && (mode.symptom.desc.trim().length() > 0)) {
                HuanzheBinAnItemHelp help = HuanzheBinAnItemHelp.getByText(mActivity, "咨询症状",
                        linearLayoutZhengZhuang, "", mode.symptom.desc, null);
                list_2.add(help);
            }
            if (mode.symptom.others != null) {
                // Only image and voice attachments are shown for the symptom; text entries are
                // passed over, unlike in the prescription section.
                for (ModeSendYian.YianItem other2 : mode.symptom.others) {
                    HuanzheBinAnItemHelp help = null;
                    if (other2.type.equals("image")) {
                        help = getItemImage("咨询症状", other2);
                    } else if (other2.type.equals("voice")) {
                        help = getItemVoice("咨询症状", other2);
                    }
                    if (help != null) {
                        list_2.add(help);
                    }
                }
            }

            if (list_2.size() == 0) {
                HuanzheBinAnItemHelp help = HuanzheBinAnItemHelp.getByText(mActivity, "咨询症状",
                        linearLayoutZhengZhuang, "", "未填写", null);
                list_2.add(help);
            }

            setShowList(list_2);
        }

        if (mode.diagnosis != null) {
            if (StringUtil.notNull(mode.diagnosis.desc) && (mode.diagnosis.desc.trim().length() > 0)) {
                HuanzheBinAnItemHelp help = HuanzheBinAnItemHelp.getByText(mActivity, "诊断依据",
                        linearLayoutZhengZhuang, "", mode.diagnosis.desc, null);
                list_3.add(help);
            }
            if (mode.diagnosis.others != null) {
                for (ModeSendYian.YianItem other2 : mode.diagnosis.others) {
                    HuanzheBinAnItemHelp help = null;
                    if (other2.type.equals("image")) {
                        help = getItemImage("诊断依据", other2);
                    } else if (other2.type.equals("voice")) {
                        help = getItemVoice("诊断依据", other2);
                    }
                    if (help != null) {
                        list_3.add(help);
                    }
                }
            }

            if (list_3.size() == 0) {
                HuanzheBinAnItemHelp help = HuanzheBinAnItemHelp.getByText(mActivity, "诊断依据",
                        linearLayoutZhengZhuang, "", "未填写", null);
                list_3.add(help);
            }

            setShowList(list_3);
        }

        // Old item views are cleared before adding, so a second call from onActivityResult
        // replaces the list instead of appending to it.
        linearLayoutZhengZhuang.removeAllViews();

        // The display order is symptom, diagnosis, prescription, then feedback, whatever order the
        // lists were built in.
        for (HuanzheBinAnItemHelp help : list_2) {
            linearLayoutZhengZhuang.addView(help.contextView);
        }
        for (HuanzheBinAnItemHelp help : list_3) {
            linearLayoutZhengZhuang.addView(help.contextView);
        }
        for (HuanzheBinAnItemHelp help : list_1) {
            linearLayoutZhengZhuang.addView(help.contextView);
        }
        linearLayoutZhengZhuang.addView(helpFeed.contextView);
    }

    /**
     * Applies the show mode to every item. When there are two or more items, it appends a 1-based
     * index to each title; for example, three symptom items become "咨询症状(1)" to "咨询症状(3)". A
     * single item keeps its plain title, and an empty list is left untouched.
     */
    private void setShowList(ArrayList<HuanzheBinAnItemHelp> list) {
        int count = list.size();
        if (count > 0) {
            if (count > 1) {
                for (int i = 0; i < count; i++) {
                    HuanzheBinAnItemHelp help = list.get(i);
                    help.setShowMode(titleColor);
                    help.tvTitle.setText(help.tvTitle.getText().toString() + "(" + (i + 1) + ")");
                }
            } else {
                HuanzheBinAnItemHelp help = list.get(0);
                help.setShowMode(titleColor);
            }
        }
    }

    /**
     * Returns null when the item has no context. The first string is the image url and the
     * optional second string is passed as the extra, or null.
     */
    private HuanzheBinAnItemHelp getItemImage(String state, ModeSendYian.YianItem item) {
        HuanzheBinAnItemHelp help = null;
        if (item.context != null && item.context.size() > 0) {
            String url = item.context.get(0);
            String extra = (item.context.size() > 1 ? item.context.get(1) : null);
            help = HuanzheBinAnItemHelp.getByImage(mActivity, state, linearLayoutZhengZhuang, url, extra, null);
        }
        return help;
    }

    /**
     * Returns null when the item has no context; otherwise it uses the first string as the audio
     * url and item.second as the length passed to the voice view.
     */
    private HuanzheBinAnItemHelp getItemVoice(String state, ModeSendYian.YianItem item) {
        HuanzheBinAnItemHelp help = null;
        if (item.context != null && item.context.size() > 0) {
            String url = item.context.get(0);
            help = HuanzheBinAnItemHelp.getByVoice(mActivity, state, linearLayoutZhengZhuang, url, item.second, null);
        }
        return help;
    }

    /**
     * The record is cached before the activity starts, because initView() looks it up by the key
     * passed in the intent.
     */
    public static void open(BaseAct act, ModeSendYian yian) {
        Intent intent = new Intent();

        String key = System.currentTimeMillis() + "HuanzheYianXiangqingAct";
        MemCacheUtil.putData(key, yian);
        intent.putExtra("data", key);
        BaseAct.open(act, HuanzheYianXiangqingAct.class, intent, reqCode);
    }
}
