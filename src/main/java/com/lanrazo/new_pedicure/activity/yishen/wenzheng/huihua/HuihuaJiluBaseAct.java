package com.lanrazo.new_pedicure.activity.yishen.wenzheng.huihua;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;
import com.lanrazo.new_pedicure.yisheng.R;

import java.util.ArrayList;

/**
 * History of the consultations or appointments with one patient or doctor (the "id" extra); a
 * record opens in its read-only chat screen. Subclasses name the request and the screen.
 */
public abstract class HuihuaJiluBaseAct extends BaseActHelp {
    protected String id;
    private final ArrayList<ModeChatWenzhengJilu> dataList = new ArrayList<>();
    private BaseRecyclerViewHelp helpRecyclerView;

    protected abstract BaseResponse<ArrayList<ModeChatWenzhengJilu>> load(long time);

    protected abstract void openItem(ModeChatWenzhengJilu item);

    static void open(Context context, Class<? extends BaseActHelp> cls, String id, String title) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        BaseAct.open(context, cls, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.huihua_jilu_act;
    }

    @Override
    public void initView() {
        id = getIntent().getStringExtra("id");
        HelpTitleView help = new HelpTitleView(mActivity);
        help.imageViewTitleLeft.setOnClickListener((v) -> finish());
        help.textViewRight.setVisibility(View.GONE);
        String title = getIntent().getStringExtra("title");
        help.setTitle(title != null ? title : "");

        RecyclerView recyclerView = findViewById(R.id.RecyclerView);
        helpRecyclerView = new BaseRecyclerViewHelp(null, recyclerView, null);
        helpRecyclerView.initView(mActivity);
        helpRecyclerView.setAdataer(dataList, new SimpleDelegationAdapter<ModeChatWenzhengJilu>(R.layout.huihua_jilu_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp holder, ModeChatWenzhengJilu item, int position) {
                ((TextView) holder.getView(R.id.jilu_item_desc)).setText(item.desc != null ? item.desc : "");
                ViewDataHelp.setTextTime(item.time, (TextView) holder.getView(R.id.jilu_item_time));
                holder.getItemView().setOnClickListener((v) -> openItem(item));
            }
        });
        loadData(0);
    }

    private void loadData(long time) {
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ModeChatWenzhengJilu>> res = load(time);
            if (res != null && res.errcode == 0 && res.data != null) {
                HandlerUtil.post(() -> {
                    dataList.addAll(res.data);
                    helpRecyclerView.notifyDataSetChanged();
                    // A full page (20) asks for the page after its last record.
                    if (res.data.size() >= 20) {
                        loadData(res.data.get(res.data.size() - 1).time);
                    }
                });
            }
        });
    }
}
