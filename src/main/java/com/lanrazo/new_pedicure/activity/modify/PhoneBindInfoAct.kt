/*
 * Shows whether the signed-in account has a verified phone number and offers to bind or change it
 * through PhoneReBindAct. It also gives a shortcut into ChatModuleHelp's contacts screen. setData
 * reads the cached account from LoginUserData and runs on start, on restart and whenever the
 * Msg_getUserProfile callback delivers a fresh profile, so all three paths render the same way.
 */
package com.lanrazo.new_pedicure.activity.modify

import android.content.Context
import android.view.View
import android.widget.TextView
import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.StringUtil
import com.comm.androidview.BaseAct
import com.comm.androidview.BaseActHelp
import com.comm.help.OnClickDelayed
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity
import com.lanrazo.new_pedicure.data.LoginUserData
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleHelp
import com.rentarex.UserService

class PhoneBindInfoAct: ProjBaseActivity() {
    lateinit var tvUpdate: TextView


    override fun getContextViewLayoutId(): Int {
        return R.layout.act_phone_bindinfo
    }

    override fun initView() {
        super.initView()

        helpTitleView.setTitle("绑定手机号")

        tvUpdate = findViewById(R.id.phone_bindinfo_tv_update)
        val vTongxunlu = findViewById<View>(R.id.phone_bindinfo_tv_tongxunlu)
        BaseActHelp.addClick(object : OnClickDelayed() {
            override fun click(v: View) {
                if (v == helpTitleView.imageViewTitleLeft) {
                    finish()
                } else if (v == tvUpdate) {
                    BaseAct.open(mActivity as Context, PhoneReBindAct::class.java)
                } else if (v == vTongxunlu) {
                    ChatModuleHelp.getInstance().openShoujiLianxirenAct(mActivity)
                }
            }
        }, tvUpdate, vTongxunlu, helpTitleView.imageViewTitleLeft)

        setData()

        // The callback saves the new profile before redrawing; a null response or null data leaves
        // both the cache and the screen unchanged.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_getUserProfile", Runnable {
            val res = UserService.resGetUserProfile()
            if (res != null && res.data != null) {
                LoginUserData.saveAccountInfo(res.data)
                setData()
            }
        })
    }

    private fun setData(){
        val tvMsgPhone = findViewById<TextView>(R.id.phone_bindinfo_tv_phone)
        val accountInfo = LoginUserData.getAccountInfo()
        if (accountInfo == null) {
            finish()
            return
        }
        // The phone must pass StringUtil.notNull and phoneVerified must be true; a number that is
        // stored but not verified is shown as not bound.
        if (StringUtil.notNull(accountInfo.phone) && accountInfo.phoneVerified) {
            tvMsgPhone.text = "您的手机号:${accountInfo.phone}"
            tvUpdate.text = "更换手机号"
        } else {
            tvMsgPhone.text = "您还未绑定手机号"
            tvUpdate.text = "绑定手机号"
        }
    }

    /**
     * Refreshing here updates the text after returning from another screen such as PhoneReBindAct.
     */
    override fun onRestart() {
        super.onRestart()
        setData()
    }
}
