/*
 * Lists the user's phone contacts as matched by the server, with a search filter and a per-row
 * add, invite or profile action. initView builds the list, registers a contacts permission request
 * and loads the per-user cache; an empty cache starts a sync. A sync runs only if 60 seconds have
 * passed since the last successful one, then requests permission. On success it reads the
 * contacts, keeps 11-digit numbers, uploads them on a background thread and on the main thread
 * replaces listAllData. The current search text is then reapplied into dataList, the rows the
 * adapter shows. A successful sync sets isNewData, which lets saveCache persist listAllData; the
 * sync time is stored in shared preferences.
 */
package com.lanrazo.new_pedicure.activity.chat.haoyou;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.permission.PermissionRequest2;

import com.comm.androidutil.BaseSqliteCacheUtil;
import com.comm.androidutil.ContactUtils;
import com.comm.androidutil.DensityUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseInputAct;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.HaoyouLianxiren;
import com.lanrazo.new_pedicure.mode.HaoyouLianxirenList;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.AbstractService;
import com.rentarex.UserService;
import com.rentarex.HaoyouService;

import java.util.ArrayList;
import java.util.Date;

public class ShoujiLianxirenAct extends ProjBaseInputAct {

    /**
     * Rows currently shown by the adapter, always rebuilt from listAllData by inputChange or
     * readCache, so it holds the filtered view.
     */
    private final ArrayList<Object> dataList = new ArrayList<>();
    /**
     * Full, unfiltered result of the last successful sync or of the cache; the search filter reads
     * from it and never changes it.
     */
    ArrayList<HaoyouLianxirenList> listAllData = new ArrayList<>();
    PermissionRequest2 contactUtil;

    /**
     * Becomes true only after a server sync succeeds, so saveCache does not rewrite a list that
     * was only read back from the cache.
     */
    private boolean isNewData = false;

    @Override
    public void initView() {
        super.initView();

        helpTitleView.textViewTitle.setText("手机联系人");
        UmengHelp.event(mActivity, "手机联系人");
        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> finish());

        helpTitleView.textViewRight.setText("重新同步");
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        // Manual resync goes through sync, which refuses to run within 60 seconds of the last
        // successful sync.
        helpTitleView.textViewRight.setOnClickListener(view -> sync());

        // On grant the contacts are read and uploaded; on denial a dialog is shown whose confirm
        // button closes the screen. contactUtil.request() is called later by sync and onRestart.
        contactUtil = PermissionRequest2.requestContacts(mActivity , new PermissionRequest2.PermissionCallback() {
            @Override
            public void success() {
                onPermissionGranted(ShoujiLianxirenAct.this);
            }

            @Override
            public void fail() {
                showPermissionDeniedDialog(ShoujiLianxirenAct.this , "需要手机通讯录权限");
            }
        });
        mActivity.addRequestPermissions(contactUtil);


        // The adapter picks a delegate per item with isForViewType: HaoyouLianxirenList items get
        // a contact row, String items get a section title row.
        helpRecyclerView.setAdataer(
                dataList,
                new BaseDelegationAdapter(){
                    @Override
                    public boolean isForViewType(Object item, int position) {
                        return item instanceof HaoyouLianxirenList;
                    }

                    @Override
                    public BaseRecyclerHolder<HaoyouLianxirenList> onCreateViewHolder(ViewGroup parent) {
                        // One listener per holder; the row is read from the view tag set in
                        // onBindViewHolder, so a recycled view always acts on the row currently
                        // bound to it. The add button opens the add-friend flow when the row has a
                        // userid, otherwise sends an invite for the contact's phone and name; a
                        // tap on the row itself opens the user's main page.
                        View.OnClickListener click = new OnClickDelayed() {
                            @Override
                            public void click(View v) {
                                HaoyouLianxirenList data = (HaoyouLianxirenList) v.getTag();
                                if (data != null) {
                                    if (v.getId() == R.id.item_lianxiren_add_1) {
                                        if (StringUtil.notNull(data.userid)) {
                                            HaoyouService.showAddfriend(mActivity, data.userid, data.fullname, null, "SEARCH");
                                        } else {
                                            // The invite request runs off the main thread and the
                                            // toast is posted back to it: errcode 0 shows success,
                                            // otherwise the server message, or a network error
                                            // text when the response or message is null.
                                            BackgroundThreadUtil.execute(() -> {
                                                HaoyouLianxiren addr = data.addrBookParam;
                                                BaseResponse res = UserService.sendPhoneFriend(addr.phone, addr.remark);
                                                HandlerUtil.post(() -> {
                                                    if (res != null && res.errcode == 0) {
                                                        LogUtil.showToast("已发送邀请");
                                                    } else if (res != null && res.errmsg != null) {
                                                        LogUtil.showToast(res.errmsg);
                                                    } else {
                                                        LogUtil.showToast("网络异常");
                                                    }
                                                });
                                            });
                                        }
                                    } else {
                                        DongtaiModuleHelp.getInstance().openUserMainPage(mActivity, data.userid);
                                    }
                                }
                            }
                        };
                        return new BaseRecyclerHolder<HaoyouLianxirenList>(
                                parent,
                                R.layout.item_shoujilianxiren
                        ) {
                            @Override
                            public void onBindViewHolder(ViewHelp helpView , HaoyouLianxirenList data, int position) {
                                ImageView imageViewHead = (ImageView) helpView.getView(R.id.item_lianxiren_head);
                                TextView textViewName = (TextView) helpView.getView(R.id.item_lianxiren_name);
                                TextView textViewInfo = (TextView) helpView.getView(R.id.item_lianxiren_info);

                                imageViewHead.setImageResource(R.mipmap.img_default_head);
                                TextView buttonAdd = (TextView) helpView.getView(R.id.item_lianxiren_add_1);
                                TextView textViewStatus = (TextView) helpView.getView(R.id.item_lianxiren_add_2);

                                // The contact's own name from the phone book takes priority over
                                // the server's fullname; the second line shows the phone number,
                                // falling back to name.
                                textViewName.setText(data.addrBookParam != null ? data.addrBookParam.remark : data.fullname);
                                if (data.addrBookParam != null && data.addrBookParam.phone != null) {
                                    textViewInfo.setText(data.addrBookParam.phone);
                                } else {
                                    textViewInfo.setText(data.name);
                                }
                                // Status is chosen in order: already a friend shows "已添加", the
                                // logged-in user's own account shows "本人", another account shows
                                // the "可添加" button, and a row with no userid shows the "邀请"
                                // button. Each branch sets both views' visibility because holders
                                // are reused across rows.
                                if (data.friend) {
                                    textViewStatus.setText("已添加");
                                    buttonAdd.setVisibility(View.GONE);
                                    textViewStatus.setVisibility(View.VISIBLE);
                                } else {
                                    if (StringUtil.notNull(data.userid)) {
                                        if (data.userid.equals(LoginUserData.getLoginUUID(ShoujiLianxirenAct.this.mActivity))) {
                                            textViewStatus.setText("本人");
                                            buttonAdd.setVisibility(View.GONE);
                                            textViewStatus.setVisibility(View.VISIBLE);
                                        } else {
                                            buttonAdd.setText("可添加");
                                            textViewStatus.setVisibility(View.GONE);
                                            buttonAdd.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        buttonAdd.setText("邀请");
                                        textViewStatus.setVisibility(View.GONE);
                                        buttonAdd.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Tags and listeners are reset on every bind so the shared click
                                // listener always gets this row's data.
                                buttonAdd.setTag(data);
                                buttonAdd.setOnClickListener(click);
                                itemView.setTag(data);
                                itemView.setOnClickListener(click);
                            }
                        };
                    }
                },
                new BaseDelegationAdapter(){
                    @Override
                    public boolean isForViewType(Object item, int position) {
                        return item instanceof String;
                    }

                    @Override
                    public BaseRecyclerHolder<String> onCreateViewHolder(ViewGroup parent) {
                        return new BaseRecyclerHolder<String>(
                                parent,
                                R.layout.item_lianxiren_title
                        ) {
                            @Override
                            public void onBindViewHolder(ViewHelp helpView, String data, int position) {
                                TextView textViewName = (TextView) helpView.getView(R.id.item_lianxiren_title);
                                textViewName.setText(data);
                            }
                        };
                    }
                }
        );

        helpRecyclerView.setDividerSec();
        helpRecyclerView.showNullDataText("无匹配到的好友");

        // syncTime is still 0 here, so a sync started because the cache is empty is never blocked
        // by the 60-second check.
        readCache();

        tipTextView = new TextView(mActivity);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 12);
        tipTextView.setTextColor(getResources().getColor(R.color.txt_hint));
        tipTextView.setPadding(DensityUtil.dip2px(mActivity , 16) , 0 , 0 , DensityUtil.dip2px(mActivity , 16));
        linearLayout.addView(tipTextView);
        // Restoring the stored time keeps the 60-second limit across reopening the screen; 0 means
        // never synced and hides the tip.
        syncTime = readSyncTime();
        setSyncTimeText(syncTime);
    }

    /**
     * Redraws the list and shows the empty-data text whenever dataList has no rows.
     */
    private void flush() {
        helpRecyclerView.notifyDataSetChanged();
        helpRecyclerView.showNullData(dataList.size() == 0);
    }

    /**
     * Case-sensitive substring test that returns false when StringUtil.notNull rejects the field,
     * so missing fields never match.
     */
    private boolean isCon(String a , String in) {
        if (StringUtil.notNull(a)) {
            return a.contains(in);
        }
        return false;
    }

    /**
     * Rebuilds dataList from listAllData: empty text restores everything, otherwise a row is kept
     * when the contact's phone or phone-book name contains the text, or failing that its fullname
     * or name does. For example "138" keeps a row whose phone is "13812345678". The else-if means
     * a row is added at most once.
     */
    @Override
    public void inputChange(String text) {
        dataList.clear();
        if (text.length() > 0) {
            for (HaoyouLianxirenList d : listAllData) {
                if (d.addrBookParam != null && (isCon(d.addrBookParam.phone, text) || isCon(d.addrBookParam.remark, text))) {
                    dataList.add(d);
                } else if (isCon(d.fullname , text) || isCon(d.name , text)){
                    dataList.add(d);
                }
            }
        } else {
            dataList.addAll(listAllData);
        }
        flush();
    }

    private void readCache(){
        // The cache key is per logged-in user and matches the one saveCache writes; a missing or
        // empty cache triggers a sync instead.
        final String key = "ShoujiLianxirenAct_v3" + LoginUserData.getLoginUUID(mActivity);
        ArrayList<?> list = (ArrayList<?>) BaseSqliteCacheUtil.readObj(key);
        if (list != null && list.size() > 0) {
            dataList.clear();
            listAllData.clear();
            flush();
            if (list.size() > 0 ) {
                for (Object d : list) {
                    // Entries of any other type are skipped, so a cached list with foreign objects
                    // still loads what it can.
                    if (d instanceof HaoyouLianxirenList) {
                        HaoyouLianxirenList hd = (HaoyouLianxirenList) d;
                        listAllData.add(hd);
                    }
                }
                dataList.addAll(listAllData);
                flush();
            }
        } else {
            sync();
        }
    }

    /**
     * Runs at the start of every upload and in onDestroy, but writes only once a sync has
     * succeeded in this screen's lifetime.
     */
    private void saveCache(){
        if (isNewData) {
            final String key = "ShoujiLianxirenAct_v3" + LoginUserData.getLoginUUID(mActivity);
            BaseSqliteCacheUtil.saveObject(key, listAllData);
        }
    }

    /**
     * Defaults to 0 when no sync has been stored for this user.
     */
    private long readSyncTime(){
        final String key = "ShoujiLianxirenAct_v3_time" + LoginUserData.getLoginUUID(mActivity);
        return SharedPreferencesUtil.getLong(mActivity, key, 0);
    }

    private void saveSyncTime(){
        final String key = "ShoujiLianxirenAct_v3_time" + LoginUserData.getLoginUUID(mActivity);
        // Stores the wall-clock time; the in-memory syncTime is updated separately by the caller.
        SharedPreferencesUtil.save(mActivity, key, System.currentTimeMillis());
    }

    TextView tipTextView;
    private void setSyncTimeText(long time) {
        if (time == 0) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText("最近同步时间:" + SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(time)));
        }
    }

    long syncTime;
    private void sync(){
        // Only successful syncs update syncTime. Example: last sync at t, tap at t+30000 ms gives
        // 30000 < 60000 and is refused; a tap at t+60000 proceeds.
        if (System.currentTimeMillis() - syncTime < 60000) {
            LogUtil.showToast("请不要短时间内重复同步");
            return;
        }
        contactUtil.request();
    }

    /**
     * Static entry points used by the permission callbacks to reach this activity.
     */
    public static void onPermissionGranted(ShoujiLianxirenAct act) {
        act.showData();
    }

    public static void showPermissionDeniedDialog(ShoujiLianxirenAct act, String tips) {
        act.showMsgDialog(tips);
    }
    private ArrayList<ContactUtils.MyContacts> phoneList;
    /**
     * A null contact list shows a read-failure dialog and an empty one shows an empty-book dialog;
     * both close the screen on confirm.
     */
    private void showData(){
        phoneList = ContactUtils.getAllContacts(mActivity);
        if (phoneList == null) {
            showMsgDialog("获取本地手机联系失败");
        } else if (phoneList.size() == 0) {
            showMsgDialog("通讯录为空");
        } else {
            ArrayList<HaoyouLianxiren> list = new ArrayList<>();

            for (ContactUtils.MyContacts contact : phoneList) {
                // Length counts characters, so a number stored as "+8613812345678" (14 characters)
                // is skipped.
                HaoyouLianxiren data = new HaoyouLianxiren();
                // only 11-digit phone numbers are uploaded
                if (contact.phone.length() == 11) {
                    data.phone = contact.phone;
                    data.remark = contact.name;
                    list.add(data);
                }
            }
            // The list can be empty when no contact has an 11-character number; syncData then
            // reports an empty address book.
            syncData(list);
        }
    }

    /**
     * Every message dialog from this method finishes the activity when confirmed, including sync
     * errors and the empty-result message.
     */
    private void showMsgDialog(String msg){
        MessageDialogUtil.showMessageCenter(
                mActivity,
                msg,
                "确定",
                null,
                new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog dialog, int which) {
                        finish();
                    }
                }
        );
    }

    /**
     * Uploads the contacts on a background thread behind a progress dialog and handles the reply
     * on the main thread.
     */
    private void syncData(ArrayList<HaoyouLianxiren> list){
        saveCache();
        if (list.size() > 0) {
            showProgressDialog("正在同步通讯录");
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<ArrayList<HaoyouLianxirenList>> res = HaoyouService.tongXunlu(list);
                // The returned text is treated as the error to show, with null meaning success;
                // "网络异常" is supplied as the fallback message.
                String error = AbstractService.success(res, "网络异常" , false);
                HandlerUtil.post(() -> {
                    hideProgressDialog();
                    if (error != null) {
                        showMsgDialog(error);
                    } else {
                        // Set before anything else on success so a later saveCache, including the
                        // one in onDestroy, writes the new list.
                        isNewData = true;
                        saveSyncTime();
                        syncTime = System.currentTimeMillis();
                        setSyncTimeText(syncTime);
                        // An empty result clears both lists and shows a dialog that closes the
                        // screen.
                        if (res.data != null && res.data.size() != 0) {
                            runResList(res.data);
                        } else {
                            dataList.clear();
                            listAllData.clear();
                            flush();
                            showMsgDialog("没有相关数据");
                        }
                    }
                });
            });
        } else {
            showMsgDialog("通讯录为空");
        }
    }

    /**
     * Replaces the full list and reapplies the text already in the search box, so an active filter
     * survives a resync.
     */
    private void runResList(ArrayList<HaoyouLianxirenList> list) {
        listAllData.clear();
        listAllData.addAll(list);
        inputChange(myEditText.getEditText().getText().toString().trim());
    }

    /**
     * Returning to the screen requests permission again; this calls request directly, so it is not
     * held back by the 60-second limit in sync.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        contactUtil.request();
    }

    /**
     * Persists the last synced list, but only if a sync succeeded while the screen was open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        saveCache();
    }
}
