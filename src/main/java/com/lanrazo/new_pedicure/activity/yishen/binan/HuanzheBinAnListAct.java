/*
 * Shows one patient's case records, fetched from YishengService by patient id, as an expandable
 * list. open() stores the ModeHuanzheList in MemCacheUtil under a generated key and puts only that
 * key in the intent. initView reads the key and the cached patient back, and finishes at once if
 * either is missing. It then builds the header and adapter and calls loadData, which fetches on a
 * background thread and posts the result to the main thread. Row taps either toggle a record's
 * expansion or open HuanzheYianXiangqingAct; the last tapped record is kept for onActivityResult,
 * and onDestroy drops the cache entry.
 */
package com.lanrazo.new_pedicure.activity.yishen.binan;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeHuanzheList;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeSendYian;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.YishengService;

import java.util.ArrayList;

public class HuanzheBinAnListAct extends BaseActHelp {
    /**
     * Patient read from MemCacheUtil in initView; onActivityResult writes its diseaseName.
     */
    ModeHuanzheList mode;
    private HelpRecyclerView helpRecyclerView;
    private ArrayList<ModeSendYian> dataList;
    /**
     * MemCacheUtil key from the "data" extra; also used by onDestroy to remove the entry.
     */
    private String key;
    public static final int reqCode = 20015;
    /**
     * Record behind the last row tap, set by both click listeners. It is set before the detail
     * screen opens, so it is non-null when that screen's result comes back.
     */
    ModeSendYian intentMode;

    @Override
    public int getLayoutId() {
        return R.layout.yisheng_huanzhe_yian_act;
    }

    @Override
    public void initView() {
        // A missing key means the screen was started without open(), so there is nothing to show.
        key = getIntent().getStringExtra("data");
        if(key == null){
            LogUtil.printLogE("HuanzheBinAnListAct", "key null");
            finish();
            return;
        }
        mode = (ModeHuanzheList) MemCacheUtil.getData(key);
        if(mode == null){
            LogUtil.printLogE("HuanzheBinAnListAct", "data null");
            finish();
            return;
        }
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        UmengHelp.event(mActivity, "患者病案");
        findViewById(R.id.act_rootview).setBackgroundColor(getResources().getColor(R.color.white_sec));
        HelpTitleView helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener((view)->{
           finish();
        });
        helpTitleView.setTitle("");
        helpTitleView.textViewRight.setVisibility(View.GONE);
        TextView tvName = findViewById(R.id.huznzhe_yian_name);
        TextView tvInfo = findViewById(R.id.huznzhe_yian_info);
        tvName.setText(mode.realname);
        // An age of zero or below is left out. Example: a male aged 35 gives " | 男 | 35岁"; with
        // age 0 it gives only " | 男 ".
        if(mode.age > 0){
            tvInfo.setText((mode.gender?" | 男 ":"| 女 ") + "| " + mode.age +"岁");
        }else{
            tvInfo.setText(mode.gender?" | 男 ":"| 女 ");
        }
        helpRecyclerView = new HelpRecyclerView(mActivity);
        helpRecyclerView.initView(mActivity);
        dataList = new ArrayList<>();

        // Expand toggle: flips isOpenMore on the tagged record and redraws the whole list, so
        // convert swaps the arrow icon and shows or hides the extra layout.
        View.OnClickListener onclick = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ModeSendYian mode = (ModeSendYian) v.getTag();
                if(mode != null){
                    intentMode = mode;
                    mode.isOpenMore = !mode.isOpenMore;
                    helpRecyclerView.notifyDataSetChanged();
                }
            }
        };
        View.OnClickListener onclick2 = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ModeSendYian mode = (ModeSendYian) v.getTag();
                if(mode != null){
                    // Copies the patient's userid onto the record before handing it to the detail
                    // screen, because the record alone does not carry it here.
                    mode.userid =  HuanzheBinAnListAct.this.mode.userid;
                    intentMode = mode;
                    HuanzheYianXiangqingAct.open(mActivity, mode);
                }
            }
        };
        int themeColor = getResources().getColor(R.color.colorAccent);
        int grayColor = getResources().getColor(R.color.txt_hint);
        // The adapter holds the same dataList instance that loadData clears and refills, so later
        // refreshes need only notifyDataSetChanged.
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<ModeSendYian>(R.layout.yisheng_huanzhe_yian_item) {

            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, ModeSendYian item, int position) {
                TextView textViewName = helper.getView(R.id.huanzhe_yian_item_name);
                TextView tvState = helper.getView(R.id.huanzhe_yian_item_state);
                TextView textViewTime = helper.getView(R.id.huanzhe_yian_item_time);
                TextView textViewZhengzhuang = helper.getView(R.id.huanzhe_yian_item_zhengzhuang);
                TextView textViewChufang = helper.getView(R.id.huanzhe_yian_item_chufang);
                TextView textViewYongliang = helper.getView(R.id.huanzhe_yian_item_yongliang);
                TextView textViewLiaoxiao = helper.getView(R.id.huanzhe_yian_item_liaoxiao);
                ImageView ivState = helper.getView(R.id.huanzhe_yian_item_imgstate);
                View huanzheYianItemMorelayout = helper.getView(R.id.huanzhe_yian_item_morelayout);
                View layoutYongliang = helper.getView(R.id.huanzhe_yian_item_yongliang_layout);
                View textViewXiangqing = helper.getView(R.id.huanzhe_yian_item_xiangqing);
                View vmore = helper.getView(R.id.huanzhe_yian_item_vmore);
                textViewName.setText(item.diseaseName);
                textViewTime.setText(SimpleDateFormatUtil.sdf_yyyy_MM_dd.format(item.seeTime));

                // an all-zero consultId means no consultation is linked
                if(StringUtil.notNull(item.consultId) && !item.consultId.startsWith("00000000-0000")){
                    tvState.setVisibility(View.VISIBLE);
                }else{
                    tvState.setVisibility(View.INVISIBLE);
                }
                // The status text and colour are set even when the label is invisible; only the
                // visibility depends on consultId.
                if(item.consultStatus == 0){
                    tvState.setText("咨询中");
                    tvState.setTextColor(themeColor);
                }else{
                    tvState.setText("咨询结束");
                    tvState.setTextColor(grayColor);
                }
                if (item.isOpenMore) {
                    ivState.setImageResource(R.drawable.ic_img_up);
                    huanzheYianItemMorelayout.setVisibility(View.VISIBLE);
                } else {
                    ivState.setImageResource(R.drawable.ic_img_down);
                    huanzheYianItemMorelayout.setVisibility(View.GONE);
                }
                // Only the first prescription entry is used. Its dosage and duration come first;
                // failing that, its first "others" item gives an image or voice tag, or else its
                // first and second context strings. Example: dosage "3g" with an empty duration
                // shows "3g" and the "未填写" placeholder.
                if(item.prescription != null && item.prescription.size() > 0){
                    ModeSendYian.YianType type = item.prescription.get(0);
                    if(StringUtil.notNull(type.dosage)){
                        textViewChufang.setText(type.dosage);
                        if(StringUtil.notNull(type.duration)){
                            textViewYongliang.setText(type.duration);
                        }else{
                            textViewYongliang.setText("未填写");
                        }
                    }else{
                        ModeSendYian.YianItem mode = getFirstItem(type.others);
                        if(mode == null){
                            textViewChufang.setText("未填写");
                            textViewYongliang.setText("未填写");
                        }else{
                            String itemType = getItemTypeStr(mode);
                            if(itemType != null){
                                textViewChufang.setText(itemType);
                                textViewYongliang.setText("未填写");
                            }else{
                                if(mode.context != null && mode.context.size() > 0){
                                    textViewChufang.setText(mode.context.get(0));
                                    if(mode.context.size() > 1){
                                        textViewYongliang.setText(mode.context.get(1));
                                    }else{
                                        textViewYongliang.setText("未填写");
                                    }
                                }else{
                                    textViewChufang.setText("未填写");
                                    textViewYongliang.setText("未填写");
                                }
                            }
                        }
                    }
                    // The dosage row is shown whenever at least one prescription entry exists,
                    // even if both texts end up as the placeholder.
                    layoutYongliang.setVisibility(View.VISIBLE);
                }else{
                    textViewChufang.setText("未填写");
                    // Without a prescription the dosage text is not reset, but its row is hidden,
                    // so stale text from a reused holder cannot be seen.
                    layoutYongliang.setVisibility(View.GONE);
                }
                // For the symptom, desc is preferred; otherwise only an image or voice tag from
                // the first "others" item is shown. Text context items are not shown here, unlike
                // the prescription branch.
                if(item.symptom != null && StringUtil.notNull(item.symptom.desc)){
                    textViewZhengzhuang.setText(item.symptom.desc);
                }else{
                    ModeSendYian.YianItem mode = item.symptom != null ? getFirstItem(item.symptom.others) : null;
                    String itemType= getItemTypeStr(mode);
                    if(itemType != null){
                        textViewZhengzhuang.setText(itemType);
                    }else{
                        textViewZhengzhuang.setText("未填写");
                    }
                }
                String effect = item.getEffect();
                textViewLiaoxiao.setText(effect);
                // The two listeners are shared by all rows and find their record through these
                // view tags.
                textViewXiangqing.setTag(item);
                vmore.setTag(item);
                vmore.setOnClickListener(onclick);
                textViewXiangqing.setOnClickListener(onclick2);
            }
        });
        loadData();
    }

    /**
     * Returns the first element, or null when the list is null or empty.
     */
    private ModeSendYian.YianItem getFirstItem(ArrayList<ModeSendYian.YianItem> list){
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns the display tag for image and voice items, and null for a null item or any other
     * type. equals is called on mode.type, so a non-null item needs a non-null type.
     */
    private String getItemTypeStr(ModeSendYian.YianItem mode){
        if(mode == null){
            return null;
        }
        if(mode.type.equals("image")){
            return "[图片]";
        }else if(mode.type.equals("voice")){
            return "[语音]";
        }
        return null;
    }

    /**
     * On a null response or null data, only the loading indicator is hidden; the list keeps what
     * it already had. The empty-data view is shown only after a successful reply with zero
     * records.
     */
    private void loadData(){
        helpRecyclerView.showLoad();
        BackgroundThreadUtil.execute(()->{
            BaseResponse<ArrayList<ModeSendYian>> response = YishengService.getHuanzheYianList(mode.patientid);
            HandlerUtil.post(()->{
                helpRecyclerView.hideLoad();
                if(response == null || response.data == null){
                    return;
                }
                dataList.clear();
                dataList.addAll(response.data);
                helpRecyclerView.notifyDataSetChanged();
                helpRecyclerView.showNullData(dataList.size() == 0);
            });
        });
    }

    /**
     * The key joins the current time in milliseconds with the class name and is passed as the
     * "data" extra. Starting with reqCode lets the caller receive the RESULT_OK set in
     * onActivityResult.
     */
    public static final void open(BaseAct mActivity, ModeHuanzheList mode){
        Intent intent = new Intent();
        String key = System.currentTimeMillis()+"HuanzheBinAnListAct";
        MemCacheUtil.putData(key, mode);
        intent.putExtra("data", key);
        BaseAct.open(mActivity, HuanzheBinAnListAct.class, intent, reqCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == BaseAct.RESULT_OK){
            // HuanzheYianXiangqingAct.reqCode returning OK means the record was edited: the disease name of the record
            // last opened in detail is copied to the patient and the result is passed back to the
            // opener.
            if(requestCode == HuanzheYianXiangqingAct.reqCode){
                // The patient object is the same instance the caller put in the cache, so the
                // caller sees the new disease name.
                mode.diseaseName = intentMode.diseaseName;
                helpRecyclerView.notifyDataSetChanged();
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // key can be null here when initView finished early, so removeData may receive null.
        MemCacheUtil.removeData(key);
    }
}
