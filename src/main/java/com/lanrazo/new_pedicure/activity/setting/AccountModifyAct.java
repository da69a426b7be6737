/*
 * Screen for changing the account name. initView wires the title buttons and prefills the field
 * from the cached account info, closing at once if none is cached. next checks length, then
 * character set, then that the name is not all digits, and only a name passing all three reaches
 * modifyPwd. modifyPwd sends the name through UserService.updateAccount on a background thread.
 * Back on the main thread it updates the cached name on success or shows the error in a dialog.
 */
package com.lanrazo.new_pedicure.activity.setting;

import android.view.View;
import android.widget.EditText;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.UserMyInfo;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.CommonDataUtil;
import com.rentarex.UserService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

public class AccountModifyAct extends BaseActHelp {
    EditText etInput;

    @Override
    public void initView() {
        //设置沉浸式标题栏背景颜色
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        //设置状态栏文字颜色
        BaseAct.setBlackStateFont(mActivity);

        UmengHelp.event(mActivity, "修改密码");

        View vExit = findViewById(R.id.btn_title_left);
        View vNext = findViewById(R.id.btn_title_right);
        etInput = (EditText) findViewById(R.id.account_et_input);

        addClick(new OnClickDelayed() {
            @Override
            public void click(View view) {
                if (view == vExit) {
                    finish();
                } else if (view == vNext) {
                    next();
                }
            }
        }, vExit, vNext);

        UserMyInfo info = CommonDataUtil.getAccountInfo();
        if (info == null) {
            finish();
        } else {
            etInput.setText(info.name);
            etInput.setSelection(etInput.getText().length());
        }

        View vEtClean = findViewById(R.id.account_et_clear);
        // Empties the field; next then rejects the empty name through the length check.
        vEtClean.setOnClickListener(view -> {
            etInput.setText("");
        });
    }

    private void next() {
        hideInput();
        String name = etInput.getText().toString();
        // Length is checked first, so "abc" fails here before the character-set rule; 6 and 16
        // themselves are allowed.
        if (name.length() < 6 || name.length() > 16) {
            LogUtil.showToast("账号长度不能超过16或少于6个字符");
        } else if (!name.matches(regexAccount)) {
            LogUtil.showToast("新用户名由6-16位英文字母、数字组成");
        } else if (name.matches(regNumber)) {
            LogUtil.showToast("账号不能为纯数字");
        } else {
            modifyPwd(name);
        }
    }

    private static final String regNumber = "^\\d+$";//数字
    private static final String regexAccount = "^[a-z0-9A-Z]+$";

    private void modifyPwd(String newPwd) {
        // An unchanged name closes the screen without a request; this line reads the cached
        // account info directly and needs it to be present.
        if (newPwd.equals(CommonDataUtil.getAccountInfo().name)) {
            finish();
            return;
        }

        mActivity.showProgressDialog("正在提交数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = UserService.updateAccount(newPwd);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                // success returns null when the request went through, otherwise the message to
                // show.
                String err = UserService.success(res, "网络错误", false);
                if (err == null) {
                    LogUtil.showToast("修改成功");
                    // Updates the cached info in place, so it matches the server without another
                    // fetch.
                    CommonDataUtil.getAccountInfo().name = newPwd;
                    finish();
                } else {
                    MessageDialogUtil.showMessageCenter(mActivity, err);
                }
            });
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_account_update;
    }
}
