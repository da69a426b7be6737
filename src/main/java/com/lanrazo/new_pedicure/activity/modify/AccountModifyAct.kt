/*
 * Lets the user change the account name. initView fills the input with the cached name, and the
 * title buttons either close the screen or call next. next validates the text before modifyPwd
 * sends it to LoginModuleService.updateAccount on a background thread. On success the cached
 * account info in LoginUserData takes the new name, so later reads see it without a reload.
 */
package com.lanrazo.new_pedicure.activity.modify

import android.view.View
import android.widget.EditText
import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.LogUtil
import com.comm.androidview.BaseAct
import com.comm.androidview.BaseActHelp
import com.comm.help.OnClickDelayed
import com.comm.util.BackgroundThreadUtil
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.data.LoginUserData
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.umeng.UmengHelp
import com.rentarex.AbstractService

class AccountModifyAct : BaseActHelp() {
    lateinit var etInput:EditText

    private fun modifyPwd(account:String){
        // An unchanged name closes the screen without sending any request.
        if (account == LoginUserData.getAccountInfo().name) {
            finish()
            return
        }

        mActivity.showProgressDialog("正在提交数据")
        BackgroundThreadUtil.execute {
            val res = LoginModuleService.updateAccount(account)
            HandlerUtil.post {
                hideProgressDialog()
                val err = AbstractService.success(res, "网络错误", false)
                if (err == null) {
                    LogUtil.showToast("修改成功")
                    LoginUserData.getAccountInfo().name = account
                    finish()
                } else {
                    // Server errors use a centred message dialog rather than a toast, and the
                    // screen stays open for another try.
                    MessageDialogUtil.showMessageCenter(mActivity, err)
                }
            }
        }
    }

    fun next(){
        hideInput()
        val input = etInput.text.toString()
        // The text is not trimmed, so spaces count toward the length and then fail the
        // letters-and-digits check. For example, abc12 fails on length, abc_1234 fails the
        // character check, and 12345678 fails as all digits.
        if (input.length < 6 || input.length > 16) {
            LogUtil.showToast("账号长度不能超过16或少于6个字符")
            return
        }
        if (! regexAccount.matches(input)) {
            LogUtil.showToast("新用户名由6-16位英文字母、数字组成")
            return
        }
        if (regNumber.matches(input)) {
            LogUtil.showToast("账号不能为纯数字")
            return
        }
        modifyPwd(input)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_account_update
    }

    override fun initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec)
        BaseAct.setBlackStateFont(mActivity)

        UmengHelp.event(mActivity, "修改密码")

        val vExit = findViewById<View>(R.id.btn_title_left)
        val vNext = findViewById<View>(R.id.btn_title_right)
        etInput = findViewById(R.id.account_et_input)

        addClick(object :OnClickDelayed(){
            override fun click(v: View) {
                if (v == vExit){
                    finish()
                } else if (v == vNext){
                    next()
                }
            }
        },vExit, vNext)



        val info = LoginUserData.getAccountInfo()
        if (info == null) {
            finish()
        } else {
            etInput.setText(info.name)
            etInput.setSelection(etInput.text.length)
        }

        findViewById<View>(R.id.account_et_clear).setOnClickListener {
            etInput.setText("")
        }

    }


    companion object {
        /**
         * regNumber matches strings made only of digits; regexAccount accepts only ASCII letters
         * and digits, with no underscore or other symbols.
         */
        private val regNumber = Regex("^\\d+\$")
        private val regexAccount = Regex("^[a-z0-9A-Z]+$")

    }

}
