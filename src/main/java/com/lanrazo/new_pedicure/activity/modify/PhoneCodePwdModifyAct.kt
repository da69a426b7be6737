/*
 * Resets the account password by SMS code for the phone number stored on the logged-in account.
 * getCode asks phoneCodeHelp for a code and blocks a repeat request for the same number for 120
 * seconds. next checks the form, then calls checkPhoneCode, which verifies the code on a
 * background thread and passes the random value it gets back to modifyPwd for the actual reset.
 * Each network result is posted back to the main thread to close the progress dialog, show a toast
 * and, on success, close the screen. initView must run first, because it binds every lateinit
 * field these methods use.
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
import com.comm.help.TimeCountSubHelp
import com.comm.util.BackgroundThreadUtil
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.data.LoginUserData
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.mode.ModeRandom
import com.lanrazo.new_pedicure.umeng.UmengHelp
import com.lanrazo.new_pedicure.util.PhoneCodeHelp
import com.rentarex.AbstractService
import com.rentarex.UserService

/**
 * 从手机号码找回密码
 */

class PhoneCodePwdModifyAct : BaseActHelp() {
    lateinit var tvAccount: TextView
    lateinit var etPhone: EditText
    lateinit var etPhoneCode: EditText
    lateinit var etPwdNew: EditText
    lateinit var etPwdNew2: EditText
    lateinit var phoneCodeHelp: PhoneCodeHelp
    lateinit var timeCountSubHelp: TimeCountSubHelp
    /**
     * lastPhone and lastSendTime stay null and 0 until phoneCodeHelp runs its callback, so no wait
     * applies before the first code request.
     */
    private var lastPhone: String? = null
    private var lastSendTime: Long = 0

    /**
     * The typed code is sent only to checkPhoneCode; the reset itself is authorised by the random
     * value taken from the response data, which is expected to be a ModeRandom.
     */
    private fun checkPhoneCode(phone: String, code: String, newPwd: String) {
        mActivity.showProgressDialog("正在验证中")
        BackgroundThreadUtil.execute {
            val response = UserService.checkPhoneCode(phone, code)

            // Switches back to the main thread, because the progress dialog, toasts and the next
            // network step all start from the UI.
            HandlerUtil.post {
                hideProgressDialog()
                // A null result from success means the call worked; any other value is the message
                // shown to the user.
                val err = AbstractService.success(response, "网络错误")
                if (err == null) {
                    val mode = response.data as ModeRandom
                    val random = mode.random
                    modifyPwd(phone, random, newPwd)
                } else {
                    LogUtil.showToast(err)
                }
            }
        }
    }

    /**
     * Reached only after checkPhoneCode succeeds, so random always comes from a verified code. On
     * success the screen closes; on failure it stays open so the user can try again.
     */
    private fun modifyPwd(phone: String, random: String, newPwd: String) {
        mActivity.showProgressDialog("正在提交数据")
        BackgroundThreadUtil.execute {
            val response = LoginModuleService.resetPwd(phone, random, newPwd)
            HandlerUtil.post {
                hideProgressDialog()
                val err = AbstractService.success(response, "网络错误", false)
                if (err == null) {
                    LogUtil.showToast("密码重置成功")
                    finish()
                } else {
                    LogUtil.showToast(err)
                }
            }
        }
    }

    /**
     * Fields are checked in form order, and the first empty one gets focus. All values are
     * trimmed, so "abc " and "abc" count as the same password and the trimmed value is what gets
     * sent.
     */
    fun next() {
        val phone = etPhone.text.toString().trim()
        val code = etPhoneCode.text.toString().trim()
        val newPwd = etPwdNew.text.toString().trim()
        val newPwd2 = etPwdNew2.text.toString().trim()
        if (phone.isEmpty()) {
            LogUtil.showToast("请输入手机号码")
            etPhone.requestFocus()
            return
        }
        if (code.isEmpty()) {
            LogUtil.showToast("请输入验证码")
            etPhoneCode.requestFocus()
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
            // On a mismatch, focus returns to the first new-password field rather than the
            // confirmation field.
            etPwdNew.requestFocus()
            return
        }

        // 验证验证码
        checkPhoneCode(phone, code, newPwd)
    }

    /**
     * The number is not trimmed here, so surrounding spaces make the length test fail.
     */
    fun getCode() {
        val phone = etPhone.text.toString()
        if (phone.length == 11) {
            // The wait applies only when the same number is requested again within 120000 ms; a
            // different number is allowed at once.
            if (lastPhone != null && System.currentTimeMillis() - lastSendTime <= 120 * 1000
                && lastPhone == phone
            ) {
                // The remaining seconds use integer division. For example, 30500 ms after sending,
                // 30500/1000 = 30, so the toast says 90 seconds.
                LogUtil.showToast("请在" + (120 - (System.currentTimeMillis() - lastSendTime) / 1000) + "秒后再获取")
                return
            }
            // The number and time are saved only when phoneCodeHelp runs this callback, so the
            // 120-second wait starts from that moment.
            phoneCodeHelp.getPhoneCode(false, phone, mActivity, timeCountSubHelp) {
                lastPhone = phone
                lastSendTime = System.currentTimeMillis()
            }
        } else {
            LogUtil.showToast("请输入11位的手机号")
        }
    }


    override fun getLayoutId() = R.layout.act_phonecode_pwd

    override fun initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec)
        BaseAct.setBlackStateFont(mActivity)
        UmengHelp.event(mActivity, "修改密码")
        val vExit = findViewById<View>(R.id.btn_title_left)
        val vNext = findViewById<View>(R.id.btn_title_right)
        val tvGetCode = findViewById<TextView>(R.id.phone_pwd_v_getphone)
        etPhone = findViewById(R.id.phone_pwd_tv_phone)
        etPhoneCode = findViewById(R.id.phone_pwd_tv_phonecode)
        etPwdNew = findViewById(R.id.phone_pwd_tv_new)
        etPwdNew2 = findViewById(R.id.phone_pwd_tv_new2)
        tvAccount = findViewById(R.id.phone_pwd_tv_account)
        // One delayed click listener serves all three views and picks the action by comparing view
        // identity.
        BaseActHelp.addClick(object : OnClickDelayed() {
            override fun click(v: View) {
                when (v) {
                    vExit -> finish()
                    vNext -> next()
                    tvGetCode -> getCode()
                    else -> {
                    }
                }
            }
        }, vExit, vNext, tvGetCode)

        val accountInfo = LoginUserData.getAccountInfo()
        // Without account info the screen closes at once. Otherwise the phone field is filled and
        // locked, so codes go only to the number already on the account.
        if (accountInfo == null) {
            finish()
        } else {
            tvAccount.text = accountInfo?.name
            etPhone.setText(accountInfo?.phone)
            etPhone.setSelection(etPhone.text.length)
            etPhone.isEnabled = false
        }

        // The countdown helper gets the get-code button, the value 60 and the button's current
        // label, and it is handed to getPhoneCode with every request.
        timeCountSubHelp = TimeCountSubHelp(tvGetCode, 60, tvGetCode.text.toString(), false)
        phoneCodeHelp = PhoneCodeHelp(mActivity)

    }


}
