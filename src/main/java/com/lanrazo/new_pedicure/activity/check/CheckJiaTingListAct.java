/*
 * Shows the family member list handed over by open, and lets the user open reports, edit members,
 * bind devices, and add or delete members. Each row shows a small chart and the dates of up to
 * three check reports. open puts the list in MemCacheUtil; initView reads it, drops a duplicate
 * self entry and builds the adapter, then fetches report summaries into the static cacheMap, which
 * convert reads on every bind. Edit mode is a flag toggled by two title views and read by convert
 * to show delete buttons, and setResData keeps the counters and those buttons in step with the
 * list size. An activity result with request code 1010 and RESULT_OK reloads members through
 * loadDataInfo, keeping entry 0 as the user.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatia.widget.CheckReportLineView;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.mode.ModeReportLimit;
import com.lanrazo.new_pedicure.activity.check.report.ReportListByMyAct;
import com.lanrazo.new_pedicure.activity.check.report.ReportListByUserAct;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CheckJiatingMode;
import com.lanrazo.new_pedicure.mode.CheckJiatingModeRes;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.loginlib.LoginModuleHelp;
import com.lanrazo.new_pedicure.module.wode.WodeModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.AbstractService;
import com.rentarex.CheckService;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckJiaTingListAct extends BaseActHelp {

    HelpTitleView helpTitleView;
    HelpRecyclerView helpRecyclerView;

    boolean isEditMode = false;//开启编辑模式，选择删除
    /**
     * The "done" view, shown only while edit mode is on; clicking it turns edit mode off and
     * brings back the edit text in the title.
     */
    View vOK;
    /**
     * Report lists keyed by patient id, filled by loadReportLimit and read in convert. Being
     * static, it outlives this activity; this class only puts entries and never removes them.
     */
    public static HashMap<String,ArrayList<CheckReportListMode>> cacheMap=new HashMap<>();

    /**
     * Key under which open hands the member list to initView; onDestroy removes it.
     */
    private static final String key_data_from = "CheckJiaTingListAct_key_datafrom";
    /**
     * Working copy of the members. Index 0 is treated as the user: the add limit, the counters and
     * setModeRes all rely on that.
     */
    private ArrayList<CheckJiatingMode> dataList;
    private TextView tvCount1;
    private TextView tvCount2;
    private TextView tvCount3;

    /**
     * The list travels through the memory cache rather than the Intent, so a null or empty list
     * makes initView finish at once.
     */
    public static void open(Context context, ArrayList<CheckJiatingMode> data) {
        MemCacheUtil.putData(key_data_from, data);
        BaseAct.open(context, CheckJiaTingListAct.class);
    }


    @Override
    public int getLayoutId() {
        return R.layout.check_jiating_list;
    }

    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        UmengHelp.event(mActivity, "家庭成员列表");

        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener((v) -> {
            finish();
        });
        // Turns edit mode on and rebinds every row so convert shows delete buttons on rows whose
        // role is not "我"; the edit text is then swapped for vOK.
        helpTitleView.textViewRight.setOnClickListener((v) -> {
            isEditMode = true;
            helpRecyclerView.notifyDataSetChanged();
            vOK.setVisibility(View.VISIBLE);
            helpTitleView.textViewRight.setVisibility(View.GONE);
        });
        helpRecyclerView = new HelpRecyclerView(mActivity);
        helpRecyclerView.initView(mActivity);

        tvCount1 = (TextView) findViewById(R.id.tv_add_count1);
        tvCount2 = (TextView) findViewById(R.id.tv_add_count2);
        tvCount3 = (TextView) findViewById(R.id.tv_add_count3);

        vOK = findViewById(R.id.title_text_right2);
        vOK.setOnClickListener((v) -> {
            isEditMode = false;
            helpRecyclerView.notifyDataSetChanged();
            vOK.setVisibility(View.GONE);
            helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        });
        // Edit mode starts off, so the done view starts hidden.
        vOK.setVisibility(View.GONE);

        // Unchecked cast of the cached object. A missing or empty list closes the screen before
        // any listener or adapter is set up.
        ArrayList<CheckJiatingMode> cacheList = (ArrayList<CheckJiatingMode>) MemCacheUtil.getData(key_data_from);
        if (cacheList == null || cacheList.size() == 0) {
            finish();
            return;
        }

        // Without account info the login screen opens and this screen closes, so nothing below
        // runs.
        if (LoginUserData.getAccountInfo() == null) {
            LoginModuleHelp.getInstance().openLoginAct(mActivity);
            finish();
            return;
        }

        // dataList is read only when the view is clicked, after it is assigned below. It includes
        // the user, so size minus one counts family members: with maxFamilyCount 5, a list of 6
        // entries shows the limit toast instead of opening the add screen.
        findViewById(R.id.check_jiating_v_add)
                .setOnClickListener((v) -> {

                    if (dataList.size() - 1 >= CheckModuleHelp.maxFamilyCount) {
                        LogUtil.showToast("已达到最大添加数量");
                        return;
                    }
                    CheckJiatingAddAct.open(mActivity);
                });
        // A new list is used so the removal below leaves the cached list unchanged, but the
        // elements are the same objects, so the role fix-up also changes the caller's items.
        dataList = new ArrayList<>();
        dataList.addAll(cacheList);

        // The first entry is the user; drop a duplicate "me" entry further down the list
        int i = 1;
        // Starting at index 1 keeps entry 0 in place. Null roles become "" so later equals calls
        // on rows 1 and up do not throw. The loop stops after the first "我" it removes, so at most
        // one entry goes.
        for (; i < dataList.size(); i++) {
            CheckJiatingMode data = dataList.get(i);
            if (data.familyRole==null) {
                data.familyRole = "";
                continue;
            }

            if (data.familyRole.equals("我")) {
                dataList.remove(i);
                break;
            }
        }


        // One listener serves every clickable view in every row. convert stores the row's item as
        // the view tag, so the handler finds the member through getTag and picks the action by
        // view id.
        View.OnClickListener adapterClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckJiatingMode data = (CheckJiatingMode) v.getTag();
                if (data != null) {
                    if (v.getId() == R.id.check_jiating_list_item_v_check
                            ||v.getId()==R.id.check_jiating_list_item_tv_null) {
                        BindDeviceAct.open(mActivity, data);
                        return;
                    } else if (v.getId() == R.id.check_jiating_list_item_v_del) {
                        // Deletion runs only when the right-hand button ("是") is pressed; any
                        // other button just closes the dialog.
                        MessageDialogUtil.showMessageCenter(mActivity,
                                "删除家人会从列表内除去，如要添加需要短信再认证，是否继续删除？",
                                "否", "是",
                                new ProjMsgDialog.OnClick() {
                                    @Override
                                    public void onClick(ProjMsgDialog dialog, int btnType) {
                                        if (btnType == ProjMsgDialog.btn_right) {
                                            removeFamilyMember(CheckJiaTingListAct.this, data);
                                        }
                                    }
                                });

                        return;
                    } else if (v.getId() == R.id.check_jiating_list_item_lineview) {
                        // The user's own row opens the own-report list. For another member, the
                        // callback copies gender and realname back into the row item and redraws,
                        // so an edit made there shows here without a reload.
                        if (data.familyRole.equals("我")) {
                            ReportListByMyAct.open(mActivity);
                        } else {
                            ReportListByUserAct.open(mActivity, data.patientid, data.getName(), data.avatar,
                                    (CheckUserListMode checkUser) -> {
                                        data.gender=checkUser.gender;
                                        data.realname=checkUser.realname;
                                        helpRecyclerView.notifyDataSetChanged();
                                    });
                        }
                        return;
                    } else if (v.getId() == R.id.check_jiating_list_item_v_head) {
                        if (data.familyRole.equals("我")) {
                            WodeModuleHelp.getInstance().openWodeInfoAct(mActivity);
                        } else {
                            CheckJiatingAddAct.open(mActivity, data);
                        }
                        return;
                    }
                }
            }
        };

        // Rows are recycled, so every bind resets tags, listeners and visibilities from the
        // current item and isEditMode instead of relying on earlier state.
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<CheckJiatingMode>(R.layout.check_jiating_list_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, CheckJiatingMode data, int position) {
                CheckReportLineView viewLine = helper.getView(R.id.check_jiating_list_item_lineview);
                viewLine.setTag(data);
                viewLine.setOnClickListener(adapterClick);

                View vHead = helper.getView(R.id.check_jiating_list_item_v_head);
                vHead.setTag(data);
                vHead.setOnClickListener(adapterClick);

                TextView tvProfdata1 = helper.getView(R.id.check_jiating_list_item_tv1);
                TextView tvProfdata2 = helper.getView(R.id.check_jiating_list_item_tv2);
                TextView tvProfdata3 = helper.getView(R.id.check_jiating_list_item_tv3);

                TextView vAddData = helper.getView(R.id.check_jiating_list_item_tv_null);
                vAddData.setTag(data);
                vAddData.setOnClickListener(adapterClick);
                
                helper.getView(R.id.check_jiating_list_item_showtip);
                View ivProfdataTip1= helper.getView(R.id.check_jiating_list_item_showtip_mly1);
                View ivProfdataTip2= helper.getView(R.id.check_jiating_list_item_showtip_mly2);
                // Both tips are hidden first so a recycled row does not keep another member's
                // tips. They come back only when the report at index 0 has score1 above 0.
                ivProfdataTip1.setVisibility(View.GONE);
                ivProfdataTip2.setVisibility(View.GONE);

                TextView tvName = helper.getView(R.id.check_jiating_list_item_tv_name);
                ImageView ivHead = helper.getView(R.id.check_jiating_list_item_iv_head);
                tvName.setText(data.realname);
                CommModuleHelp.showHead(data.avatar, ivHead);

                View vCheck = helper.getView(R.id.check_jiating_list_item_v_check);
                vCheck.setTag(data);
                vCheck.setOnClickListener(adapterClick);

                View vDel = helper.getView(R.id.check_jiating_list_item_v_del);
                vDel.setTag(data);
                // The user's own row never gets a delete button. For other rows the button follows
                // isEditMode, which is why toggling edit mode calls notifyDataSetChanged.
                if (data.familyRole.equals("我")) {
                    vDel.setVisibility(View.GONE);
                } else {
                    vDel.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                }
                vDel.setOnClickListener(adapterClick);

                // With no cached reports, the user's row still shows its three date labels
                // (setData fills them with "未检测"), while other rows show the "no data" view
                // instead, which opens device binding. A row with a null patientid gets an empty
                // chart, and its label visibility stays as the recycled view had it.
                if (data.patientid != null) {
                    ArrayList<CheckReportListMode> reportList = cacheMap.get(data.patientid);
                    if(reportList==null||reportList.size()==0){
                        if (data.familyRole != null && data.familyRole.equals("我")) {
                            vAddData.setVisibility(View.GONE);
                            tvProfdata1.setVisibility(View.VISIBLE);
                            tvProfdata2.setVisibility(View.VISIBLE);
                            tvProfdata3.setVisibility(View.VISIBLE);
                        }else{
                            vAddData.setVisibility(View.VISIBLE);
                            tvProfdata1.setVisibility(View.GONE);
                            tvProfdata2.setVisibility(View.GONE);
                            tvProfdata3.setVisibility(View.GONE);
                        }
                    }else{
                        // Index 0 is the report setData draws in the last slot and dates in P3.
                        if(reportList.get(0).score1>0) {
                            ivProfdataTip1.setVisibility(View.VISIBLE);
                            ivProfdataTip2.setVisibility(View.VISIBLE);
                        }
                        vAddData.setVisibility(View.GONE);
                        tvProfdata1.setVisibility(View.VISIBLE);
                        tvProfdata2.setVisibility(View.VISIBLE);
                        tvProfdata3.setVisibility(View.VISIBLE);
                    }
                    setData(reportList, tvProfdata1, tvProfdata2, tvProfdata3, viewLine);
                } else {
                    setData(null, tvProfdata1, tvProfdata2, tvProfdata3, viewLine);
                }
            }
        });
        helpRecyclerView.notifyDataSetChanged();
        
        // Patient ids are collected off the UI thread, and a null id is added as is.
        // loadReportLimit then posts its own background task, and convert picks up the results
        // once cacheMap is filled.
        new Thread(()->{
            ArrayList<String> idList = new ArrayList<>();
            for (CheckJiatingMode data : dataList) {
                idList.add(data.patientid);
            }
            loadReportLimit(idList);
        }).start();
        
        // setResData runs after edit mode is reset, so the title shows the edit text or nothing,
        // never vOK.
        isEditMode = false;
        setResData();
    }


    /**
     * The counters include the user, and so does the shown capacity. With 3 entries and
     * maxFamilyCount 5 this shows "已添加3人", "3" and "/6".
     */
    private void setResData() {
        tvCount1.setText("已添加" + dataList.size() + "人");
        tvCount2.setText("" + dataList.size());
        tvCount3.setText("/" + (CheckModuleHelp.maxFamilyCount + 1));


        // With only the user left there is nothing to delete, so edit mode is forced off and both
        // title buttons are hidden.
        if (dataList.size() == 1) {
            isEditMode = false;
            helpTitleView.textViewRight.setVisibility(View.GONE);

            vOK.setVisibility(View.GONE);
        } else {
            if (isEditMode == false) {
                helpTitleView.textViewRight.setVisibility(View.VISIBLE);

                vOK.setVisibility(View.GONE);
            } else {
                helpTitleView.textViewRight.setVisibility(View.GONE);
                vOK.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a cached response stored under the login UUID at once, and a progress dialog only when
     * there is none. It then fetches the member list in the background.
     */
    private void loadDataInfo() {
        BaseResponse<CheckJiatingModeRes> cacheData = (BaseResponse<CheckJiatingModeRes>) MemCacheUtil.
                getData("CheckJiaTingAct_cache_"
                        + LoginUserData.getLoginUUID(mActivity));
        if (cacheData != null) {
            setModeRes(cacheData);
        } else {
            mActivity.showProgressDialog("正在加载数据");
        }

        BackgroundThreadUtil.execute(() -> {
            BaseResponse<CheckJiatingModeRes> res =
                    CheckModuleHelp.getJaitingCheckInfo();
            HandlerUtil.post(() -> {
                if (mActivity.isDestroy()) return;
                mActivity.hideProgressDialog();
                // A null result marks success: the response replaces the cached one and is shown.
                // Otherwise the message is toasted and the current list stays.
                String result = AbstractService.success(res, "网络错误");
                if (result == null) {
                    MemCacheUtil.putData("CheckJiaTingAct_cache_"
                            + LoginUserData.getLoginUUID(mActivity), res);
                } else {
                    LogUtil.showToast(result);
                    return;
                }

                setModeRes(res);

            });
        });
    }

    /**
     * Entry 0 is kept and every other entry is replaced by the server's members. When members is
     * null, the list is left as it is but the counters and rows are still refreshed. Roles are
     * fixed up after adding; the list holds the same objects, so the rows see the change.
     */
    private void setModeRes(BaseResponse<CheckJiatingModeRes> res) {
        if (mActivity.isDestroy()) return;
        CheckJiatingMode mineData = dataList.get(0);
        if (res.data.members != null) {
            dataList.clear();
            dataList.add(mineData);
            dataList.addAll(res.data.members);
            for (CheckJiatingMode member : res.data.members) {
                if (member.familyRole == null) member.familyRole = "";
            }
        }
        setResData();
        helpRecyclerView.notifyDataSetChanged();
    }

    
    /**
     * Asks for reports for every id in one call. The second argument, 3, equals the number of
     * slots setData can draw. A null list sends no request.
     */
    private void loadReportLimit(ArrayList<String> idList){
        if(idList==null) return;
        BackgroundThreadUtil.execute(()->{
            BaseResponse<ArrayList<ModeReportLimit>> res=CheckService.getReportLimitList(idList,3);
            HandlerUtil.post(()->{
                // Only a zero errcode redraws; a failure is silent. A patient whose entry has null
                // data keeps whatever cacheMap already held.
                if(res.errcode==0){
                    if(res.data!=null) {
                        for (ModeReportLimit limit : res.data) {
                            if (limit.data != null)
                                cacheMap.put(limit.patientId, limit.data);
                        }
                    }
                    helpRecyclerView.notifyDataSetChanged();
                }
            });
        });
    }

    /**
     * Removing the handed-over list means a later screen must come through open again, or initView
     * finishes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MemCacheUtil.removeData(key_data_from);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1010) {
                loadDataInfo();
            }
        }
    }

    /**
     * Labels start as "未检测" and the chart slots fill from the right. Index 0 goes to the third
     * slot and P3, index 1 to the second slot and P2, index 2 to the first slot and P1, and -1
     * marks an empty slot. The first three values are score2 and the last three score1. Two
     * reports give (-1, r1.score2, r0.score2, -1, r1.score1, r0.score1) and leave P1 unchanged.
     * Reports past index 2 are ignored.
     */
    public static void setData(ArrayList<CheckReportListMode> reportData,
                               TextView P1, TextView P2, TextView P3, CheckReportLineView viewPng) {

        P1.setText("未检测");
        P2.setText("未检测");
        P3.setText("未检测");
        if (reportData == null || reportData.size() == 0) {
            viewPng.setValues(-1, -1, -1, -1, -1, -1);
            return;
        }

        if (reportData.size() == 1) {
            viewPng.setValues(-1, -1, reportData.get(0).getIntScore2(),
                    -1, -1, reportData.get(0).getIntScore1());
            P3.setText(reportData.get(0).getTimeMD());
        } else if (reportData.size() == 2) {
            viewPng.setValues(-1, reportData.get(1).getIntScore2(), reportData.get(0).getIntScore2(),
                    -1, reportData.get(1).getIntScore1(), reportData.get(0).getIntScore1());
            P2.setText(reportData.get(1).getTimeMD());
            P3.setText(reportData.get(0).getTimeMD());
        } else {
            viewPng.setValues(reportData.get(2).getIntScore2(),
                    reportData.get(1).getIntScore2(), reportData.get(0).getIntScore2(),
                    reportData.get(2).getIntScore1(), reportData.get(1).getIntScore1(),
                    reportData.get(0).getIntScore1());
            P1.setText(reportData.get(2).getTimeMD());
            P2.setText(reportData.get(1).getTimeMD());
            P3.setText(reportData.get(0).getTimeMD());

        }
    }

    /**
     * Static entry point used by the dialog callback, which passes this activity.
     */
    public static void removeFamilyMember(CheckJiaTingListAct check, CheckJiatingMode data) {
        check.delFamily(data);
    }

    /**
     * Deletes the member on the server by patient id. On errcode 0 the same item object is removed
     * from dataList and the counters and rows are redrawn. Otherwise the server's message, or a
     * fallback text when it is null, is toasted. The progress dialog is hidden in both cases.
     * cacheMap keeps the deleted member's reports.
     */
    private void delFamily(CheckJiatingMode data) {
        showProgressDialog("正在提交请求");

        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = CheckService.delFamileUser(data.patientid);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                if (res.errcode == 0) {
                    dataList.remove(data);
                    setResData();
                    helpRecyclerView.notifyDataSetChanged();
                } else {
                    if (res.errmsg != null) {
                        LogUtil.showToast(res.errmsg);
                    } else {
                        LogUtil.showToast("删除失败");
                    }
                }
            });
        });
    }
}
