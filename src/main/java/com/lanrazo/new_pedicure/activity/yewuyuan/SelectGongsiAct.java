/*
 * Lists companies, asks for the chosen company's verification code, checks that code with the
 * server, and opens the organization edit screen when the returned organization matches. The list
 * is held in MemCacheUtil under a key that depends on the "isreg" extra, so a later opening with
 * the same flag skips the request. Loading runs on a background thread and hands list changes, the
 * adapter refresh and closing back through HandlerUtil.post. The screen is opened for a result
 * with reqcode.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.LoginModuleService;
import com.lanrazo.new_pedicure.activity.base.ProjBaseInputDialog;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.activity.login.ModeQiye;
import com.lanrazo.new_pedicure.activity.login.QiyeRegListAct;
import com.lanrazo.new_pedicure.dialog.DialogInputString;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.AbstractService;
import com.rentarex.YewuYuanService;

import java.util.ArrayList;

public class SelectGongsiAct extends ProjBaseListAct {

    /**
     * Read from the intent in loadData; in this class it only selects the cache key.
     */
    private boolean isReg = false;
    ArrayList<ModeBaoxianGongsi> dataList;

    /**
     * Request code passed to BaseAct.open so the caller can match the result.
     */
    public static final int reqcode = 4021;

    /**
     * Static bridges let outside code call the private setComp and showCodeInput on a given
     * instance.
     */
    public static void doSetComp(SelectGongsiAct act, ModeBaoxianGongsi mode, String code) {
        act.setComp(mode, code);
    }

    public static void doShowCodeInput(SelectGongsiAct act, ModeBaoxianGongsi mode) {
        act.showCodeInput(mode);
    }

    public static void open(Activity activity, boolean isReg) {
        Intent intent = new Intent();
        intent.putExtra("isreg",isReg);
        BaseAct.open(activity,SelectGongsiAct.class,intent,reqcode);
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        helpTitleView.textViewTitle.setText("公司选择");
        UmengHelp.event(mActivity,"公司选择");

        dataList = new ArrayList<>();

        // The tag is the item stored by helper.setClick in convert; a view without a tag is
        // ignored.
        View.OnClickListener clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                Object tag = v.getTag();
                if (tag != null) {
                    ModeBaoxianGongsi item = (ModeBaoxianGongsi) tag;
                    showCodeInput(item);
                }
            }
        };

        // The adapter is bound to dataList itself, so clearing and refilling that list and then
        // notifying refreshes the rows.
        helpRecyclerView.setAdataer(dataList,new SimpleDelegationAdapter<ModeBaoxianGongsi>(R.layout.item_address_select) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helper, ModeBaoxianGongsi item, int position) {
                TextView tv = (TextView) helper.getView(R.id.item_address_tv);
                tv.setText(item.name);
                helper.setClick(tv,item,clickListener);
            }
        });

        loadData();
    }

    private void loadData() {
        isReg = getIntent().getBooleanExtra("isreg",false);

        // Key example: isReg true gives "SelectGongsiAct_list_reg", false gives
        // "SelectGongsiAct_list_my"; a missing or empty cached list counts as a miss and triggers
        // a fetch.
        ArrayList<ModeBaoxianGongsi> list = (ArrayList<ModeBaoxianGongsi>) MemCacheUtil.getData("SelectGongsiAct_list" + (isReg?"_reg":"_my"));

        if (list != null && list.size() > 0) {
            dataList.clear();
            dataList.addAll(list);
            helpRecyclerView.notifyDataSetChanged();

        } else {
            showProgressDialog("正在加载数据");

            BackgroundThreadUtil.execute(() -> {
                // Single-element array so the lambda can change it; it starts as the network
                // message and keeps it if the request throws.
                final String[] error = {"网络异常"};

                try {
                    BaseResponse<ArrayList<ModeBaoxianGongsi>> response = YewuYuanService.getGongsiList();

                    if (response != null) {
                        if (response.errcode == 0) {
                            if (response.data != null) {
                                // dataList is changed on the UI thread; the adapter is told there
                                // afterwards.
                                HandlerUtil.post(() -> {
                                    dataList.clear();
                                    dataList.addAll(response.data);
                                });
                                // The cache is filled from the background thread with the same
                                // list that the UI thread copies into dataList.
                                MemCacheUtil.putData("SelectGongsiAct_list" + (isReg?"_reg":"_my"),response.data);
                            }
                            error[0] = null;

                        } else {
                            error[0] = response.errmsg;
                        }
                    } else {
                        // A null response clears the error, so there is no toast and no close, and
                        // the list stays empty.
                        error[0] = null;
                    }

                } catch (Exception e) {
                    // 异常时保留默认的错误提示
                }

                if (error[0] != null) {
                    LogUtil.showToast(error[0]);
                }

                // On any error the screen closes right after the progress dialog is hidden and the
                // list refreshed.
                HandlerUtil.post(() -> {
                    hideProgressDialog();
                    helpRecyclerView.notifyDataSetChanged();
                    if (error[0] != null) {
                        finish();
                    }
                });
            });
        }
    }

    private void setComp(ModeBaoxianGongsi mode,String code) {
        showProgressDialog("正在验证中");

        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeQiye> response = LoginModuleService.getQiyeByCode(code);
            String error = AbstractService.success(response,"网络错误");

            HandlerUtil.post(() -> {
                hideProgressDialog();

                if (error != null) {
                    MessageDialogUtil.showMessageCenter(mActivity,error);

                } else {
                    // The code is accepted only if the organization it resolves to has the chosen
                    // company's id; on a match the edit screen opens and this one closes without
                    // setting a result.
                    if (response.data.id.equals(mode.id)) {
                        QiyeRegListAct.openByModify(mActivity, response.data);
                        finish();

                    } else {
                        LogUtil.showToast("输入的机构验证码不正确");
                    }
                }
            });
        });
    }

    /**
     * Packs id, name and the literal text "item.logo" joined by "###", e.g. id "7" and name "A"
     * give "7###A###item.logo".
     */
    private void setResult(ModeBaoxianGongsi mode) {
        Intent intent = new Intent();
        String idName = mode.id+"###"+mode.name + "###item.logo";
        intent.putExtra("data",idName);
        setResult(RESULT_OK,intent);
    }

    private void showCodeInput(ModeBaoxianGongsi mode) {
        DialogInputString dialogInputString = new DialogInputString(mActivity, "机构验证码");
        dialogInputString.setInputOverListener(new ProjBaseInputDialog.InputOverListener() {
            @Override
            public void onInput(EditText et, BaseAct mainAct) {
                // Input is trimmed, and blank input leaves the dialog open without any request.
                String str = et.getText().toString().trim();
                if (str.length() == 0) {
                    return;
                }
                dialogInputString.cancel();

                setComp(mode,str);
            }
        });
        dialogInputString.setHint("有效验证码请咨询贵公司直属领导");
        // Codes are limited to 16 characters.
        dialogInputString.setMaxLen(16);
        dialogInputString.show();
    }

}
