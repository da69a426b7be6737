/*
 * Lists the private conversations of one kind, doctor or sales staff, picked from
 * HuihuaManagerHelp's current conversation list. open passes the kind as the "type" extra.
 * initView reads it, sets the title, copies the matching conversations into list once, and binds
 * them with an inline adapter that reuses the messages tab's row layout. Tapping a row hands the
 * conversation to HuihuaManagerHelp.click, as the messages tab does.
 */
package com.io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidview.BaseAct;
import com.io.rong.imkit.fragment.huihua.HuihuaManagerHelp;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;

import java.util.ArrayList;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imlib.model.Conversation;

/**
 * The private chats with doctors (type 102) or with sales staff (type 103), taken from the
 * conversation list; a tap opens the chat.
 */
public class FilterMsgAct extends ProjBaseActivity {
    public static final int TYPE_YISHENG = 102;
    public static final int TYPE_YEWUYUAN = 103;
    /**
     * Filled once in initView; the adapter reads rows from it by position, and its size is the
     * item count.
     */
    private final ArrayList<BaseUiConversation> list = new ArrayList<>();

    public static void open(Context context, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        BaseAct.open(context, FilterMsgAct.class, intent);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.huihua_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        // A missing extra falls back to 102, and any value other than 103 is handled as the doctor
        // kind, so 101 shows doctors.
        int type = getIntent().getIntExtra("type", TYPE_YISHENG);
        helpTitleView.textViewTitle.setText(type == TYPE_YEWUYUAN ? "业务员消息" : "医生消息");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        for (BaseUiConversation data : HuihuaManagerHelp.getDataList()) {
            // Group, system and other conversation types are skipped, so only the target ids of
            // private chats are checked against the doctor or sales-staff test.
            if (data.mCore.getConversationType() != Conversation.ConversationType.PRIVATE) {
                continue;
            }
            String id = data.mCore.getTargetId();
            if (type == TYPE_YEWUYUAN ? HaoyouManagerHelp.isYewuyuan(id) : HaoyouManagerHelp.isYisheng(id)) {
                list.add(data);
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.huihua_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.huihua_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                BaseUiConversation data = list.get(position);
                ((TextView) holder.itemView.findViewById(R.id.huihua_item_title)).setText(data.mCore.getConversationTitle());
                ((TextView) holder.itemView.findViewById(R.id.huihua_item_content)).setText(data.mConversationContent);
                // The unread badge is always hidden on this screen, unlike on the messages tab.
                holder.itemView.findViewById(R.id.huihua_item_count).setVisibility(View.GONE);
                // data is the row's own conversation, captured on each bind, so a reused holder
                // opens the conversation it now shows.
                holder.itemView.setOnClickListener(v -> HuihuaManagerHelp.click(v.getContext(), v, data));
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        });
    }
}
