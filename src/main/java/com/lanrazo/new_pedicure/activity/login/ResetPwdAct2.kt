/*
 * Finishes a password reset. The phone number and verification code arrive through the intent, and
 * the user types the new password twice. The passwords are validated locally, then phone, code and
 * password go to LoginModuleService.resetPwd on a background thread. The result comes back through
 * HandlerUtil.post: success closes the screen, and failure shows the error text.
 */
package com.lanrazo.new_pedicure.activity.login

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.comm.androidutil.AndroidUtil
import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.LogUtil
import com.comm.androidview.BaseAct
import com.comm.androidview.BaseActHelp
import com.comm.util.BackgroundThreadUtil
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.login.R
import com.rentarex.AbstractService

class ResetPwdAct2: BaseActHelp() {
    private var phone:String? = null
    private var rndCode:String? = null


    companion object{
        /**
         * The extra keys written here must match the ones read in initView, which closes the
         * screen when either value is absent.
         */
        fun open(context: Context, phone: String?, code: String){
            val intent = Intent()
            intent.putExtra("phone", phone)
            intent.putExtra("randcode", code)
            BaseAct.open(context, ResetPwdAct2::class.java, intent)
        }
    }

    lateinit var etPwd1: EditText
    lateinit var etPwd2: EditText


    override fun getLayoutId(): Int {
        return R.layout.act_login_getpwd_2
    }

    override fun initView() {
        BaseAct.setBlackStateFont(mActivity)
        BaseAct.setStatusBarColor(mActivity, R.color.white)

        phone = intent.getStringExtra("phone")
        rndCode = intent.getStringExtra("randcode")
        // Returning here leaves the password fields unbound and the OK button unwired, so OK
        // cannot run unless both values arrived.
        if (phone == null || rndCode == null) {
            finish()
            return
        }

        etPwd1 = findViewById(R.id.login_resetpwd_pwd1)
        etPwd2 = findViewById(R.id.login_resetpwd_pwd2)

        findViewById<View>(R.id.login_back).setOnClickListener {
            finish()
        }

        AndroidUtil.setPasswordVisibleGoneChange(etPwd1, findViewById<CheckBox>(R.id.login_resetpwd_see1))
        AndroidUtil.setPasswordVisibleGoneChange(etPwd2, findViewById<CheckBox>(R.id.login_resetpwd_see2))
        findViewById<View>(R.id.login_resetpwd_ok).setOnClickListener {
            OK()
        }
    }

    private fun OK(){
        val pwd1 = etPwd1.text.toString().trim()
        val pwd2 = etPwd2.text.toString().trim()

        // Checks run in this order and stop at the first failure. Only pwd1 is length-checked,
        // which also covers pwd2 because the last check requires them to be equal. Trimming
        // happens first, so a five-character password padded with spaces still counts as 5 and
        // fails the length check.
        if (pwd1.isEmpty()) {
            LogUtil.showToast("请输入密码")
            return
        }
        if (pwd2.isEmpty()) {
            LogUtil.showToast("请输入确认密码")
            return
        }
        if (pwd1.length < 6) {
            LogUtil.showToast("密码长度不能少于6位")
            return
        }
        if (pwd1 != pwd2) {
            LogUtil.showToast("两次输入的密码不一致")
            return
        }

        showProgressDialog("正在提交请求")
        BackgroundThreadUtil.execute {
            val res = LoginModuleService.resetPwd(phone, rndCode, pwd1)
            HandlerUtil.post {
                hideProgressDialog()
                val err = AbstractService.success(res, "网络错误", false)
                if (err == null) {
                    LogUtil.showToast("密码重置成功")
                    finish()
                } else {
                    LogUtil.showToast(err)
                }
            }
        }
    }

}
