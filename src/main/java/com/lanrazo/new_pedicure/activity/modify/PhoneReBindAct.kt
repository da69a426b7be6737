/*
 * Lets the signed-in user bind a new phone number to their account. initView looks up the views,
 * wires the buttons and text watchers, and shows the currently verified number. getCode asks
 * PhoneCodeHelp for a verification code, and the countdown helper runs on the get-code button.
 * next checks the inputs, submits the number and code on a background thread, and handles the
 * reply on the main thread. There it updates the cached account, refreshes the profile and closes
 * the screen. Every lateinit field is assigned in initView, so getCode and next only work after it
 * has run.
 */
package com.lanrazo.new_pedicure.activity.modify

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
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.data.LoginUserData
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.umeng.UmengHelp
import com.lanrazo.new_pedicure.util.PhoneCodeHelp
import com.rentarex.AbstractService
import com.rentarex.UserService

/**
 * 更换/绑定手机
 */
class PhoneReBindAct : BaseActHelp() {

    override fun getLayoutId(): Int {
        return R.layout.act_phone_update
    }

    lateinit var tvGetCode: TextView
    lateinit var timeCountSubHelp: TimeCountSubHelp
    lateinit var tvGuojia: TextView
    lateinit var tvQuhao: TextView
    lateinit var etPhone: EditText
    lateinit var etCode: EditText
    lateinit var tvMyPhone: TextView
    lateinit var phoneCodeHelp: PhoneCodeHelp

    /**
     * The phone check only rejects trimmed input of 9 characters or fewer, so a 10-character
     * number passes here even though getCode needs exactly 11.
     */
    private fun next() {
        val phone = etPhone.text.toString().trim()
        val code = etCode.text.toString().trim()

        if (phone.length <= 9) {
            LogUtil.showToast("请输入合法的手机号码")
            return
        }
        if (code.isEmpty()) {
            LogUtil.showToast("请输入验证码")
            return
        }

        mActivity.showProgressDialog("正在提交数据")
        // bindNewPhone runs off the main thread, and HandlerUtil.post brings the result back so
        // the dialog, toasts and finish run on the UI thread.
        BackgroundThreadUtil.execute {
            val baseResponse = LoginModuleService.bindNewPhone(phone, code)
            HandlerUtil.post {
                hideProgressDialog()
                // A null result means success; any other value is an error message, which is shown
                // as a toast.
                val error = AbstractService.success(baseResponse, "网络错误", false)
                if (error == null) {
                    LogUtil.showToast("绑定成功")
                    // The cached account object is changed in place, so later reads of
                    // LoginUserData see the new verified phone before getUserProfile returns.
                    val accontInfo = LoginUserData.getAccountInfo()
                    accontInfo.phoneVerified = true
                    accontInfo.phone = phone
                    UserService.getUserProfile()
                    finish()
                } else {
                    LogUtil.showToast(error)
                }
            }
        }
    }

    /**
     * Input that is not exactly 11 characters after trimming is ignored silently; the watcher on
     * etPhone normally keeps the button disabled in that case.
     */
    fun getCode() {
        val phone = etPhone.text.toString().trim()
        if (phone.length != 11) {
            return
        }

        //手机和老的手机一样
        if (phone == tvMyPhone.text.toString()) {
            // tvMyPhone holds the account phone only when it is verified (set in initView), so an
            // unverified number never triggers this early return.
            LogUtil.showToast("${phone}已经绑定")
            return
        }

        phoneCodeHelp.getPhoneCode(false, phone, mActivity, timeCountSubHelp)
    }

    override fun initView() {
        BaseAct.setBlackStateFont(mActivity)
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec)
        UmengHelp.event(mActivity, "更换或绑定手机号")
        val backView = findViewById<View>(R.id.btn_title_left)
        val title_right = findViewById<View>(R.id.btn_title_right)
        // The confirm button starts disabled; only the etCode watcher enables it, once any text is
        // entered.
        title_right.isEnabled = false
        val view_guojia = findViewById<View>(R.id.phone_update_v_guojia)
        tvGetCode = findViewById(R.id.phone_update_v_getcode)
        tvGetCode.isEnabled = false

        tvGuojia = findViewById<TextView>(R.id.phone_update_tv_guojia)
        tvQuhao = findViewById<TextView>(R.id.phone_update_tv_quhao)
        tvMyPhone = findViewById<TextView>(R.id.phone_update_tv_myphone)

        // One debounced listener serves all the registered views and dispatches on view identity;
        // only back, confirm and get-code have branches.
        BaseActHelp.addClick(object : OnClickDelayed() {
            override fun click(v: View) {
                when (v) {
                    backView -> {
                        finish()
                    }
                    title_right -> {
                        next()
                    }
                    tvGetCode -> {
                        getCode()
                    }
                }
            }
        }, view_guojia, tvGetCode, backView, title_right)

        etCode = findViewById(R.id.phone_update_et_code) as EditText
        etPhone = findViewById(R.id.phone_update_tv_phone) as EditText
        etPhone.addTextChangedListener(object : TextWatcherHelp() {
            override fun afterTextChanged(s: Editable) {
                // Uses the untrimmed length, so leading or trailing spaces can enable the button
                // while getCode rejects the same text after trimming.
                val isPhone = s.length == 11
                tvGetCode.isEnabled = isPhone
            }
        })

        etCode.addTextChangedListener(object : TextWatcherHelp() {
            override fun afterTextChanged(s: Editable) {
                title_right.isEnabled = s.isNotEmpty()
            }
        })

        timeCountSubHelp = TimeCountSubHelp(tvGetCode, 90, "重新获取", false)

        val accountInfo = LoginUserData.getAccountInfo()
        // finish() does not end initView, so phoneCodeHelp below is still created when the account
        // is missing.
        if (accountInfo == null) {
            finish()
        } else {
            if (StringUtil.notNull(accountInfo.phone) && accountInfo.phoneVerified) {
                tvMyPhone.text = accountInfo.phone
            } else {
                tvMyPhone.text = "未绑定"
            }
        }

        phoneCodeHelp = PhoneCodeHelp(mActivity)
    }

}
