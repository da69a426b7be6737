/*
 * Enterprise registration form: initView reads the enterprise and department ids and names from
 * the launching intent. It shows the names and stores the ids in a ModeQiyeSend request object.
 * Submitting checks name, gender, phone, code and job number in order and copies each into that
 * same object. It then calls LoginModuleService.regQiye on a background thread and posts the
 * response to LoginMainAct.setLoginSuccessData through HandlerUtil. A Msg_login_success callback
 * closes the screen, and open builds the four extras the screen needs.
 */
package com.lanrazo.new_pedicure.activity.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.LogUtil
import com.comm.androidutil.StringUtil
import com.comm.androidview.BaseAct
import com.comm.androidview.BaseActHelp
import com.comm.help.OnClickDelayed
import com.comm.help.TimeCountSubHelp
import com.comm.util.BackgroundThreadUtil
import com.lanrazo.client.api.BaseResponse
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.mode.LoginMode
import com.lanrazo.new_pedicure.util.PhoneCodeHelp
import com.my.widget.SexWidget

class QiyeRegInputAct : ProjBaseActivity() {
    lateinit var timeCountSubHelp: TimeCountSubHelp

    lateinit var etName: EditText

    lateinit var etGonghao: EditText

    lateinit var etPhone: EditText

    lateinit var etPhoneCode: EditText

    lateinit var tvGongsi: TextView

    lateinit var tvBumen: TextView

    lateinit var tvGetCode: TextView

    lateinit var sexWidget: SexWidget

    /**
     * One instance is reused across submits, so fields set by an earlier failed attempt stay
     * filled until a later attempt overwrites them.
     */
    lateinit var modeQiyeSend: ModeQiyeSend

    lateinit var phoneCodeHelp: PhoneCodeHelp

    override fun getContextViewLayoutId(): Int {
        return R.layout.qiye_reg_input
    }

    override fun initView() {
        super.initView()
        helpTitleView!!.imageViewTitleLeft.setOnClickListener { finish() }
        helpTitleView!!.setTitle("企业版注册")

        helpTitleView!!.textViewRight.setVisibility(View.VISIBLE)
        helpTitleView!!.textViewRight.setText("提交")

        etName = findViewById<EditText>(R.id.qiye_reg_et_name)
        etPhone = findViewById<EditText>(R.id.qiye_reg_et_phone)
        etPhoneCode = findViewById<EditText>(R.id.qiye_reg_et_phonecode)
        etGonghao = findViewById<EditText>(R.id.qiye_reg_et_gonghao)
        sexWidget = findViewById<SexWidget>(R.id.sexwidget)
        tvGetCode = findViewById<TextView>(R.id.qiye_reg_tv_getcode)
        tvGongsi = findViewById<TextView>(R.id.qiye_reg_tv_gongsi)
        tvBumen = findViewById<TextView>(R.id.qiye_reg_tv_bumen)


        // One delayed listener serves both the title's right-hand submit text and the get-code
        // button, and tells them apart by reference.
        BaseActHelp.addClick(object : OnClickDelayed() {
            override fun click(v: View) {
                if (v === tvGetCode) {
                    getPhoneCode()
                } else if (v === helpTitleView!!.textViewRight) {
                    reg()
                }
            }
        }, helpTitleView!!.textViewRight, tvGetCode)


        modeQiyeSend = ModeQiyeSend()

        val intent = getIntent()
        val qid = intent.getStringExtra("qid")
        val qname = intent.getStringExtra("qname")
        val cid = intent.getStringExtra("cid")
        val cname = intent.getStringExtra("cname")

        // Any missing extra closes the screen at once. The return skips the countdown helper, the
        // success callback and phoneCodeHelp, so those stay unassigned.
        if (qid == null || qname == null || cid == null || cname == null) {
            finish()
            return
        }

        // cid goes to agencyid and qid goes to enterpriseId; the two names are only displayed.
        modeQiyeSend.agencyid = cid
        modeQiyeSend.enterpriseId = qid
        tvGongsi.text = (qname)
        tvBumen.text = (cname)



        // The label passed is the button's current text from the layout, and the count is 120.
        timeCountSubHelp = TimeCountSubHelp(tvGetCode, 120, tvGetCode.getText().toString(), false)

        HandlerUtil.regCallback(handlerMsgKey, "Msg_login_success") { finish() }

        phoneCodeHelp = PhoneCodeHelp(mActivity)
    }

    /**
     * Unlike the 11-character check in reg, any trimmed text is passed on here, including an empty
     * string.
     */
    private fun getPhoneCode() {
        phoneCodeHelp.getPhoneCode(
            false,
            etPhone.getText().toString().trim(),
            mActivity,
            timeCountSubHelp
        )
    }

    private fun reg() {
        // The keyboard is hidden before validation, so it closes even when a check fails.
        hideInput()
        // name is reused for each trimmed field in turn.
        var name: String? = etName.getText().toString().trim()


        if (!StringUtil.notNull(name)) {
            LogUtil.showToast("请输入姓名")
            return
        }

        modeQiyeSend.realname = name


        //性别
        if (sexWidget.check == null) {
            LogUtil.showToast("请选择性别")
            return
        }

        modeQiyeSend.gender = sexWidget.check

        //手机号
        name = etPhone.getText().toString().trim()
        // Only the length after trimming is checked: " 13800000000 " trims to 11 characters and
        // passes, but inner spaces still count.
        if (name.length != 11) {
            LogUtil.showToast("请输入11位的手机号")
            return

        }

        // The phone number is sent as the username.
        modeQiyeSend.username = name

        //验证码
        name = etPhoneCode.getText().toString().trim()
        if (!StringUtil.notNull(name)) {
            LogUtil.showToast("请输入验证码")
            return
        }
        // The verification code is stored in the request's password field.
        modeQiyeSend.password = name

        //工号
        name = etGonghao.getText().toString().trim()
        if (!StringUtil.notNull(name)) {
            LogUtil.showToast("请输入工号")
            return
        }
        modeQiyeSend.jobSn = name

        // Nothing in this class hides this dialog. On success the screen finishes through the
        // Msg_login_success callback.
        showProgressDialog("正在提交请求")
        BackgroundThreadUtil.execute {
            // regQiye runs off the main thread, and its result, which may be null, is passed on
            // unchanged.
            val responseEntityBase: BaseResponse<LoginMode>? =
                LoginModuleService.regQiye(modeQiyeSend)
            // The result is handed to setLoginSuccessData inside the posted block rather than on
            // the background thread.
            HandlerUtil.post({
                LoginMainAct.setLoginSuccessData(
                    mActivity,
                    responseEntityBase
                )
            })
        }
    }

    companion object {
        /**
         * Lets Java callers use open as a static method on QiyeRegInputAct.
         */
        @JvmStatic
        fun open(
            activity: Activity?,
            qid: String?,
            qname: String?,
            cid: String?,
            cname: String?,
        ) {
            // Null values are accepted here, but initView closes the screen if any of the four is
            // null. For example, open(act, "5", "A", null, "B") opens the screen, which then
            // finishes at once.
            val intent = Intent()
            intent.putExtra("qid", qid)
                .putExtra("qname", qname)
                .putExtra("cid", cid)
                .putExtra("cname", cname)
            BaseAct.open(activity, QiyeRegInputAct::class.java, intent)
        }
    }
}
