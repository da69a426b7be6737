/*
 * Runs the first step of a password reset. The user types a phone number, and the screen checks it
 * with LoginModuleService on a background thread. If the check passes, it asks PhoneCodeHelp for a
 * code and opens LoginInputCodeAct in reset mode. The button wired in initView drives click. Click
 * validates the length, shows a progress dialog and posts the server answer back through
 * HandlerUtil before sendCode runs.
 */
package com.lanrazo.new_pedicure.activity.login

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.LogUtil
import com.comm.androidview.BaseAct
import com.comm.androidview.BaseActHelp
import com.comm.util.BackgroundThreadUtil
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.util.PhoneCodeHelp
import com.rentarex.AbstractService

class ResetPwdAct1: BaseActHelp() {
    lateinit var etPhone: EditText
    lateinit var tvClick: TextView
    /**
     * Created at the end of initView; click and sendCode both use it, so they need initView to
     * have run first.
     */
    lateinit var phoneCodeHelp: PhoneCodeHelp

    companion object{
        @JvmStatic
        fun open(context: Context){
            BaseAct.open(context, ResetPwdAct1::class.java)
        }
    }

    private fun click(){
        hideInput(etPhone)
        val phone = etPhone.text.toString().trim()
        // Only a trimmed length of exactly 11 goes to the server. Any other non-empty length, such
        // as 10 or 12, gets the incomplete-number toast, and an empty field gets the enter-number
        // toast.
        when {
            phone.length == 11 -> {
                showProgressDialog("正在检查手机号")
                // The check runs off the main thread, and its result is handed back with
                // HandlerUtil.post, so the dialog and toasts are touched only from the posted
                // block.
                BackgroundThreadUtil.execute {
                    val res = LoginModuleService.checkPhoneGetPwd(phone)
                    HandlerUtil.post {
                        val err = AbstractService.success(res, "网络错误", false)
                        // A null err is treated as success. The progress dialog stays up with a
                        // new label while the code is requested, and only the failure branch hides
                        // it.
                        if (err == null) {
                            showProgressDialog("正在发送验证码")
                            sendCode(phone)
                        } else {
                            hideProgressDialog()
                            LogUtil.showToast(err)
                        }
                    }
                }
            }
            phone.length > 0 -> {
                LogUtil.showToast("请输入完整的手机号")
            }
            else -> {
                LogUtil.showToast("请输入手机号")
            }
        }
    }

    private fun sendCode(phone: String){
        phoneCodeHelp.getPhoneCode(false, phone, mActivity, null)
        LoginInputCodeAct.openResetPwd(mActivity, phone, 120)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_login_getpwd_1
    }

    override fun initView() {
        BaseAct.setBlackStateFont(mActivity)
        BaseAct.setStatusBarColor(mActivity, R.color.white)

        etPhone = findViewById(R.id.login_et_phone)
        tvClick = findViewById(R.id.login_admin_btn_getcode)

        findViewById<View>(R.id.login_back).setOnClickListener {
            finish()
        }

        tvClick.setOnClickListener {
            click()
        }

        phoneCodeHelp = PhoneCodeHelp(mActivity)
    }
}
