package com.lanrazo.new_pedicure.activity.chat.haoyou;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.rentarex.HaoyouService;

import java.util.ArrayList;

import io.rong.imkit.RongIM;

/**
 * Finds users by phone number or id (HaoyouService.findHaoyou). A friend found opens the chat with
 * them; anyone else opens the friend request.
 */
public class HaoyouSearchAct extends ProjBaseActivity {
    private final ArrayList<HaoYouBase> list = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private EditText etKey;
    private TextView tvEmpty;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.haoyou_search_act;
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("查找好友");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        etKey = (EditText) findViewById(R.id.haoyou_search_et);
        tvEmpty = (TextView) findViewById(R.id.haoyou_search_empty);
        findViewById(R.id.haoyou_search_bt).setOnClickListener(v -> search());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.haoyou_search_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.haoyou_search_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                HaoYouBase item = list.get(position);
                ((TextView) holder.itemView.findViewById(R.id.haoyou_search_item_name)).setText(item.getName());
                holder.itemView.setOnClickListener(v -> open(item));
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void search() {
        String key = etKey.getText().toString().trim();
        if (!StringUtil.notNull(key)) {
            LogUtil.showToast("请输入手机号或ID");
            return;
        }
        hideInput();
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<HaoYouBase>> response = HaoyouService.findHaoyou(key);
            HandlerUtil.post(() -> {
                list.clear();
                if (response != null && response.errcode == 0 && response.data != null) {
                    list.addAll(response.data);
                }
                tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            });
        });
    }

    private void open(HaoYouBase item) {
        if (item.friend) {
            RongIM.getInstance().startPrivateChat(mActivity, item.userid, item.getName());
        } else {
            HaoyouAddSendAct.open(mActivity, item.userid, item.getName(), item.avatar, "SEARCH");
        }
    }
}
