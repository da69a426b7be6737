/*
 * Builds the messages tab's list from HuihuaManagerHelp's conversations and keeps it current.
 * onCreateView sets up an adapter with two delegates, hands it rows, registers obChange with the
 * helper and fills the list. Each change callback, onResume and loginFlush rebuild rows through
 * refresh, while onDestroy unregisters obChange. After a refresh the first row is
 * MsgAdapterSystem.TAG, followed by every non-system conversation in the helper's order, and
 * connectState messages drive a notice banner above the list.
 */
package com.io.rong.imkit.fragment.huihua;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.chat.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imlib.model.Conversation;

/**
 * The conversation list of the messages tab. Its first row is MsgAdapterSystem's (system notices
 * and new friends); then HuihuaManagerHelp's rows (title, latest message, time, unread count),
 * redrawn when the helper reports a change; a tap opens the conversation and a long press offers
 * to remove it.
 */
public class HuihuaFragment extends Fragment {
    /**
     * Holds mixed entries, MsgAdapterSystem.TAG first and then BaseUiConversation items; it is the
     * list passed to setDataList, and refresh and clear change it before calling
     * notifyDataSetChanged.
     */
    private final List<Object> rows = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    private TextView tvNotice;
    /**
     * True between onResume and onPause; callers read it through isOnResume.
     */
    private boolean onResume;

    private final HuihuaManagerHelp.ObChange obChange = new HuihuaManagerHelp.ObChange() {
        @Override
        public void changeAll() {
            // Any change, whole list or single item, rebuilds all rows, since the rows also depend
            // on leaving out system conversations.
            refresh();
        }

        @Override
        public void changeItem(BaseUiConversation data) {
            refresh();
        }

        @Override
        public void connectState(String onNotice) {
            if (tvNotice != null) {
                tvNotice.setText(onNotice);
                // A null notice hides the banner and any text shows it.
                tvNotice.setVisibility(onNotice == null ? View.GONE : View.VISIBLE);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.huihua_fragment, container, false);
        tvNotice = view.findViewById(R.id.huihua_notice);
        RecyclerView list = view.findViewById(R.id.huihua_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new BaseRecyclerAdapter();
        adapter.regAdapter(new MsgAdapterSystem(requireActivity()));
        adapter.regAdapter(new BaseDelegationAdapter<BaseUiConversation>() {
            @Override
            public boolean isForViewType(Object item, int position) {
                // The TAG entry is not a BaseUiConversation, so this delegate never claims it and
                // leaves it to the MsgAdapterSystem delegate registered above.
                return item instanceof BaseUiConversation;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<BaseUiConversation>(parent, R.layout.huihua_item) {
                    @Override
                    public void onBindViewHolder(ViewHelp help, BaseUiConversation data, int position) {
                        // A sent time of 0 or less leaves the time blank; otherwise it shows
                        // month, day, hours and minutes in the device locale.
                        View item = help.getItemView();
                        ((TextView) item.findViewById(R.id.huihua_item_title)).setText(data.mCore.getConversationTitle());
                        ((TextView) item.findViewById(R.id.huihua_item_content)).setText(data.mConversationContent);
                        ((TextView) item.findViewById(R.id.huihua_item_time)).setText(data.mCore.getSentTime() > 0
                                ? new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(data.mCore.getSentTime())) : "");
                        // The badge is hidden for 0, shows "5" for 5 and caps at "99+", so 150
                        // shows "99+".
                        TextView count = item.findViewById(R.id.huihua_item_count);
                        int unread = data.mCore.getUnreadMessageCount();
                        count.setText(unread > 99 ? "99+" : String.valueOf(unread));
                        count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                        item.setOnClickListener(v -> HuihuaManagerHelp.click(v.getContext(), v, data));
                        item.setOnLongClickListener(v -> {
                            HuihuaManagerHelp.delConversation(v.getContext(), data);
                            // Returning true consumes the long press, so the row's click listener
                            // does not also open the conversation.
                            return true;
                        });
                    }
                };
            }
        });
        adapter.setDataList(rows);
        list.setAdapter(adapter);
        // Registration here pairs with removeChange in onDestroy; between them every change the
        // helper reports reaches refresh.
        obChange.setContext(requireActivity());
        HuihuaManagerHelp.addChange(obChange);
        refresh();
        return view;
    }

    private void refresh() {
        // Returns without touching rows when a call such as loginFlush or clear-then-refresh comes
        // before onCreateView has built the adapter.
        if (adapter == null) {
            return;
        }
        rows.clear();
        rows.add(MsgAdapterSystem.TAG); // the system notices and new friends, above the chats
        for (BaseUiConversation c : HuihuaManagerHelp.getDataList()) {
            if (c.mCore.getConversationType() != Conversation.ConversationType.SYSTEM) rows.add(c); // in MsgAdapterSystem's row
        }
        adapter.notifyDataSetChanged();
    }

    public void loginFlush() {
        refresh();
    }

    /**
     * Empties the list without asking the helper again, so even the TAG row is gone until the next
     * refresh.
     */
    public void clear() {
        rows.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setReadAll() {
        // Only forwards the call; marking the conversations read is done by the helper.
        HuihuaManagerHelp.setReadAll();
    }

    public boolean isOnResume() {
        return onResume;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResume = true;
        // Rebuilds on every return to the screen, so conversations that changed while it was
        // paused appear without waiting for a callback.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        onResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HuihuaManagerHelp.removeChange(obChange);
    }
}
