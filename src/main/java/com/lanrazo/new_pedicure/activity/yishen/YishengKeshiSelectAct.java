/*
 * Lets the user pick a list entry or type a custom one, and returns the choice to the caller as an
 * activity result. initView sets up the list and the add button, then loadData fetches the entries
 * on a background thread and posts them to the main thread. A tapped row returns both "id" and
 * "name", while typed input returns only "name", so a caller gets no id in that case.
 */
package com.lanrazo.new_pedicure.activity.yishen;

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
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.SingleInputActivity;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.mode.IdNameMode;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.UserService;
import com.rentarex.YishengService;
import com.lanrazo.new_pedicure.umeng.UmengHelp;

import java.util.ArrayList;

public class YishengKeshiSelectAct extends ProjBaseActivity {
    /**
     * Request code handed to BaseAct.open so the opening activity can recognise this screen's
     * result.
     */
    public static final int req_code = 501;

    public static final void open(BaseAct context) {
        BaseAct.open(context, YishengKeshiSelectAct.class, req_code);
    }

    @Override
    protected int getContextViewLayoutId() {
        return R.layout.yisheng_keshi_list_layout;
    }

    HelpRecyclerView helpRecyclerView;
    ArrayList<IdNameMode> dataList;

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("科室选择");
        UmengHelp.event(mActivity, "科室选择");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> {
            finish();
        });

        helpRecyclerView = new HelpRecyclerView(mActivity);
        helpRecyclerView.initView(mActivity);

        // Runs from the input screen. It closes that screen first and then, only when the trimmed
        // text is non-empty, sets the result and closes this one too; blank input leaves the list
        // open.
        SingleInputActivity.InputListener listener = new SingleInputActivity.InputListener() {
            @Override
            public void input(EditText editText, BaseAct activity) {
                activity.finish();
                String keshi = editText.getText().toString().trim();
                if (keshi.length() > 0) {
                    Intent data = new Intent();
                    data.putExtra("name", keshi);
                    setResult(BaseAct.RESULT_OK, data);
                    finish();
                }
            }
        };
        View addView = findViewById(R.id.v_add);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the single-line input screen with an empty initial value and the listener
                // above.
                SingleInputActivity.open(mActivity, "科室", "请输入科室", "", 16, listener);
            }
        });

        dataList = new ArrayList<>();

        // Each row stores its adapter position as a tag, and this handler reads it back to index
        // dataList, so tags must stay in step with the list that loadData replaces wholesale.
        View.OnClickListener clickListener = new OnClickDelayed() {
            @Override
            public void click(View v) {
                int i = (int) v.getTag();
                IdNameMode m = dataList.get(i);

                Intent data = new Intent();
                data.putExtra("id", m.id);
                data.putExtra("name", m.name);
                setResult(BaseAct.RESULT_OK, data);
                finish();
            }
        };

        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<IdNameMode>(R.layout.item_layout_textview_42dp) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp viewHelp, IdNameMode adapterData, int position) {
                TextView textView = viewHelp.getView(R.id.textview);
                textView.setText(adapterData.name);
                // The tag is rewritten on every bind because recycled views are reused for other
                // positions.
                textView.setTag(position);
                textView.setOnClickListener(clickListener);
            }
        });

        loadData();
    }

    /**
     * Runs the request off the main thread and switches back with HandlerUtil.post before touching
     * dataList or the adapter. If UserService.success returns a message, it is toasted and the
     * current list is kept. Otherwise the list is cleared and refilled from r.data, cast to
     * ArrayList<IdNameMode>.
     */
    private void loadData() {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse r = YishengService.keshiList(null);
            String e = UserService.success(r, "无数据");
            HandlerUtil.post(() -> {
                if (e != null) {
                    LogUtil.showToast(e);
                } else {
                    dataList.clear();
                    dataList.addAll((ArrayList<IdNameMode>) r.data);
                    helpRecyclerView.notifyDataSetChanged();
                }
            });
        });
    }
}
