/*
 * Routes a logged-in user from an occupation choice screen to the next step of occupation
 * verification. initView wires the two choice rows and the title back arrow to one click listener,
 * then checks the account. An account with role 2 and an org or company id stays on this screen.
 * Any other account takes its previous verification record from MemCacheUtil under dataKey, where
 * the companion openers put it, or from LoginModuleService.userAuthLast on a background thread.
 * checkLastMode then opens the doctor verification activity or the h5Url web page, and finishes
 * this activity.
 */
package com.lanrazo.new_pedicure.activity.yisheng

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.MemCacheUtil
import com.comm.androidutil.StringUtil
import com.comm.androidview.BaseAct
import com.comm.androidview.BaseActHelp
import com.comm.util.BackgroundThreadUtil
import com.lanrazo.client.api.BaseResponse
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity
import com.lanrazo.new_pedicure.activity.login.QiyeRegInputCodeAct
import com.lanrazo.new_pedicure.data.LoginUserData
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.mode.RenZhengLastMode
import com.lanrazo.new_pedicure.mode.UserMyInfo
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp
import com.lanrazo.new_pedicure.umeng.UmengHelp

class ZhiyeXuanzeAct : ProjBaseActivity() {

    lateinit var vRes: View
    lateinit var vYewuyuan: View
    lateinit var vYisheg: View
    lateinit var ivYisheng: ImageView
    lateinit var ivYewuyuan: ImageView
    lateinit var vLoading: View

    /**
     * Set in checkUserInfo from the cache or in loadLastInfo from the response. checkLastMode
     * dereferences it with !!, so it must be non-null before that call.
     */
    var lastMode: RenZhengLastMode? = null;

    companion object {
        /**
         * Every opener writes this key before launch, so a record left from an earlier open is not
         * read; checkUserInfo clears it after reading.
         */
        const val dataKey = "ZhiyeXuanzeAct_openReAuth"
        const val h5Url = "https://h5.app.example/occupation/chose_occupation"

        @JvmStatic
        fun open(context: Context) {
            MemCacheUtil.putData(dataKey, null)
            BaseAct.open(context, ZhiyeXuanzeAct::class.java)
        }

        @JvmStatic
        fun openReAuth(activity: Activity, lastMode: RenZhengLastMode) {
            val intent = Intent()
            MemCacheUtil.putData(dataKey, lastMode)
            // Setting status to -2 makes checkLastMode skip its first branch. No fromYisheng extra
            // is added here, so a non-doctor account reaches the web page.
            lastMode.latest.status = -2;
            BaseAct.open(activity, ZhiyeXuanzeAct::class.java, intent)
        }

        @JvmStatic
        fun openYisheng(activity: Activity) {
            MemCacheUtil.putData(dataKey, null)
            val intent = Intent()
            // Read by checkLastMode and loadLastInfo to choose the doctor verification screen over
            // the web page.
            intent.putExtra("fromYisheng", true)
            BaseAct.open(activity, ZhiyeXuanzeAct::class.java, intent)
        }
    }

    override fun getContextViewLayoutId(): Int {
        return R.layout.act_zhiye_xuanze
    }

    override fun initView() {
        super.initView()
        helpTitleView.setTitle("职业认证")
        UmengHelp.event(mActivity, "职业选择")
        helpTitleView.imageViewTitleLeft.visibility = View.GONE
        vRes = findViewById(R.id.v_res)
        vLoading = findViewById(R.id.v_loading)
        // An empty listener makes the overlay consume taps, so views under it cannot be clicked
        // while it shows.
        vLoading.setOnClickListener {
            // nothing
        }
        // Identifies the clicked view by identity. The doctor row forwards lastMode only when its
        // latest job is 1. textViewRight is registered below but matches no branch.
        val clickListener = View.OnClickListener {
            if (it == vYisheg) {
                ivYisheng.isSelected = true
                ivYewuyuan.isSelected = false

                // 打开医生认证界面
                if (lastMode != null && lastMode!!.latest != null) {
                    if (lastMode!!.latest.job == 1) {
                        ZhiyeRenzhengYishengAct2.open(mActivity, lastMode)
                    } else {
                        ZhiyeRenzhengYishengAct2.open(mActivity)
                    }
                } else {
                    ZhiyeRenzhengYishengAct2.open(mActivity)
                }
                finish()
            } else if (it == vYewuyuan) {
                ivYisheng.isSelected = false
                ivYewuyuan.isSelected = true

                QiyeRegInputCodeAct.openNoInput(mActivity)
                finish()
            } else if (it == helpTitleView.imageViewTitleLeft) {
                finish()
            }
        }
        ivYisheng = findViewById(R.id.renzheng_zhiye_iv_yisheng)
        ivYewuyuan = findViewById(R.id.renzheng_zhiye_iv_yewuyuan)
        vYisheg = findViewById(R.id.renzheng_zhiye_v_yisheng)
        vYewuyuan = findViewById(R.id.renzheng_zhiye_v_yewuyuan)
        helpTitleView.apply {
            BaseActHelp.addClick(clickListener, imageViewTitleLeft, textViewRight, vYewuyuan, vYisheg)
        }

        // A user who is not logged in finishes at once. Missing account info is retried once after
        // 2000 ms, and checkUserInfo finishes if it is still null.
        if (LoginUserData.isLogin(mActivity, true)) {
            val accountInfo = LoginUserData.getAccountInfo()
            if (accountInfo == null) {
                HandlerUtil.postDelayed({
                    checkUserInfo(LoginUserData.getAccountInfo())
                }, 2000)
            } else {
                checkUserInfo(accountInfo)
            }
        } else {
            finish()
        }
    }

    private fun checkUserInfo(info: UserMyInfo?) {
        if (info == null) {
            finish()
            return
        }

        if (info.role == 2 && (StringUtil.notNull(info.orgId) || StringUtil.notNull(info.companyId))) {
            //认证过的机构用户
            vRes.visibility = View.VISIBLE
            helpTitleView.imageViewTitleLeft.visibility = View.VISIBLE
        } else {
            // The value is taken once and cleared, so a later open without a cached record falls
            // back to loadLastInfo.
            lastMode = MemCacheUtil.getData(dataKey) as RenZhengLastMode?
            MemCacheUtil.putData(dataKey, null)
            if (lastMode != null) {
               checkLastMode()
            } else {
                // 加载上次认证
                loadLastInfo()
            }
        }
    }

    private fun checkLastMode() {
        val openFromYisheng = intent.getBooleanExtra("fromYisheng", false)
        val accountInfo = LoginUserData.getAccountInfo()
        // A doctor account with role above 0 goes straight to the doctor screen, whatever the
        // record's status.
        if (accountInfo.role > 0 && accountInfo.isYisheng) {
            ZhiyeRenzhengYishengAct2.open(mActivity, lastMode)
            finish()
            return
        }
        // Example: status 1 with job 1 opens the doctor screen with the record. Status 1 with job
        // 2 opens the web page. A null or -2 status leaves the choice to fromYisheng.
        if (lastMode!!.latest.status != null && lastMode!!.latest.status != -2) {

            if (lastMode!!.latest.job == 1) {
                ZhiyeRenzhengYishengAct2.open(mActivity, lastMode)
                finish()
            } else {
                // Shows the blocking overlay while the web page opens, just before finish.
                vLoading.visibility = View.VISIBLE
                WebModuleHelp.getInstance().open(mActivity, h5Url, "职业选择")
                finish()
            }
        } else if (openFromYisheng) {
            if (lastMode!!.latest.job == 1) {
                ZhiyeRenzhengYishengAct2.open(mActivity, lastMode)
            } else {
                ZhiyeRenzhengYishengAct2.open(mActivity)
            }
            finish()
        } else {
            vLoading.visibility = View.VISIBLE
            WebModuleHelp.getInstance().open(mActivity, h5Url, "职业选择")
            finish()
        }
    }

    override fun onBackPressed(): Boolean {
        // The back arrow is made visible only in the role 2 branch of checkUserInfo, so the return
        // value is false only for those accounts.
        if (helpTitleView.imageViewTitleLeft.visibility == View.VISIBLE) {
            return false
        } else {
            return true
        }
    }

    private fun loadLastInfo() {
        val oldTime = System.currentTimeMillis()

        BackgroundThreadUtil.execute {
            val requestTime = 1000;
            val response: BaseResponse<RenZhengLastMode> = LoginModuleService.userAuthLast()
            // Pads the request to at least 1000 ms. Example: a 300 ms request gives cTime 700 and
            // a 700 ms sleep; a 950 ms request gives 50, which is not above 100, so there is no
            // sleep.
            var cTime = requestTime - (System.currentTimeMillis() - oldTime)
            if (cTime > 100) {
                BackgroundThreadUtil.sleep(cTime)
            }
            // Posts back to the main thread before touching views or starting activities.
            HandlerUtil.post {
                if (response.errcode == 0 && response.data != null && response.data.latest != null) {
                    // 不为空
                    lastMode = response.data
                    checkLastMode()
                } else {
                    // lastMode is still null on this path, because loadLastInfo runs only when the
                    // cache held no record. The doctor screen therefore opens without one.
                    val openFromYisheng = intent.getBooleanExtra("fromYisheng", false)
                    if (openFromYisheng) {
                        ZhiyeRenzhengYishengAct2.open(mActivity, lastMode)
                        finish()
                    } else {
                        val accountInfo = LoginUserData.getAccountInfo()
                        if (accountInfo.role > 0 && accountInfo.isYisheng) {
                            ZhiyeRenzhengYishengAct2.open(mActivity, lastMode)
                            finish()
                        } else {
                            vLoading.visibility = View.VISIBLE
                            WebModuleHelp.getInstance().open(mActivity, h5Url, "职业选择")
                            finish()
                        }
                    }
                }
            }
        }
    }
}
