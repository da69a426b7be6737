/*
 * Lets the user pick an IdNameMode entry from a list loaded through LoginModuleService.keshiList,
 * or type a new name, and returns the choice as the activity result. open starts the screen for a
 * result with req_code. Picking a row returns both the "id" and "name" extras, while typed input
 * returns only "name". initView sets up the title, the add button and the list adapter, then calls
 * loadData. loadData fetches the list on a background thread and fills dataList on the main
 * thread.
 */
package com.lanrazo.new_pedicure.activity.yisheng;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.LoginModuleService;
import com.lanrazo.new_pedicure.activity.SingleInputActivity;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.login.R;
import com.lanrazo.new_pedicure.mode.IdNameMode;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.rentarex.AbstractService;

import java.util.ArrayList;

public class YishengKeshiSelectAct extends ProjBaseActivity {
    /**
     * Request code that open passes when it starts this screen for a result.
     */
    public static final int req_code = 501;

    HelpRecyclerView helpRecyclerView;

    ArrayList<IdNameMode> dataList;

    private void loadData() {
        BackgroundThreadUtil.execute(() -> {
            final BaseResponse<ArrayList<IdNameMode>> response = LoginModuleService.keshiList(null);
            // A non-null return is treated as an error message and shown as a toast; null means
            // response.data is used.
            final String error = AbstractService.success(response, "无数据");
            HandlerUtil.post(() -> {
                if (error != null) {
                    LogUtil.showToast(error);
                } else {
                    // Clears and refills in place because the adapter is bound to this list
                    // object.
                    dataList.clear();
                    dataList.addAll(response.data);
                    helpRecyclerView.notifyDataSetChanged();
                }
            });
        });
    }


    public static final void open(BaseAct activity) {
        BaseAct.open(activity, YishengKeshiSelectAct.class, req_code);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.yisheng_keshi_list_layout;
    }

    @Override
    public void initView() {
        super.initView();

        helpTitleView.setTitle("科室选择");
        UmengHelp.event(mActivity, "科室选择");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());

        helpRecyclerView = new HelpRecyclerView(mActivity);
        helpRecyclerView.initView(mActivity);


        SingleInputActivity.InputListener listener = new SingleInputActivity.InputListener() {
            @Override
            public void input(EditText et, BaseAct act) {
                // Closes the input screen first. This screen finishes with only a "name" extra,
                // and only when the trimmed text is non-empty; blank input leaves it open.
                act.finish();
                String s = et.getText().toString().trim();
                if (s.length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("name", s);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        };
        findViewById(R.id.v_add).setOnClickListener(v -> SingleInputActivity.open(mActivity, "科室", "请输入科室", "", 16, listener));

        // Must exist before the adapter is bound below and before loadData fills it.
        dataList = new ArrayList<>();
        View.OnClickListener listener2 = new OnClickDelayed() {
            @Override
            public void click(View v) {
                // Each row is tagged with its adapter position, which indexes dataList; every bind
                // re-tags the row with its current position.
                int position = (int) v.getTag();
                IdNameMode idNameMode = dataList.get(position);
                Intent intent = new Intent();
                intent.putExtra("id", idNameMode.id);
                intent.putExtra("name", idNameMode.name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<IdNameMode>(R.layout.item_layout_textview_42dp) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp help, IdNameMode mode, int position) {
                TextView textview = help.getView(R.id.textview);
                textview.setText(mode.name);
                textview.setTag(position);
                textview.setOnClickListener(listener2);
            }
        });

        // Called last so the response fills a list that is already bound to the adapter.
        loadData();
    }
}
