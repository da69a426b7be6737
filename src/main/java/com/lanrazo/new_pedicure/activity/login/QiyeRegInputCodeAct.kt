/*
 * Lets the user enter an invitation code, looks up the matching organisation on a background
 * thread, and on confirmation opens QiyeRegListAct and closes this screen. Control runs from check
 * to the background lookup, then runCheckRes, then goReg. Dialog and progress changes that follow
 * the lookup are posted through HandlerUtil.post. The "isRenzheng" extra, set only by openNoInput,
 * decides which QiyeRegListAct entry point is used.
 */
package com.lanrazo.new_pedicure.activity.login

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.comm.androidutil.AndroidUtil
import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.LogUtil
import com.comm.androidview.BaseAct
import com.comm.help.TextWatcherHelp
import com.comm.util.BackgroundThreadUtil
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil
import com.lanrazo.new_pedicure.login.R
import com.rentarex.AbstractService

class QiyeRegInputCodeAct: ProjBaseActivity(){
    /**
     * Read once in initView; it stays false when the screen is started through open().
     */
    private var isRenzheng = false;
    override fun getContextViewLayoutId(): Int {
        return R.layout.qiye_reg_inputcode;
    }

    override fun initView() {
        super.initView()
        isRenzheng = intent.getBooleanExtra("isRenzheng", false);
        helpTitleView.setTitle("邀请码");

        var tvInfo = findViewById<TextView>(R.id.reg_inputcode_tv_info);
        editText = findViewById(R.id.reg_inputcode_et);
        var clearView = findViewById<View>(R.id.reg_inputcode_clear);
        var okView = findViewById<View>(R.id.reg_inputcode_ok);
        var tvPhone = findViewById<TextView>(R.id.reg_inputcode_tv_phone);

        // Underlines the phone number, since tapping it dials the displayed text.
        tvPhone.paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPhone.paint.setAntiAlias(true);

        // One shared listener picks the action by comparing the clicked view; any other view does
        // nothing.
        var lsn = View.OnClickListener{v->
            if(v == okView){
                check(editText.getText().toString().trim());
            }
            else if(v == clearView){
                editText.setText("");
            }
            else if(v == helpTitleView.imageViewTitleLeft){
                finish();
            }
            else if(v == tvPhone){
                AndroidUtil.callPhone(mActivity, tvPhone.getText().toString());
            }
        }
        tvPhone.setOnClickListener(lsn);
        clearView.setOnClickListener(lsn);
        okView.setOnClickListener(lsn);
        helpTitleView.imageViewTitleLeft.setOnClickListener(lsn);

        editText.addTextChangedListener(object : TextWatcherHelp(){
            override fun afterTextChanged(s: Editable) {
                // The clear button is visible only while the field has text, so clearing it to ""
                // hides the button again.
                clearView.visibility = if(s.length > 0) View.VISIBLE else View.GONE;
            }
        });
    }

    /**
     * Assigned in initView before any click can reach check.
     */
    lateinit var editText: EditText;
    private fun check(code: String){
        // The code is trimmed by the caller, so "  " becomes "" and gets a toast with no lookup.
        if(code.length == 0){
            LogUtil.showToast("请输入机构代码");
            return;
        }

        showProgressDialog("正在检查");
        // The outer task changes the progress message; the nested task performs the network
        // lookup.
        BackgroundThreadUtil.execute{
            showProgressDialog("正在搜索中")

            BackgroundThreadUtil.execute{
                var res = LoginModuleService.getQiyeByCode(code);
                // A null error is what runCheckRes treats as success.
                var error = AbstractService.success(res, "网络错误");
                val data = res.data;
                // With no data, show the error, or "网络错误" when no error text came back.
                if(data == null){
                    HandlerUtil.post{
                        hideProgressDialog();
                        MessageDialogUtil.showMessageCenter(mActivity, error ?: "网络错误");
                    }
                }
                else runCheckRes(data, error);
            }
        }
    }

    private fun runCheckRes(qiye: ModeQiye, error: String?){
        HandlerUtil.post{
            hideProgressDialog();
            // Even when data is present, a non-null error is shown instead of navigating.
            if(error != null){
                MessageDialogUtil.showMessageCenter(mActivity, error);
            }
            else{
                goReg(qiye);
            }
        }
    }

    private fun goReg(qiye: ModeQiye){
        MessageDialogUtil.showMessageCenter(mActivity, "你输入的邀请码属于:"+qiye.name,
            "取消", "确定"){dialog, which->
            if(which == 3){
                if(isRenzheng) QiyeRegListAct.openNoInput(mActivity, qiye)
                else QiyeRegListAct.open(mActivity, qiye);
                // Closes this screen after opening the list, so going back skips the code entry.
                finish();
            }
        }
    }

    companion object{
        fun open(context : Context){
            BaseAct.open(context, QiyeRegInputCodeAct::class.java);
        }

        @JvmStatic
        fun openNoInput(context : Context){
            var intent = Intent();
            intent.putExtra("isRenzheng", true);
            BaseAct.open(context, QiyeRegInputCodeAct::class.java, intent);
        }
    }
}
