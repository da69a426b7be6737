/*
 * Lists one user's check reports and can let the caller pick several of them. open passes the user
 * id in the intent. Because the selection callback is an object, open parks it in MemCacheUtil
 * under a time-stamped key that travels as an extra, and onDestroy removes that entry. initView
 * ends with loadData, which fetches the user's name and avatar and only then calls loadReport to
 * fill the list, so rows are bound after those fields are set. In select mode each row shows a
 * toggle backed by selectList, and the title's right button hands selectList to the callback and
 * closes.
 */
package com.lanrazo.new_pedicure.activity.yishen;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.activity.check.report.ReportListByUserAct;
import com.lanrazo.new_pedicure.activity.check.report.ResultViewActivity;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.CheckReportListMode;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.rentarex.UserService;

import java.util.ArrayList;

public class WenzhengReportSelectAct extends ProjBaseListAct {

    /**
     * Set once in initView when a callback key arrived; convert reads it to choose between showing
     * the toggle and the share view.
     */
    private boolean selectMode = false;
    private String userid;
    private String selectIml;
    private ArrayList<CheckReportListMode> dataList;
    /**
     * Reports picked by the user, kept in tap order, and passed as is to the callback when the
     * right title button is pressed.
     */
    private ArrayList<CheckReportListMode> selectList;
    private String headUrl;
    private String userName;

    public static final void open(Context context, String userid, ReportListByUserAct.SelectIml selectIml) {
        Intent intent = new Intent();
        intent.putExtra("userid", userid);
        // The key includes the current time in milliseconds, so opens in different milliseconds
        // get separate cache entries.
        String mw_key = "selectIml_" + System.currentTimeMillis();
        intent.putExtra("selectIml", mw_key);
        MemCacheUtil.putData(mw_key, selectIml);
        BaseAct.open(context, WenzhengReportSelectAct.class, intent);
    }


    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("检测记录");
        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> {
            finish();
        });


        dataList = new ArrayList<>();
        selectList = new ArrayList<>();
        userid = getIntent().getStringExtra("userid");
        // Without a user id nothing can be loaded, so the screen closes before any adapter or
        // request is set up.
        if (!StringUtil.notNull(userid)) {
            finish();
            return;
        }

        selectIml = getIntent().getStringExtra("selectIml");
        if (selectIml != null) {
            selectMode = true;
            helpTitleView.textViewRight.setText("完成");
            helpTitleView.textViewRight.setVisibility(View.VISIBLE);

            // The callback is looked up once here and captured by the click lambda.
            ReportListByUserAct.SelectIml data = (ReportListByUserAct.SelectIml) MemCacheUtil.getData(selectIml);
            helpTitleView.textViewRight.setOnClickListener(view -> {
                data.select(selectList);
                finish();
            });
        }


        // One listener serves both the whole row and its toggle. It reads the report back from the
        // view's tag and branches on the view id: the toggle changes membership, and any other
        // view opens the report.
        View.OnClickListener onClickListener = view -> {
            CheckReportListMode mode = (CheckReportListMode) view.getTag();
            if (mode != null) {
                if (view.getId() == R.id.v_state) {
                    int index = dataList.indexOf(mode);
                    if (selectList.contains(mode)) {
                        selectList.remove(mode);
                    } else {
                        selectList.add(mode);
                    }
                    // Only the tapped row is rebound, which refreshes its selected state from
                    // selectList; the index assumes adapter positions follow dataList order.
                    helpRecyclerView.adapter().notifyItemChanged(index);
                } else {
                    ResultViewActivity.openReportId(mode.recordid, mActivity);
                }
            }
        };
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<CheckReportListMode>(R.layout.item_check_lishi_jilu) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, CheckReportListMode mode, int position) {
                TextView _score1 = help.getView(R.id.item_lishijilu_score1);
                TextView _score2 = help.getView(R.id.item_lishijilu_score2);
                TextView _time = help.getView(R.id.item_lishijilu_time);
                View _share = help.getView(R.id.item_lishijilu_share);
                _share.setVisibility(View.GONE);
                _score1.setText(mode.getScore2());
                _score2.setText(mode.getScore1());
                _time.setText(mode.getTime());
                help.setClick(help.getItemView(), mode, onClickListener);

                ImageView _head = help.getView(R.id.item_lishijilu_head);
                TextView _name = help.getView(R.id.item_lishijilu_name);
                _name.setText(userName);
                if (headUrl != null) {
                    CommModuleHelp.showHead(headUrl, _head);
                } else {
                    _head.setImageResource(R.mipmap.img_about_logo);
                }

                View _state = help.getView(R.id.v_state);

                // The toggle's selected flag is recomputed from selectList on every bind, so
                // selectList is the only record of what is picked.
                if (selectMode) {
                    _state.setVisibility(View.VISIBLE);
                    _state.setSelected(selectList.contains(mode));
                    _share.setVisibility(View.GONE);
                } else {
                    _state.setVisibility(View.GONE);
                    _share.setVisibility(View.VISIBLE);
                }
                help.setClick(_state, mode, onClickListener);
            }
        });
        helpRecyclerView.setNullImage(R.mipmap.img_null_jilu);
        loadData();
    }

    private void loadData() {
        // The request runs on a background thread, and its result is handled on the main thread
        // through HandlerUtil.post, where views may be touched.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse response = CheckModuleHelp.getCheckPatient(userid);
            HandlerUtil.post(() -> {
                mActivity.hideProgressDialog();
                String msg = UserService.success(response, "网络错误");
                // A null message means success. On failure the screen shows the message and
                // closes, and loadReport is never reached.
                if (msg == null) {
                    userName = ((CheckPatient) response.data).realname;
                    headUrl = ((CheckPatient) response.data).avatar;
                    loadReport();
                } else {
                    LogUtil.showToast(msg);
                    finish();
                }
            });
        });
    }

    private void loadReport() {
        showProgressDialog("正在加载数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse response = CheckModuleHelp.getReportList(userid, 1);
            HandlerUtil.post(() -> {
                hideProgressDialog();

                String msg = UserService.success(response, "网络异常", false);
                if (msg != null) {
                    LogUtil.showToast(msg);
                } else if (response.data != null && ((ArrayList<CheckReportListMode>) response.data).size() > 0) {
                    helpRecyclerView.showNullData(false);
                    // dataList is refilled in place because it is the same object handed to
                    // setAdataer. A non-empty result replaces the old rows, while an empty or
                    // missing one shows the empty image instead.
                    dataList.clear();
                    dataList.addAll((ArrayList<CheckReportListMode>) response.data);
                    helpRecyclerView.notifyDataSetChanged();
                } else {
                    helpRecyclerView.showNullData(true);
                }
            });
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the cache entry made in open, so the callback is not kept after the screen is
        // gone.
        if (selectIml != null) {
            MemCacheUtil.removeData(selectIml);
        }
    }
}
