/*
 * Collects a doctor's registration data and submits it: address, specialty tags, experience text,
 * an optional honors list and a consultation price with its type. initView must run first, because
 * it assigns every lateinit view, the four RenZhengMode.JobData entries and the inner helpers.
 * send reads the price and switch and fills the JobData values. checkYishengData then validates
 * them and rebuilds renZhengMode.supportJobfile. If that passes,
 * LoginModuleService.userAuthYisheng runs on a background thread, and the result is posted back to
 * the main thread to toast and finish.
 */
package com.lanrazo.new_pedicure.activity.login

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.LogUtil
import com.comm.androidview.BaseAct
import com.comm.androidview.CommViewHolder
import com.comm.androidview.CommonAdapter
import com.comm.help.OnClickDelayed
import com.comm.help.TextWatcherHelp
import com.comm.util.BackgroundThreadUtil
import com.comm.util.GsonUtil
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity
import com.lanrazo.new_pedicure.activity.yisheng.ShanchangLinyuHelp
import com.lanrazo.new_pedicure.dialog.BottomAddressSelectDialogV3
import com.lanrazo.new_pedicure.dialog.RegYishengJumpDialog
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.mode.RenZhengMode
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp
import com.lanrazo.new_pedicure.util.AddressMode
import com.rentarex.AbstractService

//登陆后首次身份选择里面的 医生 注册模块，包含了多个模块
class LoginFirstYishengAct : ProjBaseActivity() {
    /**
     * Created on the first address tap, together with its callback, and reused on every later tap.
     */
    var addressSelectDialog: BottomAddressSelectDialogV3? = null

    /**
     * Assigned in initView before YiYuanHelp is constructed, because that constructor attaches it
     * to etJingli; building YiYuanHelp earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var changeListener: RenzhengFocusChangeListener

    /**
     * The valueChange override is empty; the selected items are only read in send, where they are
     * serialized into modeLingyu.
     */
    lateinit var shanchangLinyuHelp: ShanchangLinyuHelp


    override fun getLayoutId(): Int {
        return R.layout.act_base_white_right
    }

    //外层focus
    lateinit var vFouceView: View

    override fun getContextViewLayoutId(): Int {
        return R.layout.yisheng_first_reg_act
    }

    //地址
    lateinit var tvAddress: TextView

    override fun initView() {
        super.initView()
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec)
        BaseAct.setBlackStateFont(mActivity)

        CommModuleHelp.setBackSec(helpTitleView.vTitle)
        helpTitleView.vTitle.visibility = View.GONE

        // Takes focus when the price is confirmed, so etInput loses it.
        vFouceView = findViewById(R.id.layout_focusable)

        findViewById<View>(R.id.btn_save).setOnClickListener {
            send()
        }

        // Confirming this dialog only calls finish(), so anything entered so far is left without
        // being submitted.
        regYishengJumpDialog = object : RegYishengJumpDialog(mActivity) {
            override fun onClick() {
                finish()
            }
        }
        findViewById<View>(R.id.btn_cancel).setOnClickListener(object : OnClickDelayed() {
            override fun click(v: View) {
                hideInput()
                regYishengJumpDialog.showDialog(mActivity.newRootView)
            }
        })

        vPriceOk = findViewById(R.id.wode_gongzuozhongxin_ok_price)
        vPriceOk.setOnClickListener {
            etInput.clearFocus()
            hideInput()
            vFouceView.requestFocus()
        }

        etInput = findViewById(R.id.et_price)
        aSwitch = findViewById(R.id.ch_zixun)
        // The switch starts on, so by default send picks price type 1 or 2 rather than 0.
        aSwitch.isChecked = true

        changeListener = RenzhengFocusChangeListener()

        tvAddress = findViewById(R.id.wode_gongzuozhongxin_tv_dizhi)


        yiYuanHelp = YiYuanHelp()
        rongYuHelp = RongYuHelp()


        // The JobData entries start empty (null honors) and are filled later by the address
        // callback and by send; validation always sees the address entry, even if no selection was
        // made.
        renZhengMode = AuthYishengMode2()


        modeAddress = RenZhengMode.JobData()
        RenZhengMode.setAddress(modeAddress, "", "")


        modeLingyu = RenZhengMode.JobData()
        RenZhengMode.setLingyu(modeLingyu, "")


        modeJingli = RenZhengMode.JobData()
        RenZhengMode.setJingli(modeJingli, "")


        modeRongyu = RenZhengMode.JobData()
        RenZhengMode.setRongyu(modeRongyu, null)


        tvAddress.setOnClickListener {
            showAddressSelectDialog()
        }
        // Picks one background drawable while the address text is non-empty and the other when it
        // is empty.
        tvAddress.addTextChangedListener(object : TextWatcherHelp() {
            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    tvAddress.setBackgroundResource(R.drawable.shape_frame_round_while_8)
                } else {
                    tvAddress.setBackgroundResource(R.drawable.shape_frame_round_while_sec_r8)
                }
            }
        })

        shanchangLinyuHelp = object : ShanchangLinyuHelp(mActivity) {
            override fun valueChange() {
            }
        }

    }


    inner class YiYuanHelp {
        var etJingli: EditText

        constructor() {
            etJingli = findViewById(R.id.wode_gongzuozhongxin_et_jingli)

            etJingli.onFocusChangeListener = changeListener
        }
    }

    lateinit var yiYuanHelp: YiYuanHelp


    //荣誉
    inner class RongYuHelp {

        /**
         * The adapter's backing list; every change to it must be followed by flushRongyuAdapter so
         * the ListView and its visibility stay in step.
         */
        val listRongyu = ArrayList<String>()

        var etRongyu: EditText

        var vOk: View
        var vAdd: View
        var vInputLayout: View
        var lvRongyu: ListView

        private val adapterRongyu: CommonAdapter<String>

        constructor() {
            etRongyu = findViewById(R.id.wode_gongzuozhongxin_et_rongyu)
            vOk = findViewById(R.id.wode_gongzuozhongxin_v_rongyu)
            vAdd = findViewById(R.id.wode_gongzuozhongxin_add_rongyu)
            vInputLayout = findViewById(R.id.wode_gongzuozhongxin_laout_input_rongyu)
            lvRongyu = findViewById(R.id.wode_gongzuozhongxin_lv)

            adapterRongyu =
                object : CommonAdapter<String>(
                    mActivity,
                    listRongyu,
                    R.layout.login_yisheng_rongyu_item
                ) {

                    // One listener serves every row's delete icon and finds its row through the
                    // view tag, which convert resets on each bind so recycled rows remove the
                    // right index.
                    var clickListener = View.OnClickListener { view ->
                        val position = view.tag as Int
                        listRongyu.removeAt(position)
                        flushRongyuAdapter()
                    }

                    override fun convert(holder: CommViewHolder, t: String, position: Int) {
                        holder.getView<TextView>(R.id.textview).setText(t)

                        val vDel = holder.getView<ImageView>(R.id.img_del)
                        vDel.setTag(position)
                        vDel.setOnClickListener(clickListener)
                    }
                }
            lvRongyu.adapter = adapterRongyu


            // Whitespace-only input is ignored. Trimmed text is appended even if it is already in
            // the list, and the flush hides the input row.
            vOk.setOnClickListener {
                val str = etRongyu.text.toString().trim()
                if (str.length > 0) {
                    listRongyu.add(str)
                    hideInput()

                    flushRongyuAdapter()
                }
            }

            // The text is cleared only when the input row is hidden, so tapping add while it is
            // open keeps the partial entry.
            vAdd.setOnClickListener {
                if (vInputLayout.visibility == View.GONE) {
                    etRongyu.setText("")
                }
                etRongyu.requestFocus()
                mActivity.showInput(etRongyu)

                vInputLayout.visibility = View.VISIBLE
            }
        }

        /**
         * Hides the input row and shows the list only when it has at least one honor.
         */
        fun flushRongyuAdapter() {
            vInputLayout.visibility = View.GONE

            if (listRongyu.size == 0) {
                lvRongyu.visibility = View.GONE
            } else {
                lvRongyu.visibility = View.VISIBLE
            }
            adapterRongyu.notifyDataSetChanged()
        }

    }

    lateinit var vPriceOk: View
    lateinit var etInput: EditText
    lateinit var aSwitch: Switch
    lateinit var rongYuHelp: RongYuHelp
    lateinit var renZhengMode: AuthYishengMode2

    lateinit var modeAddress: RenZhengMode.JobData
    lateinit var modeLingyu: RenZhengMode.JobData
    lateinit var modeJingli: RenZhengMode.JobData
    lateinit var modeRongyu: RenZhengMode.JobData

    lateinit var regYishengJumpDialog: RegYishengJumpDialog


    //保存
    private fun send() {
        hideInput()

        val str = etInput.text.toString().trim()

        // " 12.5 " parses to 12.5. Empty or non-numeric text shows a toast, clears the field and
        // stops before anything is submitted. A negative value such as -5 is raised to 0.0.
        var db = try {
            str.toDouble()
        } catch (e: Exception) {
            LogUtil.showToast("价格填写异常")
            etInput.setText("")
            return
        }
        if (db < 0) {
            db = 0.0
        }

        // Switch off gives 0 whatever the price. Switch on with 0.0 gives 1, and on with 30.0
        // gives 2; -5 also gives 1 because it was already clamped to 0.0.
        val pricetype: Int
        if (aSwitch.isChecked) {
            pricetype = if (db == 0.0) {
                1
            } else {
                2
            }
        } else {
            pricetype = 0
        }

        renZhengMode.setConprice(db, pricetype)



        // sortStr is set to null on every item in the helper's list before that list is turned
        // into JSON for the specialty entry.
        val listBase = shanchangLinyuHelp.value
        if (listBase.size > 0) {
            for (item in listBase) {
                item.sortStr = null
            }
        }
        val listBaseStr = GsonUtil.getJson(shanchangLinyuHelp.value)
        modeLingyu.value = listBaseStr


        val strJingli = yiYuanHelp.etJingli.text.toString().trim()

        modeJingli.value = strJingli


        // Validation runs only after all values are copied in. The price has already been written
        // to renZhengMode at this point, so a failed check leaves that change in place.
        val checkStr = checkYishengData()

        if (null != checkStr) {
            LogUtil.showToast(checkStr)
            return
        }



        showProgressDialog("正在提交请求")
        // The request runs off the main thread, and the response is handled on it. A non-null
        // string from AbstractService.success is shown as the error; null counts as success and
        // closes the screen.
        BackgroundThreadUtil.execute(object : Runnable {
            override fun run() {
                val baseResponse = LoginModuleService.userAuthYisheng(renZhengMode)

                HandlerUtil.post {
                    hideProgressDialog()

                    val res = AbstractService.success(baseResponse, "网络错误", false)
                    if (res != null) {
                        LogUtil.showToast(res)
                        return@post
                    }

                    LogUtil.showToast("提交成功")
                    finish()
                }

            }
        })

    }

    /**
     * Clears supportJobfile first, so repeated submits do not pile up entries. It checks address,
     * specialty and experience in that order and returns the first message. Entries that passed
     * before a failure stay in the list until the next call. Honors are optional and are added
     * only when at least one exists.
     */
    private fun checkYishengData(): String? {

        if (renZhengMode.supportJobfile == null) {
            renZhengMode.supportJobfile = ArrayList()
        } else {
            renZhengMode.supportJobfile.clear()
        }
        var res = RenZhengMode.checkYisheng(modeAddress)
        if (res != null) {
            return res
        }
        renZhengMode.supportJobfile.add(modeAddress)

        res = RenZhengMode.checkYisheng(modeLingyu)
        if (res != null) {
            return res
        }
        renZhengMode.supportJobfile.add(modeLingyu)


        res = RenZhengMode.checkYisheng(modeJingli)
        if (res != null) {
            return res
        }
        renZhengMode.supportJobfile.add(modeJingli)


        if (rongYuHelp.listRongyu.size > 0) {
            RenZhengMode.setRongyu(modeRongyu, rongYuHelp.listRongyu)
            renZhengMode.supportJobfile.add(modeRongyu)
        }

        return null
    }


    override fun onBackPressed(): Boolean {
        return true
    }


    private fun showAddressSelectDialog() {
        hideInput()

        if (addressSelectDialog == null) {
            addressSelectDialog = BottomAddressSelectDialogV3(mActivity)
            addressSelectDialog!!.setSelectCallback(object :
                BottomAddressSelectDialogV3.SelectCallback {
                override fun select(
                    sheng: AddressMode.NameMode,
                    city: AddressMode.NameMode,
                    qu: AddressMode.NameMode
                ) {
                    // When the province and city names match, the label drops the repeat: "X",
                    // "X", "Y" shows as "X Y". The stored address always joins all three names,
                    // and all three codes, with spaces.
                    if (sheng.name == city.name) {
                        tvAddress.setText(city.name + " " + qu.name)
                    } else {
                        tvAddress.setText(sheng.name + " " + city.name + " " + qu.name)
                    }

                    RenZhengMode.setAddress(
                        modeAddress,
                        sheng.name + " " + city.name + " " + qu.name,
                        sheng.code + " " + city.code + " " + qu.code
                    )
                }
            })
        }

        addressSelectDialog!!.showDialog(mActivity.newRootView)
    }


}
