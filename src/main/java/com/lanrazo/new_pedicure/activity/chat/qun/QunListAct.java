/*
 * Shows the user's groups in a pinyin-indexed list, filtered by the search box, and lets the user
 * create a new group. The add row opens a friend picker. Its result arrives in onActivityResult,
 * which fills selectList and opens a name prompt. The prompt's callback copies the name and the
 * picked ids into msgGroupCreate and calls createGroup, which sends the request on a background
 * thread and handles the reply on the main thread. The list is rebuilt by setData whenever the
 * "Msg_qun_list" callback fires or the search text changes.
 */
package com.lanrazo.new_pedicure.activity.chat.qun;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.SingleInputActivity;
import com.lanrazo.new_pedicure.activity.base.ProjBaseInputAct;
import com.lanrazo.new_pedicure.activity.chat.ChatSingleInputAct;
import com.lanrazo.new_pedicure.activity.chat.SelectAllHaoyouAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;
import com.lanrazo.new_pedicure.mode.MsgGroupCreate;
import com.lanrazo.new_pedicure.mode.MsgGroupList;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.PingYinScrollHelp;
import com.lanrazo.new_pedicure.viewhelp.PyAdapter;
import com.lanrazo.new_pedicure.viewhelp.QunManagerHelp;
import com.lanrazo.new_pedicure.viewhelp.RongHelp;
import com.rentarex.AbstractService;
import com.rentarex.QunzuService;

import java.util.ArrayList;

public class QunListAct extends ProjBaseInputAct {
    /**
     * Request body shared by both prompt callbacks. The callbacks read this field when they run
     * rather than capturing an instance, so whichever getter last replaced it decides which object
     * gets filled and sent.
     */
    MsgGroupCreate msgGroupCreate;
    SingleInputActivity.InputListener inputListener;
    ChatSingleInputAct.InputOverIml inputOverIml;
    static final int qun_reqcode=1099;
    /**
     * Builds the name-prompt callback once and returns that same instance on later calls. Building
     * it also resets msgGroupCreate to an empty request. A blank trimmed name only shows a toast
     * and leaves the prompt open.
     */
    public SingleInputActivity.InputListener getInputListener() {
        if (inputListener == null) {
            msgGroupCreate = new MsgGroupCreate();
            msgGroupCreate.users = new ArrayList<>();
            inputListener = new SingleInputActivity.InputListener() {
                @Override
                public void input(EditText editText, BaseAct baseAct) {
                    String name = editText.getText().toString().trim();
                    if (name.length() == 0) {
                        LogUtil.showToast("请输入群名字");
                        return;
                    }
                    // The prompt activity closes before the request is filled, so createGroup's
                    // progress dialog is shown on this screen.
                    baseAct.finish();
                    msgGroupCreate.name = name;
                    // msgGroupCreate is reused across creations, so its old ids are cleared first;
                    // otherwise a second group would also get the first group's members.
                    msgGroupCreate.users.clear();
                    for (CharBaseSelectMode charBaseSelectMode : selectList) {
                        msgGroupCreate.users.add(charBaseSelectMode.getId());
                    }
                    createGroup();
                }
            };
        }
        return inputListener;
    }

    /**
     * Same flow as getInputListener, but for ChatSingleInputAct; onActivityResult passes this one
     * to the prompt.
     */
    public ChatSingleInputAct.InputOverIml getInputOverIml() {
        if (inputOverIml == null) {
            msgGroupCreate = new MsgGroupCreate();
            msgGroupCreate.users = new ArrayList<>();
            inputOverIml = (baseAct, editText) -> {
                String name = editText.getText().toString().trim();
                if (name.length() == 0) {
                    LogUtil.showToast("请输入群名字");
                    return;
                }
                baseAct.finish();
                msgGroupCreate.name = name;
                msgGroupCreate.users.clear();
                for (CharBaseSelectMode charBaseSelectMode : selectList) {
                    msgGroupCreate.users.add(charBaseSelectMode.getId());
                }
                createGroup();
            };
        }
        return inputOverIml;
    }

    /**
     * Shows a progress dialog, calls qunCreate off the main thread, then hides the dialog on the
     * main thread. A non-null result from AbstractService.success is treated as the error text and
     * shown as a toast.
     */
    private void createGroup() {
        showProgressDialog("正在提交请求");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse baseResponse = QunzuService.qunCreate(msgGroupCreate);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                String error = AbstractService.success(baseResponse, "网络错误");
                if (error != null) {
                    LogUtil.showToast(error);
                    return;
                }
                LogUtil.showToast("创建成功");
                // Re-requests the group list. This screen only redraws when the "Msg_qun_list"
                // callback registered in initData runs.
                QunzuService.qunList();
            });
        });
    }

    private PingYinScrollHelp<MsgGroupList> pingYinScrollHelp;
    /**
     * Copy of QunManagerHelp.listGroupAll, refreshed on every setData.
     */
    ArrayList<MsgGroupList> dataList;
    /**
     * Filtered subset of dataList; this is what is handed to pingYinScrollHelp.
     */
    ArrayList<MsgGroupList> tempList;

    @Override
    public void initData() {
        // Registered before the first setData so that later group-list updates redraw this screen.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_qun_list", () -> setData());
        // Items are indexed by group name for the pinyin side index.
        pingYinScrollHelp = new PingYinScrollHelp<>(baseMode -> baseMode.getName());
        pingYinScrollHelp.setView(pinyingScollSelectWidget, helpRecyclerView);
        pingYinScrollHelp.setSelectIndexBgColor(mActivity.getResources().getColor(R.color.colorAccent));
        dataList = new ArrayList<>();
        tempList = new ArrayList<>();
        tvAdd = (TextView) addLayout(R.layout.item_textview_arrow_right);
        tvAdd.setOnClickListener(delayed);
        // The adapter is bound to the helper's own data list, so pingYinScrollHelp.flush is what
        // changes the rows shown.
        helpRecyclerView.setAdataer(pingYinScrollHelp.getDataList(), new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                if (item instanceof MsgGroupList) {
                    return true;
                }
                return false;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                return new BaseRecyclerHolder<MsgGroupList>(parent, R.layout.item_haoyou_qun) {
                    @Override
                    public void onBindViewHolder(ViewHelp viewHolder, MsgGroupList position, int type) {
                        TextView tvName = (TextView) viewHolder.getView(R.id.haoyou_msg_name);
                        ImageView ivHead = (ImageView) viewHolder.getView(R.id.haoyou_msg_head);
                        tvName.setText(position.name);
                        QunManagerHelp.showHeadGroup(position.avatar,ivHead);
                        // setClick stores the group on item_layout; clickListener reads it back
                        // through getTag to know which group to open.
                        vItem = viewHolder.setClick(R.id.item_layout, position, clickListener);
                    }

                    View vMenu, vItem;

                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MsgGroupList tag = (MsgGroupList) v.getTag();
                            if (tag == null) {
                                return;
                            }
                            if (v.getId() == R.id.item_layout) {
                                RongHelp.openGroup(mActivity,tag.id,tag.name);
                            }
                        }
                    };
                };
            }
        }, new PyAdapter());
        setData();
    }

    /**
     * Refilters from the shared list each time with a case-sensitive substring match on the
     * trimmed search text. For example, key "ab" over groups "abc", "xab" and "xyz" keeps "abc"
     * and "xab"; an empty key keeps all of them.
     */
    private void setData() {
        dataList.clear();
        dataList.addAll(QunManagerHelp.listGroupAll);
        String key = myEditText.getEditText().getText().toString().trim();
        tempList.clear();
        if (StringUtil.notNull(key)) {
            for (MsgGroupList ph : dataList) {
                if (ph.getName().contains(key)) {
                    tempList.add(ph);
                }
            }
        } else {
            tempList.addAll(dataList);
        }
        flush();
    }

    private void flush() {
        pingYinScrollHelp.flush(tempList);
    }

    private void createQun() {
        // Opens the friend picker; the picked friends are read back in onActivityResult.
        SelectAllHaoyouAct.open(mActivity, 2);
    }

    TextView tvAdd;
    /**
     * One click handler for both the title's back icon and the add row.
     */
    OnClickDelayed delayed = new OnClickDelayed() {
        @Override
        public void click(View v) {
            if (v == helpTitleView.imageViewTitleLeft) {
                mActivity.finish();
            } else if (v == tvAdd) {
                createQun();
            }
        }
    };

    @Override
    public void initView() {
        super.initView();
        helpTitleView.imageViewTitleLeft.setVisibility(View.VISIBLE);
        helpTitleView.textViewTitle.setText("群组");
        UmengHelp.event(mActivity, "群列表");
        helpTitleView.imageViewTitleLeft.setOnClickListener(delayed);
    }

    @Override
    public void inputChange(String input) {
        setData();
    }

    /**
     * Friends picked for the new group: each result starts the picks afresh, so a second group
     * gets only its own.
     */
    ArrayList<CharBaseSelectMode> selectList = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            String key = data.getStringExtra("key");
            if (key != null) {
                ArrayList<CharBaseSelectMode> list = (ArrayList<CharBaseSelectMode>) MemCacheUtil.getData(key);
                if (list != null) {
                    selectList.clear();
                    selectList.addAll(list);
                    // The name prompt only opens if at least one friend was picked.
                    if (selectList.size() > 0) {
                        // Passes getInputOverIml, so confirming the name fills msgGroupCreate from
                        // selectList and starts createGroup.
                        ChatSingleInputAct.open(mActivity, "", "请输入群组名称", "群组名称", null, "创建群组", getInputOverIml());
                    }
                }
            }
        }
    }
}
