/*
 * Shows the accounts tied to a login, lets the user pick exactly one, and submits that choice to
 * finish logging in. open() puts the LoginMode in MemCacheUtil under a fixed key, passes the phone
 * as an intent extra and starts the screen. initView then reads and removes the cached mode,
 * builds one ItemHelp row per account and routes every row tap to changeSelect, which records
 * selectObj and keeps a single row highlighted. The confirm button sends the chosen account
 * through loginSelect, which calls the service on a background thread and handles the reply on the
 * main thread.
 */
package com.lanrazo.new_pedicure.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.LogUtil
import com.comm.androidutil.MemCacheUtil
import com.comm.androidview.BaseAct
import com.comm.util.BackgroundThreadUtil
import com.comm.util.SimpleDateFormatUtil
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.mode.LoginAccountSelectMode
import com.lanrazo.new_pedicure.mode.LoginMode
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp

import java.util.ArrayList
import java.util.Date

class LoginAccountSelectAct : ProjBaseActivity() {
    var dataList: ArrayList<LoginAccountSelectMode>? = null
    /**
     * Stays null until a row is tapped; the confirm button will not submit while it is null.
     */
    private var selectObj: LoginAccountSelectMode? = null
    /**
     * Holds one entry per row, in the same order as dataList, so changeSelect can clear the
     * highlight on every other row.
     */
    var itemHelps: ArrayList<ItemHelp>? = null
    var loginMode: LoginMode? = null
    private var phone: String? = null

    override fun getContextViewLayoutId(): Int {
        return R.layout.act_login_account_select
    }

    override fun initView() {
        super.initView()

        // 标题左侧点击事件
        helpTitleView.imageViewTitleLeft.setOnClickListener { finish() }
        helpTitleView.setTitle("账号选择")

        // May be null if open was given a null phone; it is passed on unchanged to loginSelect.
        phone = intent.getStringExtra("phone")

        // The mode comes through the memory cache rather than the intent, so a launch that skipped
        // open finds null here and the screen closes at once.
        loginMode = MemCacheUtil.getData(msg_data_key) as LoginMode?
        if (loginMode == null || loginMode!!.accounts == null) {
            finish()
            return
        }

        // When message is null the tip keeps the text from the layout.
        findViewById<TextView>(R.id.login_account_select_tip).apply {
            if (loginMode!!.message != null) {
                text = loginMode!!.message
            }
        }

        // Clearing the entry means each cached mode is used by one screen only; a later launch
        // without open finds nothing and finishes.
        MemCacheUtil.removeData(msg_data_key)

        dataList = loginMode!!.accounts
        itemHelps = ArrayList<ItemHelp>()
        val contentView = findViewById<LinearLayout>(R.id.login_account_select_layout)

        // One listener is shared by all rows; the tapped row is found through the view tag set in
        // setData.
        val onClickListener = View.OnClickListener{
            changeSelect(it)
        }
        // For example, three accounts give three rows appended in list order; an empty list gives
        // no rows, and confirm then only ever shows the toast.
        dataList?.forEach {
            val itemHelp = ItemHelp(mActivity, contentView)
            itemHelp.setData(it, onClickListener)
            itemHelps!!.add(itemHelp)
            contentView.addView(itemHelp.itemView)

        }
        findViewById<View>(R.id.login_account_select_click).setOnClickListener {
            val selectMode = selectObj
            if (selectMode == null) {
                LogUtil.showToast("请选择您需要绑定的账号")
                return@setOnClickListener
            }
            // The account's name is sent as the account, together with the randomCode from the
            // same cached mode.
            loginSelect(selectMode.name, loginMode!!.randomCode, phone)
        }
    }

    /**
     * The tag is the owning ItemHelp, set in setData. Tapping the second of three rows clears rows
     * one and three and highlights row two, so exactly one row stays selected.
     */
    private fun changeSelect(v : View) {
        var itemHelp = v.tag as ItemHelp
        selectObj = itemHelp.selectMode
        for (d in itemHelps!!) {
            if (d != itemHelp) {
                d.vSelect.isSelected = false
            }
        }
        itemHelp.vSelect.isSelected = true
    }

    /**
     * Wraps one inflated account row and its child views; the constructor binds the lateinit
     * views, so setData must come after it.
     */
    inner class ItemHelp {
        var selectMode : LoginAccountSelectMode? = null
        lateinit var itemView : View
        lateinit var vSelect : View
        lateinit var tvAccount : TextView
        lateinit var tvName : TextView
        lateinit var tvTime : TextView
        lateinit var ivHead : ImageView
        constructor(context : Context, group: ViewGroup) {
            // Inflated without attaching, so the caller decides when to add it, while the parent
            // still supplies the layout params.
            itemView = LayoutInflater.from(context).inflate(R.layout.item_login_account_select, group, false)
            // Each !! throws if the row layout lacks that id.
            vSelect = itemView.findViewById<View>(R.id.item_login_select_tv_select)!!
            tvAccount = itemView.findViewById<TextView>(R.id.item_login_select_tv_account)!!
            tvName = itemView.findViewById<TextView>(R.id.item_login_select_tv_name)!!
            tvTime = itemView.findViewById<TextView>(R.id.item_login_select_tv_time)!!
            ivHead = itemView.findViewById<ImageView>(R.id.item_login_select_head)!!
        }
        fun setData(selectMode: LoginAccountSelectMode, listener: View.OnClickListener) {
            this.selectMode = selectMode
            // Storing itself as the tag is what lets changeSelect find the row and its account
            // from the clicked view.
            itemView.tag = this
            vSelect.isSelected = false
            tvAccount.text = "账号: " + selectMode.name
            tvName.text = "昵称: " + selectMode.realname
            // createtime is read as epoch milliseconds by Date(Long) and shown as year-month-day.
            tvTime.text = "注册时间: " + SimpleDateFormatUtil.sdf_yyyy_MM_dd.format(Date(selectMode.createtime))
            itemView.setOnClickListener(listener)
            CommModuleHelp.showHead(selectMode.avatar, ivHead)
        }
    }

    /**
     * The service call runs off the main thread; every view and dialog change is posted back
     * through HandlerUtil.post.
     */
    private fun loginSelect(account:String, randomCode:String, phone : String?) {
        showProgressDialog("正在提交数据")

        BackgroundThreadUtil.execute {
            val response = LoginModuleService.loginSelect(account, randomCode, phone)
            HandlerUtil.post {
                mActivity.hideProgressDialog()
                // A null response, a nonzero errcode or null data all count as failure:
                // "Msg_login_fail" is sent, and errmsg is shown only when a response exists.
                if (response == null || response.errcode != 0 || response.data == null) {
                    HandlerUtil.sendRequest("Msg_login_fail")
                    if (response != null) {
                        LogUtil.showToast(response.errmsg)
                    }

                    return@post
                }

                // When the returned mode has no account list, it is passed to
                // LoginMainAct.setLoginSuccessData and this screen closes.
                if ((response.data as LoginMode).accounts == null) {
                    LoginMainAct.setLoginSuccessData(mActivity, response.data as LoginMode)
                    finish()
                    return@post
                }
            }
        }
    }

    companion object {
        /**
         * Shared by open and initView; both must use the same key for the handoff to work.
         */
        private const val msg_data_key = "LoginAccountSelectAct_msg_data_key"
        @JvmStatic
        fun open(activity: Activity?, mode: LoginMode?, phone:String?) {
            MemCacheUtil.putData(msg_data_key, mode)
            val intent = Intent()
            intent.putExtra("phone", phone)
            BaseAct.open(activity, LoginAccountSelectAct::class.java, intent)
        }
    }
}
