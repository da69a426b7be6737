/*
 * A phrase-picker panel that is attached to a given ViewGroup by show() and detached by exit().
 * Tapping a phrase toggles it in a selection, and send hands the selection to the subclass through
 * onSend. Edit mode reveals per-row delete buttons and enables the text field used for adding. Add
 * and delete each call ChangYongYuService on a background thread, post the result back with
 * HandlerUtil, and then call loadData. loadData refetches this view's category and clears the
 * selection. Subclasses supply onSend and onBack.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.changyongyu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.yisheng.R;

import java.util.ArrayList;

/**
 * 常用语view
 */
public abstract class ChangYongYuToolView {
    private final BaseAct baseAct;
    private final ViewGroup viewGroup;
    private final View mainView;
    private final BaseRecyclerViewHelp helpRecyclerView;
    /**
     * Category code used both when fetching the list and when adding a phrase.
     */
    private final int type;
    /**
     * Backs the adapter and is refilled in place, so the adapter keeps the same list reference.
     */
    private final ArrayList<ModeChangYongYu> dataList;
    private final View vLayoutSetting;
    private final View vLayoutSend;
    private final View vNull;
    private final EditText editText;

    /**
     * Read by convert on every bind to decide whether delete buttons show.
     */
    private boolean isEditMode = false;
    /**
     * Holds the chosen items in tap order and is matched with contains and remove, so
     * ModeChangYongYu's equality decides membership.
     */
    private final ArrayList<ModeChangYongYu> selectList;

    public ChangYongYuToolView(BaseAct baseAct, ViewGroup viewGroup, int type) {
        this.baseAct = baseAct;
        this.viewGroup = viewGroup;
        this.type = type;
        // Inflated without attaching; show() adds the view to the container and exit() removes it.
        mainView = LayoutInflater.from(baseAct).inflate(R.layout.wenzheng_toolview_changyongyu,
                viewGroup, false);

        mainView.findViewById(R.id.v_back).setOnClickListener(v -> exit());
        // The empty listeners make these views clickable, so taps on the backdrop and panels are
        // consumed instead of reaching views underneath.
        mainView.findViewById(R.id.v_bgclick).setOnClickListener(v -> {
        });

        vLayoutSend = mainView.findViewById(R.id.changyongyu_layout_send);
        vLayoutSend.setOnClickListener(v -> {
        });

        vLayoutSetting = mainView.findViewById(R.id.changyongyu_layout_setting);
        vLayoutSetting.setOnClickListener(v -> {
        });
        editText = mainView.findViewById(R.id.changyongyu_et);

        View vSetting = mainView.findViewById(R.id.changyongyu_v_setting);
        View vSend = mainView.findViewById(R.id.changyongyu_v_send);

        View vSettingClose = mainView.findViewById(R.id.v_back2);
        View vSettingOk = mainView.findViewById(R.id.changyongyu_v_settingok);
        View vSettingAdd = mainView.findViewById(R.id.changyongyu_v_settingadd);
        vNull = mainView.findViewById(R.id.changyongyu_v_null);

        RecyclerView recyclerView = mainView.findViewById(R.id.RecyclerView);
        helpRecyclerView = new BaseRecyclerViewHelp(null, recyclerView, null);
        helpRecyclerView.initView(baseAct);

        // Applies the starting non-edit layout: send panel visible, setting panel hidden, text
        // field disabled.
        changeMode();

        // One delayed-click handler dispatches by view identity; close and OK both just leave edit
        // mode, and both add buttons read the text field.
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v1) {
                if (v1 == vSend) {
                    send();
                } else if (v1 == vSetting) {
                    isEditMode = true;
                    changeMode();
                } else if (v1 == vSettingClose) {
                    isEditMode = false;
                    changeMode();
                } else if (v1 == vSettingOk) {
                    isEditMode = false;
                    changeMode();
                } else if (v1 == vSettingAdd) {
                    // 添加
                    add();
                } else if (v1 == vNull) {
                    // 添加
                    add();
                }
            }
        }, vSend, vSetting, vSettingAdd, vSettingClose, vSettingOk, vNull);

        dataList = new ArrayList<>();
        selectList = new ArrayList<>();
        // Shared by every row's delete button and reads the row's item from the view tag; the item
        // is deleted only after the dialog reports action 3.
        final OnClickDelayed clickDel = new OnClickDelayed() {
            @Override
            public void click(View view) {
                ModeChangYongYu oItem = (ModeChangYongYu) view.getTag();
                if (oItem != null) {
                    MessageDialogUtil.showMessageCenter(baseAct, "确认删除",
                            "取消", "删除",
                            new ProjMsgDialog.OnClick() {
                                @Override
                                public void onClick(ProjMsgDialog dialog, int action) {
                                    // 3: 点击了"删除"
                                    if (action == 3) {
                                        del(oItem);
                                    }
                                }
                            });
                }
            }
        };

        // Toggles the tapped item in or out of the selection, then rebinds all rows so their
        // activated state matches.
        final View.OnClickListener itemClick = v -> {
            ModeChangYongYu oItem = (ModeChangYongYu) v.getTag();
            if (oItem != null) {
                if (selectList.contains(oItem)) {
                    selectList.remove(oItem);
                } else {
                    selectList.add(oItem);
                }
                helpRecyclerView.notifyDataSetChanged();
            }
        };

        helpRecyclerView.setAdataer(dataList,
                new SimpleDelegationAdapter<ModeChangYongYu>(R.layout.wenzheng_toolview_changyongyu_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp holder, ModeChangYongYu oItem, int position) {
                TextView textView = (TextView) holder.getView(R.id.changyongyu_item_textview);
                textView.setTag(oItem);
                textView.setOnClickListener(itemClick);

                View vDel = holder.getView(R.id.changyongyu_item_del);
                vDel.setTag(oItem);
                vDel.setOnClickListener(clickDel);

                textView.setText(oItem.content);

                textView.setActivated(selectList.contains(oItem));

                // Delete buttons appear only in edit mode; changeMode rebinds the rows so this
                // takes effect.
                vDel.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            }
        });

        // Initial fetch, made once the adapter is attached to dataList.
        loadData();
    }

    private void add() {
        // Trimmed text is sent, so "  hello " is added as "hello"; whitespace-only input does
        // nothing beyond hiding the keyboard.
        String content = editText.getText().toString().trim();
        baseAct.hideInput();
        if (StringUtil.notNull(content)) {
            baseAct.showProgressDialog("正在添加");
            BackgroundThreadUtil.execute(() -> {
                BaseResponse<Object> bReq = ChangYongYuService.addMyChangYongYu(type, content);
                HandlerUtil.post(() -> {
                    baseAct.hideProgressDialog();
                    // The field is cleared whether or not the add succeeded.
                    editText.setText("");
                    // An errcode of 0 means success, and the list is then refetched to include the
                    // new phrase.
                    if (bReq.errcode == 0) {
                        loadData();
                    } else {
                        if (bReq.errmsg != null) {
                            LogUtil.showToast(bReq.errmsg);
                        } else {
                            LogUtil.showToast("添加失败");
                        }
                    }
                });
            });
        }
    }

    private void changeMode() {
        baseAct.hideInput();
        if (isEditMode) {
            vLayoutSetting.setVisibility(View.VISIBLE);
            vLayoutSend.setVisibility(View.GONE);
            editText.setEnabled(true);
        } else {
            vLayoutSetting.setVisibility(View.GONE);
            vLayoutSend.setVisibility(View.VISIBLE);
            editText.setEnabled(false);
        }
        // Rebinding all rows shows or hides their delete buttons for the new mode.
        helpRecyclerView.notifyDataSetChanged();
    }

    /**
     * 删除列表中的
     */
    private void del(ModeChangYongYu oItem) {

        // On success the item is dropped locally and the list is redrawn at once, then refetched;
        // on failure the list is left unchanged and a toast appears.
        baseAct.showProgressDialog("正在删除");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<Object> bReq = ChangYongYuService.delMyChangYongYu(oItem.id);
            HandlerUtil.post(() -> {
                baseAct.hideProgressDialog();
                if (bReq.errcode == 0) {
                    selectList.remove(oItem);
                    dataList.remove(oItem);
                    helpRecyclerView.notifyDataSetChanged();
                    loadData();
                } else {
                    if (bReq.errmsg != null) {
                        LogUtil.showToast(bReq.errmsg);
                    } else {
                        LogUtil.showToast("删除失败");
                    }
                }

            });
        });
    }

    private void exit() {
        // Detaches the panel before notifying the subclass; both the back button and send go
        // through here.
        viewGroup.removeView(mainView);
        onBack();
    }

    private void loadData() {
        // The selection is cleared immediately, before the fetch returns, so stale selections
        // cannot survive a refresh.
        selectList.clear();
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ModeChangYongYu>> bReq = ChangYongYuService.getChangYongYu(type);
            HandlerUtil.post(() -> {
                // The list is replaced on the main thread, right before the adapter is notified.
                dataList.clear();
                // Null data, such as from a failed request, leaves the list empty, and the
                // empty-state view is then shown.
                if (bReq.data != null) {
                    dataList.addAll(bReq.data);
                }
                helpRecyclerView.notifyDataSetChanged();

                if (dataList.size() == 0) {
                    vNull.setVisibility(View.VISIBLE);
                } else {
                    vNull.setVisibility(View.GONE);
                }
            });
        });
    }

    private void send() {
        // With nothing selected, send does nothing and the panel stays open.
        if (selectList.size() > 0) {
            // The order is exit (which calls onBack), then onSend, then clear. onSend receives the
            // live list, which is emptied right after it returns, so a receiver that keeps it must
            // copy it first.
            exit();
            onSend(selectList);
            selectList.clear();
        }
    }

    public void show() {
        // Each showing starts with an empty selection.
        if (selectList.size() > 0) {
            selectList.clear();
        }
        helpRecyclerView.notifyDataSetChanged();
        // A View can have only one parent, so show must not be called again until exit has removed
        // the panel.
        viewGroup.addView(mainView);
    }

    /**
     * Called after the panel has been removed and onBack has run.
     */
    public abstract void onSend(ArrayList<ModeChangYongYu> selectList);

    /**
     * Called after the panel has been removed from the container.
     */
    public abstract void onBack();
}
