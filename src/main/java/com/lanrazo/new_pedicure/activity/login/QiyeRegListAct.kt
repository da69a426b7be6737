/*
 * Lets the user drill down through an organisation tree to a leaf branch, then acts on that choice
 * according to how the screen was opened. A companion open function stores the root ModeQiye in
 * MemCacheUtil, and initView reads it back to seed the left breadcrumb list with the root and the
 * right list with its children. Tapping a non-leaf on the right pushes it onto the breadcrumb and
 * loads its children, either from cacheMap or by a background fetch. The back button pops one
 * level using the cached children. Tapping a leaf submits authentication after a confirmation,
 * submits a modification, or opens the input screen.
 */
package com.lanrazo.new_pedicure.activity.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.LogUtil
import com.comm.androidutil.MemCacheUtil
import com.comm.androidutil.StringUtil
import com.comm.androidview.BaseAct
import com.comm.androidview.CommViewHolder
import com.comm.androidview.CommonAdapter
import com.comm.help.OnItemClickDelayed
import com.comm.util.BackgroundThreadUtil
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp
import com.rentarex.AbstractService
import com.rentarex.UserService

class QiyeRegListAct : ProjBaseActivity() {
    lateinit var vNext:View
    lateinit var vBack:View
    /**
     * Children lists keyed by parent id. The root's entry is filled in initView and each
     * successful fetch is added in getChild. back reads the entry for the parent of the level it
     * pops.
     */
    private val cacheMap = HashMap<String,ArrayList<ModeQiyeChild>>()
    /**
     * Breadcrumb path from the root at index 0 to the node whose children are listed. It backs
     * adapterLeft, so it is changed in place and never reassigned.
     */
    var listLeft = ArrayList<ModeQiyeChild>()
    /**
     * Children of the last breadcrumb entry; the backing list of adapterRight.
     */
    var listRight = ArrayList<ModeQiyeChild>()
    lateinit var listViewLeft:ListView
    lateinit var listViewRight:ListView
    lateinit var adapterLeft:CommonAdapter<ModeQiyeChild>
    lateinit var adapterRight:CommonAdapter<ModeQiyeChild>
    var map = HashMap<String,ArrayList<ModeQiyeChild>>()
    lateinit var progressBar:ProgressBar

    private var isReg = false
    private var isModify = false
    private var isRenzheng = false


    /**
     * Pops the last breadcrumb and lists the cached children of the new last entry. With only the
     * root left, it closes the screen instead. Example: for the path [root, A, B] it reads A's id,
     * drops B and lists cacheMap[A].
     */
    private fun back(force:Boolean){
        if(listLeft.size<=1){
            finish()
            return
        }
        val id = listLeft.get(listLeft.size-2).id

        listLeft.removeAt(listLeft.size-1)

        val childList = cacheMap[id]!!
        listRight.clear()
        listRight.addAll(childList)

        adapterRight.notifyDataSetChanged()
        // Hide the back button once only the root remains, since going back from there would close
        // the screen.
        if(listLeft.size<=1){
            vBack.visibility = View.GONE
        }
        adapterLeft.notifyDataSetChanged()
    }

    /**
     * Lists the children of child on the right, using cacheMap when it has them. Otherwise it
     * clears the list, shows the progress bar and fetches on a background thread, then posts the
     * result to the UI thread. On success it caches and shows the data; on failure the right list
     * stays empty and a toast is shown.
     */
    private fun getChild(child : ModeQiyeChild){
        val list = cacheMap[child.id]
        if(list!=null){
            listRight.clear()
            listRight.addAll(list)
            adapterRight.notifyDataSetChanged()
            vBack.visibility = View.VISIBLE
            return
        }
        listRight.clear()
        adapterRight.notifyDataSetChanged()

        progressBar.visibility = View.VISIBLE

        BackgroundThreadUtil.execute {
            val response = LoginModuleService.getQiyeChild(child.id)
            HandlerUtil.post {
                progressBar.visibility = View.GONE
                // A null result is handled as success; any other value is shown as a toast.
                val errorMsg = AbstractService.success(response,"网络错误")
                if(errorMsg==null){
                    cacheMap.put(child.id,response.data)

                    listRight.clear()
                    listRight.addAll(response.data)
                    vBack.visibility = View.VISIBLE
                    adapterRight.notifyDataSetChanged()
                }else{
                    LogUtil.showToast(errorMsg)
                }
            }
        }
    }

    /**
     * Every variant stores the root under key_data before starting the screen, because initView
     * closes when nothing is stored there. The Intent flag selects what a leaf tap does. The
     * modify and reg variants start with request code 999 so the caller can receive a result.
     */
    companion object{
        private const val key_data = "QiyeRegListAct_mode"
        fun open(activity: Activity,mode: ModeQiye){
            MemCacheUtil.putData(key_data,mode)
            BaseAct.open(activity,QiyeRegListAct::class.java)
        }

        @JvmStatic
        fun openByModify(activity: Activity,mode: ModeQiye){
            MemCacheUtil.putData(key_data,mode)
            val intent = Intent()
            intent.putExtra("isModify",true)
            BaseAct.open(activity,QiyeRegListAct::class.java,intent,999)
        }

        fun openByReg(activity: Activity,mode: ModeQiye){
            MemCacheUtil.putData(key_data,mode)
            val intent = Intent()
            intent.putExtra("isReg",true)
            BaseAct.open(activity,QiyeRegListAct::class.java,intent,999)
        }

        fun openNoInput(activity: Activity,mode: ModeQiye){
            MemCacheUtil.putData(key_data,mode)
            val intent = Intent()
            intent.putExtra("isRenzheng",true)
            BaseAct.open(activity,QiyeRegListAct::class.java,intent)

        }
    }

    /**
     * Joins the breadcrumb names, each followed by " >" and a newline, then appends lastString.
     * For example, [Root, A] and "B" give "Root >\nA >\nB", which is used in the confirmation
     * text.
     */
    private fun getLeftString(lastString:String):String{
        val sb = StringBuffer()
        for (itemX in listLeft){
            sb.append(itemX.name)
            sb.append(" >\n")
        }
        sb.append(lastString)
        return sb.toString()
    }

    /**
     * Submits the root id with the chosen branch id and name off the UI thread. On errcode 0 it
     * toasts, schedules a profile refresh 200 ms later and closes. Otherwise it toasts the server
     * message, or a generic failure when that is empty or the response is null.
     */
    private fun sendModify(childMode:ModeQiyeChild){
        mActivity.showProgressDialog("正在提交")
        BackgroundThreadUtil.execute {
            val response = LoginModuleService.modifyGongsi(modeQiye!!.id,childMode.id,childMode.name)
            HandlerUtil.post {
                mActivity.hideProgressDialog()
                if(response!=null){
                    if(response.errcode==0){
                        LogUtil.showToast("操作成功")
                        HandlerUtil.postDelayed(
                            {
                                UserService.getUserProfile()
                            },200
                        )
                        finish()
                    }else if(StringUtil.notNull(response.errmsg)){
                        LogUtil.showToast(response.errmsg)
                    }else{
                        LogUtil.showToast("操作失败")
                    }
                }else{
                    LogUtil.showToast("操作失败")
                }
            }
            BackgroundThreadUtil.sleep(500)
        }
    }


    /**
     * Root organisation read in initView; later code dereferences it with !!, relying on initView
     * having closed the screen when it was absent.
     */
    private var modeQiye:ModeQiye? = null
    override fun getContextViewLayoutId(): Int {
        return R.layout.qiye_gongsi_select_act
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(mActivity,R.color.white_sec)
        setBlackStateFont(mActivity)
        CommModuleHelp.setBackSec(helpTitleView.vTitle)
        helpTitleView.imageViewTitleLeft.setOnClickListener {
            // In registration mode, leaving first asks for confirmation, and only the confirming
            // answer closes the screen.
            if(isReg){
                MessageDialogUtil.showMessage(mActivity,"您还未完成保险顾问的认证流程，是否取消认证？","否","是"){
                        dialog, which ->
                    // 3: confirmed
                    if(which == 3){
                        finish()
                    }

                }
            }else{
                finish()
            }
        }
        helpTitleView.setTitle("机构选择")

        modeQiye = MemCacheUtil.getData(key_data) as ModeQiye?
        if(modeQiye==null){
            finish()
            return
        }

        isRenzheng = intent.getBooleanExtra("isRenzheng",false)
        isReg  = intent.getBooleanExtra("isReg",false)
        isModify = intent.getBooleanExtra("isModify",false)

        // The root is wrapped as a ModeQiyeChild so it can head the breadcrumb; it counts as a
        // leaf when it has no children list.
        var child = ModeQiyeChild()
        child.leaf = modeQiye!!.children==null
        child.id = modeQiye!!.id
        child.name = modeQiye!!.name

        listLeft.add(child)

        // Null children are cached as an empty list, so going back to the root always finds an
        // entry.
        val rootChildren = modeQiye!!.children ?: ArrayList<ModeQiyeChild>()
        cacheMap.put(modeQiye!!.id,rootChildren)
        listRight.addAll(rootChildren)

        progressBar = findViewById(R.id.probar)
        listViewLeft = findViewById(R.id.listview_left)
        listViewRight = findViewById(R.id.listview_right)
        vNext = findViewById(R.id.reg_btn_next)
        vBack = findViewById(R.id.reg_btn_back)
        vBack.visibility = View.GONE

        adapterLeft = object : CommonAdapter<ModeQiyeChild>(mActivity,listLeft,R.layout.qiye_reg_item){
            override fun convert(helper: CommViewHolder, item: ModeQiyeChild, position: Int) {
                helper.getView<TextView>(R.id.item_reg_name).text = item.name
            }
        }
        adapterRight = object : CommonAdapter<ModeQiyeChild>(mActivity,listRight,R.layout.qiye_reg_item){
            override fun convert(helper: CommViewHolder, item: ModeQiyeChild, position: Int) {
                helper.getView<TextView>(R.id.item_reg_name).text = item.name
            }
        }

        listViewLeft.adapter = adapterLeft
        listViewRight.adapter = adapterRight
        vNext.visibility = View.INVISIBLE

        // A leaf tap acts by mode, with isRenzheng or isReg taking precedence over isModify. Plain
        // mode opens QiyeRegInputAct and closes this screen. A non-leaf tap pushes the item onto
        // the breadcrumb and then loads its children.
        listViewRight.onItemClickListener = object : OnItemClickDelayed(){
            override fun onItemClick(view: View, position: Int) {
                val itemRight = listRight[position]

                if(itemRight.leaf){
                    if(isRenzheng ||isReg){
                        val name = itemRight.name
                        MessageDialogUtil.showMessage(mActivity,"您当前选择的是 "+getLeftString(name)+" 是否确定注册？","否","是"){
                                dialog, which ->
                            // 3: confirmed
                            if(which == 3){
                                sendSelect(itemRight.id)
                            }

                        }
                    }else if(isModify){
                        sendModify(itemRight)
                    }else{
                        //去填写信息
                        QiyeRegInputAct.open(mActivity,modeQiye!!.id,modeQiye!!.name,itemRight.id,itemRight.name)
                        finish()
                    }
                }else{
                    // Pushed before loading, so back can later pop it even when the fetch fails.
                    listLeft.add(itemRight)
                    getChild(itemRight)
                    adapterLeft.notifyDataSetChanged()
                }
            }
        }

        vBack.setOnClickListener {
            back(false)
        }
    }

    /**
     * Submits the root id and the leaf id to authBaoxian, with the same result handling as
     * sendModify. In registration mode, success also sets RESULT_OK and sends the tip-dialog
     * request before closing.
     */
    private fun sendSelect(id:String){
        mActivity.showProgressDialog("正在提交")
        BackgroundThreadUtil.execute {
            val response = UserService.authBaoxian(modeQiye!!.id,id)
            HandlerUtil.post {
                mActivity.hideProgressDialog()
                if(response!=null){
                    if(response.errcode==0){
                        LogUtil.showToast("操作成功")
                        HandlerUtil.postDelayed(
                            {
                                UserService.getUserProfile()
                            },200
                        )
                        if(isReg){
                            setResult(RESULT_OK)
                            HandlerUtil.sendRequest("msg_show_tip_dialog_baoxian")
                        }
                        finish()
                    }else if(StringUtil.notNull(response.errmsg)){
                        LogUtil.showToast(response.errmsg)
                    }else{
                        LogUtil.showToast("操作失败")
                    }
                }else{
                    LogUtil.showToast("操作失败")
                }
            }
            BackgroundThreadUtil.sleep(500)
        }
    }
}
