/*
 * Lists the user's credit changes, with the total passed in by the opener shown in the title.
 * Loading runs on a background thread, and the list is refilled on the main thread.
 */
package com.lanrazo.new_pedicure.activity.qiandao;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.activity.qiandao.mode.QiandaoJifenMode;
import com.rentarex.QiandaoService;

import java.util.ArrayList;

/**
 * The credit history of sign-in: each gain or spend with its note and time.
 */
public class QiandaoJifenListAct extends ProjBaseListAct {
    /**
     * Given to the adapter by reference, so it is changed in place and then notifyDataSetChanged
     * is called.
     */
    private final ArrayList<QiandaoJifenMode> dataList = new ArrayList<>();

    /**
     * totalCredit is a display string, copied into the title as it is.
     */
    public static void open(BaseAct activity, String totalCredit) {
        Intent intent = new Intent();
        intent.putExtra("totalCredit", totalCredit);
        BaseAct.open(activity, QiandaoJifenListAct.class, intent);
    }

    @Override
    public void initView() {
        super.initView();
        String total = getIntent().getStringExtra("totalCredit");
        // With no total the title is just "积分明细"; with "120" it reads "积分明细（120）".
        helpTitleView.textViewTitle.setText(total == null ? "积分明细" : "积分明细（" + total + "）");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        helpRecyclerView.setAdataer(dataList, new BaseDelegationAdapter<QiandaoJifenMode>() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof QiandaoJifenMode;
            }

            @Override
            public BaseRecyclerHolder<QiandaoJifenMode> onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<QiandaoJifenMode>(parent, R.layout.qiandao_jifen_item) {
                    @Override
                    public void onBindViewHolder(ViewHelp help, QiandaoJifenMode bean, int position) {
                        TextView tvCredit = (TextView) help.getView(R.id.qiandao_jifen_count);
                        // Gains, including 0, show in red, and spends show in green.
                        tvCredit.setTextColor(bean.credit >= 0 ? Color.RED : Color.GREEN);
                        // A credit of 5 shows as "+5", 0 as "+0", and -3 as "-3", because the
                        // minus sign comes from the number itself.
                        tvCredit.setText(bean.credit >= 0 ? "+" + bean.credit : bean.credit + "");
                        ((TextView) help.getView(R.id.qiandao_jifen_name)).setText(bean.remark);
                        ((TextView) help.getView(R.id.qiandao_jifen_time)).setText(bean.getTimeStr());
                    }
                };
            }
        });
        BackgroundThreadUtil.execute(() -> {
            // One request asks for 20 entries with a null first argument. This screen loads no
            // further pages.
            BaseResponse<ArrayList<QiandaoJifenMode>> res = QiandaoService.qiandaoJifenList(null, 20);
            HandlerUtil.post(() -> {
                // On failure the list stays as it was and no message is shown.
                if (res != null && res.errcode == 0 && res.data != null) {
                    dataList.clear();
                    dataList.addAll(res.data);
                    helpRecyclerView.notifyDataSetChanged();
                }
            });
        });
    }
}
