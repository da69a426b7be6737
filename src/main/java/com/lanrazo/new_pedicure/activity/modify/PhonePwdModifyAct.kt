/*
 * Changes the logged-in user's password by checking the old one, and offers a route to the
 * SMS-code reset screen. initView binds the fields and shows the account name, or closes the
 * screen if there is no account. next checks the form in order and calls modifyPwd, which runs
 * updatePwd on a background thread and posts the result back to the main thread. getPwdByPhone
 * opens the code-reset screen only for a verified phone; otherwise it sends the user to rebind a
 * phone first.
 */
package com.lanrazo.new_pedicure.activity.modify

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.LogUtil
import com.comm.androidview.BaseAct
import com.comm.androidview.BaseActHelp
import com.comm.help.OnClickDelayed
import com.comm.util.BackgroundThreadUtil
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.data.LoginUserData
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.umeng.UmengHelp
import com.rentarex.AbstractService

/**
 * 修改密码，也可转到用手机号找回密码
 */

class PhonePwdModifyAct : BaseActHelp() {
    lateinit var tvAccount: TextView
    lateinit var etPwdOld: EditText
    lateinit var etPwdNew: EditText
    lateinit var etPwdNew2: EditText

    /**
     * Only the old and new passwords are passed to updatePwd; no account or phone is given here.
     * Success shows a toast and closes the screen, while failure shows the returned message and
     * keeps the form open.
     */
    private fun modifyPwd(oldPwd: String, newPwd: String) {
        mActivity.showProgressDialog("正在提交数据")
        BackgroundThreadUtil.execute {
            val response = LoginModuleService.updatePwd( oldPwd, newPwd)
            HandlerUtil.post {
                hideProgressDialog()
                val err = AbstractService.success(response, "网络错误",false)
                if (err == null) {
                    LogUtil.showToast("修改成功")
                    finish()
                } else {
                    LogUtil.showToast( err)
                }
            }
        }
    }

    /**
     * The old, new and confirmation fields are trimmed and checked in that order, and the first
     * empty one gets focus. A mismatch between the two new values puts focus back on the first
     * new-password field.
     */
    fun next() {
        val oldPwd = etPwdOld.text.toString().trim()
        val newPwd = etPwdNew.text.toString().trim()
        val newPwd2 = etPwdNew2.text.toString().trim()

        if (oldPwd.isEmpty()) {
            LogUtil.showToast("请输入旧密码")
            etPwdOld.requestFocus()
            return
        }
        if (newPwd.isEmpty()) {
            LogUtil.showToast("请输入新密码")
            etPwdNew.requestFocus()
            return
        }
        if (newPwd2.isEmpty()) {
            LogUtil.showToast("请确定新密码")
            etPwdNew2.requestFocus()
            return
        }
        if (newPwd != newPwd2) {
            LogUtil.showToast("两次输入的新密码不一致")
            etPwdNew.requestFocus()
            return
        }

        modifyPwd(oldPwd, newPwd)

    }

    /**
     * Account info is read again when clicked instead of being reused from initView, so the phone
     * state is current.
     */
    fun getPwdByPhone() {
        val accountInfo = LoginUserData.getAccountInfo()
        if (accountInfo == null) {
            finish()
            return
        }

        // The reset screen needs a phone number and phoneVerified set to true; a number that is
        // present but unverified still goes to the rebind path.
        if (accountInfo?.phone != null && accountInfo.phoneVerified) {
            // This screen stays open underneath, so backing out of the reset returns here.
            BaseAct.open(mActivity, PhoneCodePwdModifyAct::class.java)
        } else {
            LogUtil.showToast("请先绑定手机号再找回密码")
            // This screen closes after opening the rebind screen, so the user does not come back
            // to it after binding a phone.
            BaseAct.open(mActivity, PhoneReBindAct::class.java)
            finish()
        }

    }

    override fun getLayoutId() = R.layout.act_phone_pwd

    override fun initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec)
        BaseAct.setBlackStateFont(mActivity)
        UmengHelp.event(mActivity, "修改密码")
        val vExit = findViewById<View>(R.id.btn_title_left)
        val vNext = findViewById<View>(R.id.btn_title_right)
        val getByPhone = findViewById<View>(R.id.phone_pwd_v_phone)
        etPwdOld = findViewById(R.id.phone_pwd_tv_old)
        etPwdNew = findViewById(R.id.phone_pwd_tv_new)
        etPwdNew2 = findViewById(R.id.phone_pwd_tv_new2)
        tvAccount = findViewById(R.id.phone_pwd_tv_account)
        BaseActHelp.addClick(object : OnClickDelayed() {
            override fun click(v: View) {

                when (v) {
                    vExit -> {
                        finish()
                    }
                    vNext -> {
                        next()
                    }
                    getByPhone -> {
                        getPwdByPhone()
                    }
                    else -> {

                    }
                }
            }
        }, vExit, vNext, getByPhone)

        // Without account info there is no name to show, so the screen closes right away.
        val accountInfo = LoginUserData.getAccountInfo()
        if (accountInfo == null) {
            finish()
        } else {
            tvAccount.text = accountInfo?.name
        }

    }
}
