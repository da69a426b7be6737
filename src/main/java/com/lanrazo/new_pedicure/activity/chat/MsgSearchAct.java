/*
 * Runs a live search over friends, groups and text chat messages and shows the hits as one list
 * split into sections. Each trimmed text change filters the in-memory friend and group lists at
 * once and starts an asynchronous conversation search on the messaging client. When that search
 * answers for the text still in the box, the message hits are grouped per conversation into pooled
 * SearchMsgMode rows, and dataList is rebuilt with a header string before each non-empty section.
 * The adapter picks a row layout by the item's runtime type, and each row's tag carries its item
 * so the click listeners can open a chat, a group or a per-conversation message search.
 */
package com.lanrazo.new_pedicure.activity.chat;

import android.mywidget.MyEditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.NullAdapter;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeWenzhengStarting;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.ModeYuyueBase;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache.MsgCacheHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache.MsgChufangHelp;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache.MsgChufangMode;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.MsgGroupList;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.SearchConversationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Search screen whose list and title views come from ProjBaseListAct; the search box header is the
 * layout returned by getHeadLayout.
 */
public class MsgSearchAct extends ProjBaseListAct {
    /**
     * Search box. Its current trimmed text is checked against each asynchronous result and is
     * passed on when a message row opens a per-conversation search.
     */
    MyEditText myEditText;
    /**
     * Shown only when a completed search produced no rows; hidden on every text change and when
     * the box is emptied.
     */
    TextView resNull;
    /**
     * Backing list of the adapter, holding header strings and row objects of mixed types. It is
     * rebuilt only by exeResData, or cleared when the text is empty.
     */
    ArrayList<Object> dataList;
    /**
     * 会话类型 SearchMsgMode;
     */
    ArrayList<SearchMsgMode> listMsgPrivate, listMsgGroup;
    /**
     * Friends accepted by isSearch for the current text. Refilled at once on each search, but
     * shown only when dataList is next rebuilt.
     */
    ArrayList<HaoYouBase> listHaoyou;
    /**
     * Groups matched the same way as listHaoyou.
     */
    ArrayList<MsgGroupList> listGroup;
    ArrayList<ModeMsgBase> listWenzheng;//问诊消息
    ArrayList<ModeWenzhengStarting> listWenzhengUser;
    ArrayList<ModeMsgBase> listYuyue;
    ArrayList<ModeYuyueBase> listYuyueUser;
    ArrayList<MsgChufangMode> listChufang;

    @Override
    public void initData() {
        // All lists are created here before the adapter is attached, since the adapter holds
        // dataList and the search methods clear these lists with no null checks.
        listMsgPrivate = new ArrayList<>();
        listMsgGroup = new ArrayList<>();
        listHaoyou = new ArrayList<>();
        listGroup = new ArrayList<>();
        dataList = new ArrayList<>();
        listWenzheng = new ArrayList<>();
        listYuyue = new ArrayList<>();
        listChufang = new ArrayList<>();
        listWenzhengUser = new ArrayList<>();
        listYuyueUser = new ArrayList<>();
        // Text for the recycler's own empty state, separate from resNull, which this screen
        // toggles itself.
        helpRecyclerView.showNullDataText("无相关搜索结果");
        // Each delegate claims items by type in isForViewType. Friend, group and conversation rows
        // share one row layout, and header strings use a text layout.
        helpRecyclerView.setAdataer(dataList, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof HaoYouBase;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<HaoYouBase>(parent, R.layout.item_msg_search_haoyou) {
                    @Override
                    public void onBindViewHolder(ViewHelp help, HaoYouBase data, int position) {
                        TextView tvTitle = help.getView(R.id.msg_search_name);
                        TextView tvTxt = help.getView(R.id.msg_search_txt);
                        ImageView imgHead = help.getView(R.id.msg_search_head);
                        CommModuleHelp.showHead(data.avatar, imgHead);
                        tvTitle.setText(data.realname);
                        tvTxt.setVisibility(View.GONE);
                        // The tag carries the friend to clickDelayed, which opens a private chat
                        // with it.
                        itemView.setTag(data);
                        itemView.setOnClickListener(clickDelayed);
                    }
                };
            }
        }, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof MsgGroupList;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<MsgGroupList>(parent, R.layout.item_msg_search_haoyou) {
                    @Override
                    public void onBindViewHolder(ViewHelp help, MsgGroupList data, int position) {
                        TextView tvTitle = help.getView(R.id.msg_search_name);
                        TextView tvTxt = help.getView(R.id.msg_search_txt);
                        ImageView imgHead = help.getView(R.id.msg_search_head);
                        CommModuleHelp.showHead(data.avatar, imgHead);
                        tvTitle.setText(data.name);
                        tvTxt.setVisibility(View.GONE);
                        // Tagged so that clickDelayed can tell a group from a friend by its type.
                        itemView.setTag(data);
                        itemView.setOnClickListener(clickDelayed);
                    }
                };
            }
        }, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof SearchMsgMode;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<SearchMsgMode>(parent, R.layout.item_msg_search_haoyou) {
                    @Override
                    public void onBindViewHolder(ViewHelp help, SearchMsgMode data, int position) {
                        TextView tvTitle = help.getView(R.id.msg_search_name);
                        TextView tvTxt = help.getView(R.id.msg_search_txt);
                        ImageView imgHead = help.getView(R.id.msg_search_head);
                        // Title and avatar prefer the current friend or group data; see
                        // setViewData.
                        setViewData(data, imgHead, tvTitle);
                        tvTxt.setVisibility(View.VISIBLE);
                        // The count is the number of entries grouped into this row, which follows
                        // the match count. For example, 3 matches give 3 entries and the text
                        // 共3条记录.
                        tvTxt.setText("共" + data.searchList.size() + "条记录");
                        itemView.setTag(data);
                        // Message rows use onClickListener, which branches on how many matches the
                        // row holds.
                        itemView.setOnClickListener(onClickListener);
                    }
                };
            }
        }, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                // Strings in dataList are the section headers added by exeResData.
                return item instanceof String;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<String>(parent, R.layout.item_msg_search_txt) {
                    @Override
                    public void onBindViewHolder(ViewHelp help, String data, int position) {
                        TextView tvTxt = help.getView(R.id.msg_search_txt);
                        tvTxt.setText(data);
                    }
                };
            }
        }, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof ModeMsgBase && ((ModeMsgBase) item).msgSaveType == 1;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<String>(parent, R.layout.item_msg_search_txt) {
                    @Override
                    public void onBindViewHolder(ViewHelp help, String data, int position) {
                        TextView tvTxt = help.getView(R.id.msg_search_txt);
                        tvTxt.setText(data);
                    }
                };
            }
        }, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof ModeMsgBase && ((ModeMsgBase) item).msgSaveType == 2;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<String>(parent, R.layout.item_msg_search_txt) {
                    @Override
                    public void onBindViewHolder(ViewHelp help, String data, int position) {
                        TextView tvTxt = help.getView(R.id.msg_search_txt);
                        tvTxt.setText(data);
                    }
                };
            }
        }, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof MsgChufangMode;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<String>(parent, R.layout.item_msg_search_txt) {
                    @Override
                    public void onBindViewHolder(ViewHelp help, String data, int position) {
                        TextView tvTxt = help.getView(R.id.msg_search_txt);
                        tvTxt.setText(data);
                    }
                };
            }
        }, new NullAdapter());
    }

    @Override
    public void initView() {
        super.initView();
        CommModuleHelp.setBackSec(findViewById(R.id.act_rootview));
        helpTitleView.textViewTitle.setText("搜索");
        UmengHelp.event(mActivity, "消息搜索");

        // Both the title back arrow and the search box's cancel view close the screen.
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
        myEditText = findViewById(R.id.et_myedittext);
        myEditText.getEditText().setHint("搜索好友或聊天记录");
        // Every text change hides the no-result text until the new search completes, so an old
        // empty state never shows next to new input.
        myEditText.setInputChange(text -> {
            resNull.setVisibility(View.GONE);
            search(text.trim());
        });
        // The change listener reads resNull when it fires, so resNull must be assigned before any
        // text change reaches the listener.
        resNull = findViewById(R.id.haoyou_search_res_null);
        resNull.setText("暂无相关结果");
        myEditText.getCancelView().setOnClickListener(v -> finish());
        myEditText.getEditText().requestFocus();
    }

    @Override
    public int getHeadLayout() {
        // Header layout holding the search box and the no-result text that initView looks up.
        return R.layout.act_haoyou_head_search;
    }

    private void search(String searchText) {
        // Non-empty text runs all three searches. The friend and group filters finish at once, and
        // the message search answers later through a callback that rebuilds dataList.
        if(searchText.length()>0){
            searchPhone(searchText);
            searchGroup(searchText);
            searchMsg(searchText);
        }else{
            // Empty text clears the shown rows here, because no message search is started that
            // would rebuild them.
            dataList.clear();
            helpRecyclerView.notifyDataSetChanged();
            resNull.setVisibility(View.GONE);
        }
    }

    private void searchMsg(String searchText) {
        // Searches PRIVATE and GROUP conversations for messages of the RC:TxtMsg object name. The
        // result comes back through the callback below.
        RongIMClient.getInstance().searchConversations(searchText, mConversationsTypes, searchObjectName, new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
            @Override
            public void onSuccess(List<SearchConversationResult> res) {
                // Answers for text no longer in the box are dropped, so a slow reply for "ab"
                // cannot overwrite rows already shown for "abc".
                if (!searchText.equals(myEditText.getEditText().getText().toString().trim())) {
                    return;
                }
                // Groups the hits into rows. exeMsgList ends by rebuilding dataList, which also
                // picks up the friend and group lists filled earlier by this search.
                exeMsgList(res);
                exeResData();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (!searchText.equals(myEditText.getEditText().getText().toString().trim())) {
                    return;
                }
                // On error both message sections are emptied, while the friend and group matches
                // are still shown.
                exeMsgList(null);
                exeResData();
            }
        });
    }

    private void searchGroup(String searchText) {
        // Cleared first so each search starts from nothing; the matching rule itself is
        // MsgGroupList.isSearch.
        listGroup.clear();
        if(searchText.length()>0) {
            // Walks the group list held in QunManagerHelp.listGroupAll and keeps every group whose
            // isSearch accepts the text.
            ArrayList<MsgGroupList> groups = QunManagerHelp.listGroupAll;
            for (MsgGroupList mode : groups) {
                if (mode.isSearch(searchText)) {
                    listGroup.add(mode);
                }
            }
        }
    }

    private void searchPhone(String searchText) {
        listHaoyou.clear();
        if(searchText.length()>0) {
            // Walks the friend list held in HaoyouManagerHelp.allHaoyouList and keeps every friend
            // whose isSearch accepts the text.
            ArrayList<HaoYouBase> haoyous = HaoyouManagerHelp.allHaoyouList;
            for (HaoYouBase base : haoyous) {
                if (base.isSearch(searchText)) {
                    listHaoyou.add(base);
                }
            }
        }
    }

    private void searchWenzheng(String searchText) {
        BackgroundThreadUtil.execute(() -> {
            MsgCacheHelp.searchMsg(LoginUserData.getLocalSaveUUID(), searchText, 1);
        });
    }
    private void searchChufangUser(String searchText) {
        BackgroundThreadUtil.execute(() -> {
            MsgChufangHelp.searchChufang(LoginUserData.getLocalSaveUUID(), searchText);
        });
    }

    private void searchYuyue(String searchText) {
        BackgroundThreadUtil.execute(() -> {
            MsgCacheHelp.searchMsg(LoginUserData.getLocalSaveUUID(), searchText, 2);
        });
    }

    private void searchYuyueUser(String searchText) {
        BackgroundThreadUtil.execute(() -> {
            MsgChufangHelp.searchChufang(LoginUserData.getLocalSaveUUID(), searchText);
        });
    }

    private void searchChufang(String searchText) {
        BackgroundThreadUtil.execute(() -> {
            MsgChufangHelp.searchChufang(LoginUserData.getLocalSaveUUID(), searchText);
        });
    }

    /**
     * Section header texts. Each is added to dataList as a String item and drawn by the header
     * delegate.
     */
    public static final String title_str_haoyou = "我的好友";
    public static final String title_str_qun = "群组";
    public static final String title_str_chat = "聊天记录";
    public static final String title_str_qunchat = "群聊消息";
    public static final String title_str_wenzheng = "问诊消息";
    public static final String title_str_wenzheng_user = "我的问诊";
    public static final String title_str_yuyue = "预约消息";
    public static final String title_str_yuyue_user = "我的预约";
    public static final String title_str_chufang = "处方";

    /**
     * Rebuilds the whole list in a fixed order: friends, groups, group chats, then private chats.
     * Each section appears only when non-empty and is led by its header.
     */
    private void exeResData() {
        dataList.clear();
        // For example, 2 friends and 1 private chat give: header, friend, friend, chat header,
        // chat row.
        if(listHaoyou.size()>0){
            dataList.add(title_str_haoyou);
            dataList.addAll(listHaoyou);
        }
        if(listGroup.size()>0){
            dataList.add(title_str_qun);
            dataList.addAll(listGroup);
        }
        if(listMsgGroup.size()>0){
            dataList.add(title_str_qunchat);
            dataList.addAll(listMsgGroup);
        }
        if(listMsgPrivate.size()>0){
            dataList.add(title_str_chat);
            dataList.addAll(listMsgPrivate);
        }
        // resNull follows the rebuilt list: an empty result shows the no-result text, and any rows
        // hide it.
        if(dataList.size()==0){
            resNull.setVisibility(View.VISIBLE);
        }else{
            resNull.setVisibility(View.GONE);
        }
        helpRecyclerView.notifyDataSetChanged();
    }

    /**
     * 所有聊天记录
     */
    public ArrayList<Conversation> tempList = new ArrayList<>();

    /**
     * Turns search results into one SearchMsgMode per target id, split into private and group
     * lists. The pool index is reset so rows are drawn from the start of cacheList.
     */
    private void exeMsgList(List<SearchConversationResult> list) {
        cacheIndex=0;
        listMsgPrivate.clear();
        listMsgGroup.clear();
        tempList.clear();
        if (list != null) {
            for (SearchConversationResult searchConversationResult : list) {
                // Each conversation is repeated once per match, and at least once, so the later
                // grouping counts matches by list size. A result with 3 matches adds 3 copies; one
                // with 0 matches adds 1.
                for (int i = 0, n = Math.max(1, searchConversationResult.getMatchCount()); i < n; i++) {
                    tempList.add(searchConversationResult.getConversation());
                }
            }
        }
        /**
         * 合并并分类 群和私聊
         */
        if (tempList.size() > 0) {
            // Sorting by target id puts all copies of the same conversation next to each other,
            // which the single pass below relies on.
            Collections.sort(tempList, comparator);
            // Start value that makes the first conversation open a new row.
            String temp = "----";
            SearchMsgMode mode = null;
            for (int i = 0, len = tempList.size(); i < len; i++) {
                Conversation conversation = tempList.get(i);
                // A new target id starts a new row whose title, avatar, id and type come from its
                // first conversation. For example, sorted ids [a, a, b] give row a with 2 entries
                // and row b with 1.
                if (!temp.equals(conversation.getTargetId())) {
                    Conversation.ConversationType type = conversation.getConversationType();
                    temp = conversation.getTargetId();
                    mode = getSearchMsgMode();
                    mode.portraitUrl = conversation.getPortraitUrl();
                    mode.targetId = conversation.getTargetId();
                    mode.conversationTitle = conversation.getConversationTitle();
                    mode.searchList.add(conversation);
                    mode.type = conversation.getConversationType();
                    // Only PRIVATE rows go to the chat section; any other type goes to the
                    // group-chat section.
                    if (type == Conversation.ConversationType.PRIVATE) {
                        listMsgPrivate.add(mode);
                    } else {
                        listMsgGroup.add(mode);
                    }
                } else {
                    // Same id as the row before: only the entry count grows, and the row fields
                    // stay as the first copy set them.
                    mode.searchList.add(conversation);
                }
            }
        }
        exeResData();
    }
    /**
     * Next free slot in cacheList; reset to 0 by exeMsgList on each result.
     */
    private int cacheIndex=0;
    /**
     * Hands out pooled rows in order. Slots already in cacheList are reset with init and reused,
     * and a new row is appended only past the end, so the pool grows to the largest row count seen
     * and never shrinks.
     */
    private SearchMsgMode getSearchMsgMode(){
        SearchMsgMode mode;
        if(cacheIndex>=cacheList.size()){
            mode = new SearchMsgMode();
            cacheList.add(mode);
        }else{
            mode = cacheList.get(cacheIndex);
            mode.init();
        }
        cacheIndex++;
        return mode;
    }

    /**
     * Only private and group conversations are searched.
     */
    private final Conversation.ConversationType[] mConversationsTypes = {Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP};
    private final String[] searchObjectName = {"RC:TxtMsg"};

    /**
     * Orders by target id with String.compareTo. This also sets the order of rows inside each chat
     * section.
     */
    private final Comparator<Conversation> comparator = new Comparator<Conversation>() {

        @Override
        public int compare(Conversation lhs, Conversation rhs) {
            return lhs.getTargetId().compareTo(rhs.getTargetId());
        }

    };

    /**
     * The title and avatar prefer the current friend, then the group, from the in-memory maps, and
     * the values found are written back into the mode so a click opens the chat under that name.
     * If neither map has the id, the values from the conversation are kept and shown.
     */
    private void setViewData(SearchMsgMode mode, ImageView imageView, TextView tvTitle){
        String targetId=mode.targetId;
        HaoYouBase base = HaoyouManagerHelp.allHaoyouMap.get(targetId);
        if(base!=null){
            CommModuleHelp.showHead(base.avatar, imageView);
            tvTitle.setText(base.getName());
            mode.conversationTitle = base.getName();
            mode.portraitUrl = base.avatar;
            return;
        }
        MsgGroupList group = QunManagerHelp.mapGroupSimple.get(targetId);
        if(group!=null){
            CommModuleHelp.showHead(group.avatar, imageView);
            tvTitle.setText(group.getName());
            mode.conversationTitle = group.getName();
            mode.portraitUrl = group.avatar;
            return;
        }
        CommModuleHelp.showHead(mode.portraitUrl, imageView);
        tvTitle.setText(mode.conversationTitle);
    }

    /**
     * Pool of rows reused across searches by getSearchMsgMode; every message row placed in
     * dataList is an entry of this pool.
     */
    public ArrayList<SearchMsgMode> cacheList = new ArrayList<>();

    /**
     * Click handler for message rows; the tag set while binding carries the SearchMsgMode.
     */
    private final View.OnClickListener onClickListener = new OnClickDelayed() {
        @Override
        public void click(View v) {
            SearchMsgMode data = (SearchMsgMode) v.getTag();
            if (data != null) {
                if(data.searchList!=null&&data.searchList.size()!=0) {
                    // A single match opens the conversation at that message's sent time, so the
                    // hit is shown directly.
                    if(data.searchList.size()==1){
                        RongIM.getInstance().startConversation(mActivity, data.type, data.targetId, data.conversationTitle, data.searchList.get(0).getSentTime());
                        return;
                    }
                    // Several matches open MsgSearchSingleAct for this conversation with the
                    // current trimmed text, using the private or group entry point by row type.
                    if (data.type == Conversation.ConversationType.PRIVATE) {
                        MsgSearchSingleAct.openSearchPrivate(mActivity, data.targetId, myEditText.getEditText().getText().toString().trim());
                    } else {
                        MsgSearchSingleAct.openSearchGroup(mActivity, data.targetId, myEditText.getEditText().getText().toString().trim());
                    }
                }else{
                    // A row with no entries opens the chat itself: as a group for GROUP, and as a
                    // private chat otherwise.
                    if(data.type == Conversation.ConversationType.GROUP){
                        RongHelp.openGroup(mActivity, data.targetId, data.conversationTitle);
                    }else{
                        RongHelp.openChat(mActivity, data.targetId, data.conversationTitle);
                    }
                }
            }
        }
    };

    /**
     * Click handler shared by friend rows and group rows.
     */
    private final OnClickDelayed clickDelayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            Object object = v.getTag();
            if (object != null) {
                if(object instanceof HaoYouBase){
                    HaoYouBase data = (HaoYouBase) object;
                    RongHelp.openChat(mActivity, data.userid, data.getName());
                }else {
                    MsgGroupList data = (MsgGroupList) object;
                    RongHelp.openGroup(mActivity, data.id, data.name);
                }
            }
        }
    };

    @Override
    public boolean onBackPressed(){
        // While the keyboard is shown, back only hides it and the press is consumed; otherwise the
        // base class handles back.
        if (mActivity.isInputLayoutShow()) {
            BaseAct.hideInput(mActivity, myEditText.getEditText());
            return true;
        }
        return super.onBackPressed();
    }
}
