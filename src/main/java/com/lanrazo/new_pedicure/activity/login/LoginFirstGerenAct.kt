/*
 * Collects a user's name, gender and birthday on a profile-completion screen and submits them to
 * the server. initView binds the views, creates the WodeInfoUpdateMode that send() fills, and
 * reads whether backing out is allowed. The title's right-hand text triggers send(), which
 * validates input on the UI thread, runs LoginModuleService.updateUserInfo on a background thread
 * and posts the result back to the main thread. The birthday text is written only by the date
 * dialog callback, and send() parses it with SimpleDateFormatUtil.sdf_yyyy_MM_dd. On success the
 * screen sets RESULT_OK and finishes, so the opener sees the result under request code 111.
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
import com.comm.androidview.dialog.DateSelectDialogHelp
import com.comm.util.BackgroundThreadUtil
import com.comm.util.SimpleDateFormatUtil
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity
import com.lanrazo.new_pedicure.data.LoginUserData
import com.lanrazo.new_pedicure.dialog.BottomDateSelectDialog
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp
import com.rentarex.AbstractService
import com.rentarex.UserService
import com.my.widget.SexWidget

/**
 * 完善个人资料
 */
class LoginFirstGerenAct : ProjBaseActivity() {

    lateinit var tvBirthday: TextView
    lateinit var etName: EditText
    lateinit var sexWidget: SexWidget

    var dateSelectDialogHelp: BottomDateSelectDialog? = null
    private var updateMode: WodeInfoUpdateMode? = null
    /**
     * When false, back presses are swallowed with a toast and the title's back arrow is hidden. It
     * defaults to true when the extra is absent.
     */
    private var canBack = true

    companion object {
        @JvmStatic
        fun open(activity: Activity?, canBack: Boolean) {
            val intent = Intent()
            intent.putExtra("canBack", canBack)
            // Request code 111 lets the opener match this screen's RESULT_OK in its
            // activity-result handling.
            BaseAct.open(activity, LoginFirstGerenAct::class.java, intent, 111)
        }
    }

    private fun send() {

        hideInput()

        val name = etName.text.toString().trim()
        if (!StringUtil.notNull(name)) {
            LogUtil.showToast("请输入姓名")
            return
        }

        if (sexWidget.check == null) {
            LogUtil.showToast("请选择性别")
            return
        }

        val birthday = tvBirthday.text.toString().trim()
        if (!StringUtil.notNull(birthday)) {
            LogUtil.showToast("请输入选择出生日期")
            return
        }

        // updateMode is created in initView, so send() depends on initView having run. The gender
        // is non-null here because of the check above.
        updateMode!!.gender = sexWidget.check
        updateMode!!.realname = name

        // If parsing fails, updateMode.birthday keeps its previous value and submission still goes
        // ahead.
        try {
            val date = SimpleDateFormatUtil.sdf_yyyy_MM_dd.parse(birthday)
            updateMode!!.birthday = date.time
        } catch (e: Exception) {
        }

        showProgressDialog("正在提交")

        BackgroundThreadUtil.execute {

            val response = LoginModuleService.updateUserInfo(updateMode)
            // This keeps the progress dialog up for at least 200 ms after the request returns.
            BackgroundThreadUtil.sleep(200)

            // Views may only be touched on the main thread, so dialog, toast and finish are posted
            // there.
            HandlerUtil.post {
                hideProgressDialog()
                val error = AbstractService.success(response, "网络错误", false)
                if (error != null) {
                    LogUtil.showToast(error)
                    return@post
                }
                // The cached account name is updated at once, and then the full profile is
                // refreshed through UserService.
                LoginUserData.getAccountInfo()?.realname = name
                UserService.getUserProfile()
                LogUtil.showToast("提交成功")
                setResult(Activity.RESULT_OK)
                finish()
            }


        }


    }


    /**
     * The date picked in the dialog becomes the birthday text that send() later reads and parses.
     */
    private val callback = DateSelectDialogHelp.DateSelectCallback { year, month, day ->
        val string = DateSelectDialogHelp.getString(year, month, day)
        tvBirthday.text = string
    }

    override fun getContextViewLayoutId(): Int {
        return R.layout.login_geren_first
    }

    override fun getLayoutId(): Int {
        return R.layout.act_base_white_right
    }

    private fun showDateSelectDialog() {
        hideInput()
        if (dateSelectDialogHelp == null) {
            // The dialog is built once and reused on later taps. Turning off wrapping on the year
            // picker makes scrolling stop at the range ends instead of looping.
            dateSelectDialogHelp = BottomDateSelectDialog(mActivity, 18, 2)
            dateSelectDialogHelp!!.setDateSelectCallback(callback)
            dateSelectDialogHelp!!.numberPickerY.setWrapSelectorWheel(false)
        }
        dateSelectDialogHelp!!.showDialog(mActivity.newRootView)
    }

    /**
     * Returning true consumes the back press, so the screen stays open until the profile is
     * submitted.
     */
    override fun onBackPressed(): Boolean {
        if (!canBack) {
            LogUtil.showToast("请完善资料")
            return true
        }
        return super.onBackPressed()
    }


    override fun initView() {
        super.initView()


        BaseAct.setStatusBarColor(mActivity, R.color.white_sec)

        BaseAct.setBlackStateFont(mActivity)

        helpTitleView.setTitle("个人资料完善")

        CommModuleHelp.setBackSec(helpTitleView.vTitle)
        // The arrow calls finish() directly and bypasses onBackPressed. For that reason it is
        // hidden when backing out is disallowed.
        helpTitleView.imageViewTitleLeft.setOnClickListener { finish() }

        helpTitleView.textViewRight.setVisibility(View.VISIBLE)
        helpTitleView.textViewRight.setOnClickListener {
            send()
        }

        sexWidget = findViewById(R.id.sexwidget)
        etName = findViewById(R.id.geren_first_tv_name)
        tvBirthday = findViewById(R.id.geren_first_tv_riqi)
        tvBirthday.setOnClickListener {
            showDateSelectDialog()
        }


        updateMode = WodeInfoUpdateMode()

        canBack = intent.getBooleanExtra("canBack", true)
        if (!canBack)
            helpTitleView.imageViewTitleLeft.setVisibility(View.GONE)


    }
}
