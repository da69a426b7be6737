/*
 * Collects sex, name, staff number and invitation code, submits them, and then asks the user to
 * confirm the organisation that the invitation code belongs to. The right-hand title text calls
 * send. send checks the fields in a fixed order and stops at the first missing one with a toast.
 * It then submits on a background thread and handles the reply on the main thread. Confirming the
 * dialog opens QiyeRegListAct; when a later screen returns RESULT_OK, that result is passed up and
 * this screen closes.
 */
package com.lanrazo.new_pedicure.activity.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText

import com.comm.androidutil.AndroidUtil
import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.LogUtil
import com.comm.androidutil.StringUtil
import com.comm.androidview.BaseAct
import com.comm.util.BackgroundThreadUtil
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp
import com.rentarex.AbstractService
import com.my.widget.SexWidget

class LoginFirstBaoxianAct : ProjBaseActivity() {
    /**
     * These are bound in initView; calling send before that throws because they are lateinit.
     */
    lateinit var etName : EditText
    lateinit var etGonghao : EditText
    lateinit var etYaoqing : EditText
    lateinit var sexWidget : SexWidget
    override fun getLayoutId(): Int {
        return R.layout.act_base_white_right
    }

    override fun getContextViewLayoutId(): Int {
        return R.layout.login_baoxian_first
    }

    /**
     * The checks run in the order sex, name, staff number, invitation code, so the user sees only
     * the first problem each time.
     */
    private fun send() {
        hideInput()

        if (sexWidget.check == null) {
            LogUtil.showToast("请选择性别")
            return
        }

        // Each field is trimmed before the check, and the trimmed value is what gets sent.
        val name = etName.text.toString().trim()
        if (!StringUtil.notNull(name)) {
            LogUtil.showToast("请输入姓名")
            return
        }

        val gonghao = etGonghao.text.toString().trim()
        if (!StringUtil.notNull(gonghao)) {
            LogUtil.showToast("请输入工号")
            return
        }

        val yaoqing = etYaoqing.text.toString().trim()
        if (!StringUtil.notNull(yaoqing)) {
            LogUtil.showToast("请输入邀请码")
            return
        }

        showProgressDialog("正在提交信息")
        BackgroundThreadUtil.execute {
            // Sex is read again here on the background thread, so the widget's value at that
            // moment is what gets sent.
            val sex = sexWidget.check
            val response = LoginModuleService.sendFirstInfo(name, gonghao, yaoqing, sex)
            HandlerUtil.post {
                hideProgressDialog()
                // A non-null result is shown as the error text and ends handling; null lets the
                // response data be used.
                val error = AbstractService.success(response, "网络错误")
                if (error != null) {
                    LogUtil.showToast(error)
                    return@post
                }

                var modeQiye = response.data as ModeQiye
                // The dialog offers cancel and confirm; only a callback value of 3 leads on to
                // QiyeRegListAct.openByReg, and any other value does nothing.
                MessageDialogUtil.showMessageCenter(mActivity, "你输入的邀请码属于:\n" + modeQiye.name,
                    "取消",
                    "确定",
                { dialog, which ->
                    when(which) {
                        3 -> {
                            QiyeRegListAct.openByReg(mActivity, modeQiye);
                        }
                    }
                })
            }
        }
    }

    override fun initView() {
        super.initView()
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        CommModuleHelp.setBackSec(helpTitleView.vTitle);
        helpTitleView.setTitle("保险顾问认证");
        helpTitleView.imageViewTitleLeft.setOnClickListener { finish() }

        // The right-hand title text is made visible because it is the only submit trigger on this
        // screen.
        helpTitleView.textViewRight.visibility = View.VISIBLE
        helpTitleView.textViewRight.setOnClickListener { send() }

        sexWidget = findViewById(R.id.sexwidget)
        etName = findViewById(R.id.baoxian_first_tv_name)
        etGonghao = findViewById(R.id.baoxian_first_tv_gonhao)
        etYaoqing = findViewById(R.id.baoxian_first_tv_yaoqing)
        findViewById<View>(R.id.v_phone).setOnClickListener { AndroidUtil.callPhone(mActivity, "4001234567") }
    }

    /**
     * The requestCode is not checked, so RESULT_OK from any screen started here makes this one
     * report RESULT_OK to its caller and close.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
