/*
 * Lets the user pick recent private or group conversations as forward targets and hands the chosen
 * HaoYouBase list back through a UserSelectListener. A static open method parks the listener in
 * MemCacheUtil and puts only its key in the Intent; initData takes it back, closes the screen if
 * it is missing, then asks RongIM for conversations and fills allDataList asynchronously. setData
 * rebuilds adapterList from allDataList and the search text, and one recycler view renders three
 * row kinds. clickListener toggles selection; the right title button or reaching the count limit
 * delivers selectList, and the two entry rows open other pickers whose result arrives in
 * onActivityResult.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.activity.base.ProjBaseInputAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.MsgGroupList;
import com.lanrazo.new_pedicure.module.chatlib.UserSelectListener;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.UserInfoCacheUtil;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.UserInfoHelp;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class SelectChatAct extends ProjBaseInputAct {
    /**
     * Fixed entry rows shown above the recent list only when no search is active; clickListener
     * maps type 0 to SelectAllHaoyouAct and any other type to SelectAllQunAct.
     */
    private final TypeText typeHaoyou = new TypeText("全部好友", 0);
    private final TypeText typeGroup = new TypeText("全部群聊", 1);

    /**
     * Row model for the navigation entries; the delegation adapter picks the arrow layout for it
     * by instanceof, so it must stay distinct from String and HaoYouBase.
     */
    public static class TypeText {
        public String text;
        public int type;

        public TypeText(String str, int type) {
            text = str;
            this.type = type;
        }
    }

    /**
     * Checked rows in tap order; this exact list is passed to the listener by the right title
     * button.
     */
    ArrayList<CharBaseSelectMode> selectList;
    /**
     * Mixed rows backing the recycler view: TypeText entries, a String header and HaoYouBase rows.
     */
    ArrayList<Object> adapterList;
    /**
     * Every recent conversation that could be resolved to a name, filled by the RongIM callback.
     */
    ArrayList<HaoYouBase> allDataList;
    /**
     * Selection limit from the count extra; 0 means no limit, otherwise reaching it finishes the
     * screen at once.
     */
    private int maxCount = 0;
    private String searchText;
    private UserSelectListener onSelectListener;

    /**
     * Rows may be the same objects held in the static HaoyouManagerHelp.allHaoyouMap, so a select
     * flag left set would outlive this screen.
     */
    private void clearSelect() {
        for (HaoYouBase h : allDataList) {
            h.select = false;
        }
    }

    /**
     * Opens the picker with no selection limit, since no count extra is set and initData then
     * reads 0.
     */
    public static void open(Context context, UserSelectListener onSelectListener) {
        Intent t = new Intent();
        // the listener is handed over through the memory cache under a unique key
        String key = "SelectChatAct_" + System.currentTimeMillis();
        t.putExtra("key", key);
        MemCacheUtil.putData(key, onSelectListener);
        BaseAct.open(context, SelectChatAct.class, t);
    }

    /**
     * With search text, the list is the header followed by rows whose isSearch matches; without
     * it, both entry rows, the header and every row, so 5 loaded rows and no search give 8 items.
     */
    private void setData(String search) {
        adapterList.clear();
        if (StringUtil.notNull(search)) {
            adapterList.add("最近聊天");
            for (Object o : allDataList) {
                HaoYouBase haoYouBase = (HaoYouBase) o;
                if (haoYouBase.isSearch(search)) {
                    adapterList.add(haoYouBase);
                }
            }
        } else {
            adapterList.add(typeHaoyou);
            adapterList.add(typeGroup);
            adapterList.add("最近聊天");
            adapterList.addAll(allDataList);
        }
        // Size 1 means only the header is left, so the empty view appears only when a search
        // matches nothing; the unfiltered list always has at least three items.
        helpRecyclerView.showNullData(adapterList.size() <= 1);
        helpRecyclerView.notifyDataSetChanged();

    }

    @Override
    public void inputChange(String input) {
        // Remembered so the asynchronous conversation load can reapply the same filter when it
        // arrives.
        searchText = input;
        setData(input);
    }

    /**
     * Shared by the row bindings; the view tag carries the row model so one listener serves both
     * clickable row kinds, and views with no tag are ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object o = v.getTag();
            if (o == null) {
                return;
            }
            if (o instanceof HaoYouBase) {
                HaoYouBase select = (HaoYouBase) v.getTag();
                // The flag still holds the state before this tap, so a checked row is removed and
                // an unchecked one added; the flag is flipped only afterwards.
                if (select.select) {
                    selectList.remove(select);
                } else {
                    selectList.add(select);
                }
                // The done button shows the count, e.g. three checked rows read 完成(3).
                if (selectList.size() > 0) {
                    helpTitleView.textViewRight.setText("完成(" + selectList.size() + ")");
                } else {
                    helpTitleView.textViewRight.setText("完成");
                }
                select.select = !select.select;
                helpRecyclerView.notifyDataSetChanged();
                // With a limit, reaching it triggers the done button's handler, so a count of 1
                // returns as soon as one row is tapped.
                if (maxCount > 0 && selectList.size() >= maxCount) {
                    helpTitleView.textViewRight.performClick();
                }
            } else if (o instanceof TypeText) {
                TypeText type = (TypeText) o;
                if (type.type == 0) {
                    SelectAllHaoyouAct.open(mActivity);
                } else {
                    SelectAllQunAct.open(mActivity);
                }
            }
        }
    };

    @Override
    public void initData() {
        // The cache entry is removed once read so the listener is handed over only once; without a
        // listener there is nowhere to deliver a result, so the screen closes.
        String key = getIntent().getStringExtra("key");
        if (key != null) {
            onSelectListener = (UserSelectListener) MemCacheUtil.getData(key);
            MemCacheUtil.removeData(key);
        }
        if (onSelectListener == null) {
            finish();
            return;
        }
        // An absent extra gives 0, meaning no limit.
        maxCount = getIntent().getIntExtra("count", 0);
        selectList = new ArrayList<>();
        adapterList = new ArrayList<>();
        allDataList = new ArrayList<>();

        // Fetches private and group conversations; the callback may run after initData returns, so
        // rows appear through setData once it fires, and an error leaves the list empty.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onSuccess(List<Conversation> data) {
                if (data != null) {
                    for (Conversation conversation : data) {
                        // Name and avatar come from the first source that knows the target id: the
                        // friend map, then the group map, then the user info cache; a conversation
                        // none of them knows is skipped.
                        HaoYouBase base = HaoyouManagerHelp.allHaoyouMap.get(conversation.getTargetId());
                        if (base == null) {
                            base = new HaoYouBase();
                            base.userid = conversation.getTargetId();
                            MsgGroupList group = QunManagerHelp.mapGroupSimple.get(conversation.getTargetId());
                            if (group == null) {
                                UserInfoCacheUtil.Mode mode = UserInfoHelp.getMode(conversation.getTargetId());
                                if (mode == null) {
                                    continue;
                                }
                                base.realname = mode.name;
                                base.avatar = mode.head;
                            } else {
                                base.realname = group.name;
                                base.avatar = group.avatar;
                            }
                        }
                        // Set on both newly built and shared friend objects, marking whether the
                        // target is a person or a group.
                        base.isPrivate = conversation.getConversationType() == Conversation.ConversationType.PRIVATE;
                        allDataList.add(base);
                    }
                    // Reapplies whatever search text was typed while loading.
                    setData(searchText);
                }
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
        // Three delegates, chosen by instanceof on each item: TypeText rows with an arrow, String
        // header rows, and HaoYouBase rows with a check mark.
        helpRecyclerView.setAdataer(adapterList, new BaseDelegationAdapter<TypeText>() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof TypeText;
            }

            @Override
            public BaseRecyclerHolder<TypeText> onCreateViewHolder(ViewGroup parent) {
                BaseRecyclerHolder<TypeText> h = new BaseRecyclerHolder<TypeText>(parent, R.layout.item_textview_arrow_right) {
                    @Override
                    public void onBindViewHolder(ViewHelp helpRecy, TypeText item, int position) {
                        TextView textView = ((TextView) itemView);
                        textView.setText(item.text);
                        itemView.setBackgroundColor(Color.WHITE);
                        itemView.setTag(item);
                        itemView.setOnClickListener(clickListener);
                    }
                };
                return h;
            }

        }, new BaseDelegationAdapter<String>() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof String;
            }

            @Override
            public BaseRecyclerHolder<String> onCreateViewHolder(ViewGroup parent) {
                BaseRecyclerHolder<String> h = new BaseRecyclerHolder<String>(parent, R.layout.item_textview_tip_32dp) {
                    @Override
                    public void onBindViewHolder(ViewHelp helpRecy, String item, int position) {
                        ((TextView) itemView).setText(item);
                    }

                };
                return h;
            }
        }, new SimpleDelegationAdapter<HaoYouBase>(R.layout.item_haoyou_select) {

            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helpRecy, HaoYouBase item, int position) {
                View check = helpRecy.getView(R.id.haoyou_select_check);
                ImageView img = (ImageView) helpRecy.getView(R.id.haoyou_select_head);
                TextView name = (TextView) helpRecy.getView(R.id.haoyou_select_name);
                // Mirrors the flag that clickListener flips before notifying the adapter.
                check.setSelected(item.select);
                CommModuleHelp.showHead(item.avatar, img);
                name.setText(item.realname);
                helpRecy.setClick(helpRecy.getItemView(), item, clickListener);
            }
        });
        helpRecyclerView.setDividerSec();
        // Shows the entry rows and header at once, before the conversation callback fills in the
        // rest.
        setData(null);
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("转发");
        UmengHelp.event(mActivity, "转发");
        // The back icon is hidden and the left text acts as cancel, so leaving goes through the
        // handler that clears selection flags.
        helpTitleView.imageViewTitleLeft.setVisibility(View.GONE);
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setText("完成");
        helpTitleView.textViewLeft.setText("取消");
        helpTitleView.textViewLeft.setVisibility(View.VISIBLE);

        OnClickDelayed onClickDelayed = new OnClickDelayed() {
            @Override
            public void click(View v) {
                // Cancel clears flags and closes without calling the listener.
                if (v == helpTitleView.textViewLeft) {
                    clearSelect();
                    mActivity.finish();
                } else if (v == helpTitleView.textViewRight) {
                    // Flags are cleared before delivery, but selectList itself still holds the
                    // chosen rows.
                    clearSelect();
                    if (onSelectListener != null) {
                        onSelectListener.select(selectList);
                    }
                    finish();
                }
            }
        };
        helpTitleView.textViewLeft.setOnClickListener(onClickDelayed);
        helpTitleView.textViewRight.setOnClickListener(onClickDelayed);
    }

    /**
     * A key in the result Intent points to a list in MemCacheUtil, which goes to the listener as
     * it is before this screen closes; a missing key or list keeps the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String key = data.getStringExtra("key");
                if (key != null) {
                    ArrayList select = (ArrayList) MemCacheUtil.getData(key);
                    if (select != null) {
                        if (onSelectListener != null) {
                            onSelectListener.select(select);
                        }
                        clearSelect();
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Same as the other open but with a selection limit; a negative count is stored as 0, which
     * means unlimited.
     */
    public static void open(Context context, int count, UserSelectListener onSelectListener) {
        Intent t = new Intent();
        String key = "SelectChatAct_" + System.currentTimeMillis();
        t.putExtra("key", key);
        t.putExtra("count", count < 0 ? 0 : count);
        MemCacheUtil.putData(key, onSelectListener);
        BaseAct.open(context, SelectChatAct.class, t);
    }
}
