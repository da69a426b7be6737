/*
 * Registration screen: initView binds the phone, code and two password fields and the buttons, and
 * one delayed click listener tells them apart. The get-code button asks PhoneCodeHelp for an SMS
 * code, passing a countdown helper. The OK button validates the form and calls UserService.login.
 * Callbacks registered under this screen's handler key hide the progress dialog for both the fail
 * and the success message.
 */
package com.lanrazo.new_pedicure.activity.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.LogUtil
import com.comm.help.OnClickDelayed
import com.comm.help.TimeCountSubHelp
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.util.PhoneCodeHelp
import com.rentarex.UserService

class LoginRegAct : ProjBaseActivity() {
    lateinit var timeCountSubHelp: TimeCountSubHelp

    /**
     * Views are compared by reference, so only the three views given this listener react; any
     * other view falls through without effect.
     */
    private val clickListener: View.OnClickListener = object : OnClickDelayed() {
        override fun click(v: View) {
            if (v === vOk) {
                login()
            } else if (v === vGetCode) {
                val phone: String = etPhone!!.text.toString()
                // Only the length is checked, not the digits: a 10-character entry shows the
                // toast, while any 11-character text is sent on.
                if (phone.length == 11) {
                    phoneCodeHelp.getPhoneCode(false, phone, mActivity, timeCountSubHelp)
                } else {
                    LogUtil.showToast("请输入11位的手机号")
                }
            } else if (v === helpTitleView!!.imageViewTitleLeft) {
                finish()
            }
        }
    }

    override fun getContextViewLayoutId(): Int {
        return R.layout.activity_reg
    }

    override fun initData() {
        // This reads vGetCode, a lateinit assigned in initView, so it only works if initView has
        // already run; otherwise the access throws. The countdown starts from 90, with the given
        // text as its label.
        timeCountSubHelp = TimeCountSubHelp(vGetCode, 90, "获取验证码")

        // Both handlers only hide the progress dialog; neither one closes the screen or reports
        // the outcome.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_login_fail") { hideProgressDialog() }

        HandlerUtil.regCallback(handlerMsgKey, "Msg_login_success") { hideProgressDialog() }
    }

    override fun initView() {
        super.initView()
        helpTitleView!!.textViewTitle.text = "注册"
        helpTitleView!!.imageViewTitleLeft.setOnClickListener(clickListener)

        etPhone = findViewById<EditText>(R.id.reg_et_phone)
        etPhoneCode = findViewById<EditText>(R.id.reg_et_phonecode)
        etPwdRe = findViewById<EditText>(R.id.reg_et_pwdre)
        etPwd = findViewById<EditText>(R.id.reg_et_pwd)
        vOk = findViewById<View>(R.id.reg_tv_ok)
        vGetCode = findViewById<TextView>(R.id.reg_tv_phonecode)

        vOk.setOnClickListener(clickListener)
        vGetCode.setOnClickListener(clickListener)
        phoneCodeHelp = PhoneCodeHelp(mActivity)
    }

    /**
     * Checks run in on-screen order and stop at the first failure, so only one toast shows at a
     * time. The code is only checked for being non-empty; the repeated password must also match.
     * Neither is sent with the request.
     */
    private fun login() {
        val phone: String = etPhone!!.text.toString()
        val code: String = etPhoneCode!!.text.toString()
        val pwd: String = etPwd!!.text.toString()
        val pwdRe: String = etPwdRe!!.text.toString()

        if (phone.length == 0) {
            LogUtil.showToast("请输入手机号")
            return
        }
        if (phone.length != 11) {
            LogUtil.showToast("请输入11位的手机号")
            return
        }
        if (code.length == 0) {
            LogUtil.showToast("请输入验证码")
            return
        }
        if (pwd.length == 0) {
            LogUtil.showToast("请输入密码")
            return
        }
        if (pwdRe.length == 0) {
            LogUtil.showToast("请确认密码")
            return
        }
        if (pwd != pwdRe) {
            LogUtil.showToast("两次输入的密码不一致")
            return
        }

        // The keyboard is hidden only after every check has passed, so on a failed check it stays
        // as it was.
        hideInput()

        // Only the phone and the password are passed, with the fixed literal "username" as the
        // third argument.
        UserService.login(phone, pwd, "username")
    }

    /**
     * These view fields are lateinit and are set in initView; reading any of them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var etPhone: EditText

    lateinit var etPhoneCode: EditText

    lateinit var etPwdRe: EditText

    lateinit var etPwd: EditText

    lateinit var vOk: View

    lateinit var vGetCode: TextView

    lateinit var phoneCodeHelp: PhoneCodeHelp
}
