/*
 * Provides a verification-code entry screen used for both phone login and password reset, with the
 * mode chosen by the "isresult" extra. An EditText holds the code while six TextViews mirror its
 * characters, and reaching six characters or tapping OK calls login(). In reset mode, login()
 * checks the code on a background thread and opens ResetPwdAct2 with the returned random value.
 * Otherwise it calls UserService.login and relies on the "Msg_login_fail" and "Msg_login_over"
 * handler callbacks registered in initData to close the progress dialog. The resend button is
 * driven by a TimeCountSubHelp countdown built in initData, which uses views assigned in initView.
 */
package com.lanrazo.new_pedicure.activity.login

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.LogUtil
import com.comm.androidutil.StringUtil
import com.comm.androidview.BaseAct
import com.comm.androidview.BaseActHelp
import com.comm.help.OnClickDelayed
import com.comm.help.TextWatcherHelp
import com.comm.help.TimeCountSubHelp
import com.comm.util.BackgroundThreadUtil
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.mode.ModeRandom
import com.lanrazo.new_pedicure.util.PhoneCodeHelp
import com.rentarex.AbstractService
import com.rentarex.UserService

public class LoginInputCodeAct : BaseActHelp() {

    /**
     * This is read from the intent. When it is empty, initData returns early, leaving
     * timeCountSubHelp uninitialized and no login callbacks registered.
     */
    var phone: String? = null
    private var isResetPwd = false
    lateinit var etPhoneCode: EditText
    lateinit var vOk: View
    lateinit var vGetCode: TextView
    /**
     * It holds the boxes tv1 to tv6 in order, and box i shows character i of the entered code.
     */
    var textViews = ArrayList<TextView>()
    lateinit var timeCountSubHelp: TimeCountSubHelp
    lateinit var phoneCodeHelp: PhoneCodeHelp

    companion object {
        @JvmStatic
        fun openLogin(context: Context?, phone: String?, time: Int) {
            val intent = Intent()
            intent.putExtra("phone", phone)
            intent.putExtra("time", time)
            BaseAct.open(context, LoginInputCodeAct::class.java, intent)
        }

        @JvmStatic
        fun openResetPwd(context: Context?, phone: String?, time: Int) {
            val intent = Intent()
            intent.putExtra("phone", phone)
            intent.putExtra("time", time)
            intent.putExtra("isresult", true)
            BaseAct.open(context, LoginInputCodeAct::class.java, intent)
        }
    }

    private val _OnClickListener: View.OnClickListener = object : OnClickDelayed() {
        public override fun click(v: View) {

            if (v == vOk) {
                login()
            } else if (v == vGetCode) {
                // timeCountSubHelp is assigned only after initData's phone check. This guard makes
                // resend do nothing, rather than throw, when no phone was passed.
                if (!this@LoginInputCodeAct::timeCountSubHelp.isInitialized) return
                phoneCodeHelp!!.getPhoneCode(true, phone, mActivity, timeCountSubHelp)
            }

        }
    }

    private fun login() {

        val phoneCode = etPhoneCode.text.toString()
        // Any code of four or more characters is accepted here, although automatic submission
        // happens only at six.
        if (phoneCode.length < 4) {
            LogUtil.showToast("请输入验证码")
            return
        }

        mActivity.hideInput()

        if (isResetPwd) {

            mActivity.showProgressDialog("正在验证中")

            // On success this screen finishes and ResetPwdAct2 receives the phone plus the random
            // value, after the result data is cast to ModeRandom. On failure the error text is
            // shown as a toast.
            BackgroundThreadUtil.execute {
                val result = UserService.checkPhoneCode(phone, phoneCode)
                HandlerUtil.post {
                    hideProgressDialog()

                    val msg = AbstractService.success(result, "网络错误")
                    if (msg == null) {
                        finish()
                        ResetPwdAct2.open(mActivity, phone, (result.data as ModeRandom).random)
                    } else {
                        LogUtil.showToast(msg)
                    }
                }

            }
            return
        }

        mActivity.showProgressDialog("正在登录")

        // Nothing waits on this call here. The dialog is dismissed by the handler callbacks
        // registered in initData, and finish() runs on "Msg_login_over".
        UserService.login(phone, phoneCode, "phone")

    }

    override fun initData() {

        phone = intent.getStringExtra("phone")
        if (!StringUtil.notNull(phone)) return

        val tvCodeInputPhone: TextView = findViewById(R.id.login_code_input_phone)
        tvCodeInputPhone.text = phone

        // The value defaults to 90 when the extra is missing.
        val time: Int = intent.getIntExtra("time", 90)
        isResetPwd = intent.getBooleanExtra("isresult", false)

        timeCountSubHelp = TimeCountSubHelp(vGetCode, 90, vGetCode.text.toString(), true)
        // For example, a time of 60 starts the countdown and sets it to 59. A time of 2 or less
        // leaves the countdown stopped, so a new code can be requested immediately.
        if (time > 2) {
            timeCountSubHelp!!.start()
            timeCountSubHelp!!.setThisCount(time - 1)
        }

        // Reset mode handles its own result in login(), so the login-broadcast callbacks are
        // registered only for login mode.
        if (!isResetPwd) {
            HandlerUtil.regCallback(handlerMsgKey, "Msg_login_fail") {
                mActivity.hideProgressDialog()
            }
            HandlerUtil.regCallback(handlerMsgKey, "Msg_login_over") {
                mActivity.hideProgressDialog()
                finish()
            }
        }

        HandlerUtil.postDelayed({ mActivity.showInput(etPhoneCode) }, 500L)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_login_inputcode
    }

    override fun initView() {

        BaseAct.setBlackStateFont(mActivity)

        // Tapping any box opens the keyboard on the EditText and moves the caret to the end, so
        // new digits are appended.
        val listener = object : OnClickDelayed() {
            override fun click(v: View) {
                mActivity.showInput(etPhoneCode)
                val length = etPhoneCode.text.length

                if (length > 0)
                    etPhoneCode.setSelection(length)
            }
        }

        textViews.add(findViewById(R.id.tv1))
        textViews.add(findViewById(R.id.tv2))
        textViews.add(findViewById(R.id.tv3))
        textViews.add(findViewById(R.id.tv4))
        textViews.add(findViewById(R.id.tv5))
        textViews.add(findViewById(R.id.tv6))
        for (v in textViews) {
            v.setOnClickListener(listener)
            v.text = ""
        }


        etPhoneCode = findViewById(R.id.login_code_input)

        vOk = findViewById(R.id.login_admin_btn_code_ok)
        vOk.setOnClickListener(_OnClickListener)

        vGetCode = findViewById(R.id.login_admin_btn_code_re)
        vGetCode.setOnClickListener(_OnClickListener)

        findViewById<View>(R.id.login_back).setOnClickListener { finish() }

        etPhoneCode.addTextChangedListener(object : TextWatcherHelp() {
            override fun afterTextChanged(s: Editable) {
                // Mirror each entered digit into its own box; submit once all six are typed
                val string = etPhoneCode.text.toString().trim()
                for (v in textViews) {
                    v.text = ""
                }
                for (i in 0 until string.length) {
                    textViews[i].text = string.get(i).toString()
                }

                // Reaching exactly six characters submits automatically, without a tap on OK.
                if (string.length == 6) {
                    login()
                }
            }
        })

        etPhoneCode.setFocusable(true)

        phoneCodeHelp = PhoneCodeHelp(mActivity)
    }
}
