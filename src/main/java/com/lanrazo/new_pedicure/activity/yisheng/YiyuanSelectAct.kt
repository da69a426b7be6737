/*
 * Shows a paged list of entries for the user to pick one, and returns the pick to the calling
 * screen. The picked entry's id and name go back with result code -1, which is Activity.RESULT_OK.
 * The user can also type a name through SingleInputActivity, and then only the name is returned.
 * loadData shares page, dataList and helpRecyclerView's loading flag with the recycler's load-more
 * callback and the item click handler. The caller should open this screen through open so the
 * result arrives under req_code.
 */
package com.lanrazo.new_pedicure.activity.yisheng

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.comm.androidutil.HandlerUtil
import com.comm.androidutil.LogUtil
import com.comm.androidview.BaseAct
import com.comm.androidview.adapter.BaseRecyclerHolder
import com.comm.androidview.adapter.SimpleDelegationAdapter
import com.comm.help.OnClickDelayed
import com.comm.util.BackgroundThreadUtil
import com.lanrazo.new_pedicure.activity.LoginModuleService
import com.lanrazo.new_pedicure.activity.SingleInputActivity
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity
import com.lanrazo.new_pedicure.login.R
import com.lanrazo.new_pedicure.mode.IdNameMode
import com.rentarex.AbstractService

/**
 * 医院列表
 */
class YiyuanSelectAct : ProjBaseActivity() {

    companion object {
        const val req_code = 503

        /**
         * Starts this screen for a result, so the caller matches the reply by req_code (503).
         */
        fun open(baseAct: BaseAct) {
            BaseAct.open(baseAct, YiyuanSelectAct::class.java, req_code)
        }
    }

    /**
     * One-based page index sent to yiyuanSearchList.
     */
    private var page = 1
    lateinit var helpRecyclerView: HelpRecyclerView
    var dataList = ArrayList<IdNameMode>()

    /**
     * more=false reloads page 1 and replaces dataList; more=true fetches the next page and appends
     * it. For example, after pages 1 and 2, a load-more requests page 3.
     */
    private fun loadData(more: Boolean) {
        // While a request is in flight, the isLoadData guard drops any further call, including
        // repeated loadMore triggers.
        if (helpRecyclerView.isLoadData) {
            return
        }

        helpRecyclerView.isLoadData = true
        if (more) {
            // The page is advanced before the request and rolled back on error, so a failed
            // load-more retries that page next time.
            page++
            helpRecyclerView.showLoadMore()
        } else {
            page = 1
        }

        BackgroundThreadUtil.execute {
            var baseResponse = LoginModuleService.yiyuanSearchList(null, page)
            val error = AbstractService.success(baseResponse, "无数据")
            HandlerUtil.post {
                helpRecyclerView.hideLoad()
                if (error != null) {
                    if (more) {
                        page--
                    }
                    LogUtil.showToast(error)
                } else {
                    if (!more) {
                        dataList.clear()
                    }
                    // Further paging is allowed only when a page returns at least 20 items. A page
                    // of 20 keeps load-more on; a page of 7 turns it off.
                    helpRecyclerView.canLoadMore = baseResponse.data.size >= 20
                    dataList.addAll(baseResponse.data)
                    helpRecyclerView.notifyDataSetChanged()
                }
            }
        }
    }

    override fun getContextViewLayoutId(): Int {
        return R.layout.yisheng_keshi_list_layout
    }

    override fun initView() {
        super.initView()
        helpTitleView.setTitle("选择执业机构")
        helpTitleView.imageViewTitleLeft.setOnClickListener { view: View? -> finish() }

        helpRecyclerView = object : HelpRecyclerView(mActivity) {
            override fun loadMore() {
                loadData(true)
            }
        }

        helpRecyclerView.initView(mActivity)

        // The input screen is always closed. Text that is not empty is returned as a name with no
        // id, while empty text just goes back to the list.
        val inputListener = SingleInputActivity.InputListener { view: EditText, act ->
            act.finish()
            val text = view.text.toString().trim()
            if (text.isNotEmpty()) {
                val data = Intent()
                data.putExtra("name", text)
                setResult(-1, data)
                finish()
            }
        }

        findViewById<View>(R.id.v_add).setOnClickListener {
            SingleInputActivity.open(mActivity, "执业机构", "请输入执业机构", "", 16, inputListener)
        }

        val click: View.OnClickListener = object : OnClickDelayed() {
            override fun click(view: View) {
                // The tag is the adapter position stored in convert, so it indexes straight into
                // dataList.
                val pos = view.tag as Int
                val model = dataList.get(pos)
                val data = Intent()
                data.putExtra("id", model.id)
                data.putExtra("name", model.name)
                setResult(-1, data)
                finish()
            }
        }

        helpRecyclerView.setAdataer(dataList, object : SimpleDelegationAdapter<IdNameMode>(R.layout.item_layout_textview_42dp) {

            override fun convert(helper: BaseRecyclerHolder.ViewHelp, item: IdNameMode, position: Int) {
                val textView = helper.getView(R.id.textview) as TextView
                textView.text = item.name
                // The position is stored on the view because one shared click listener serves
                // every row.
                textView.tag = position
                textView.setOnClickListener(click)
            }
        })

        // The first load runs after the adapter is attached, so notifyDataSetChanged has a list to
        // refresh.
        loadData(false)
    }
}
