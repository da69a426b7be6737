/*
 * Shows a prescription panel inside the given ViewGroup. The panel lists saved prescriptions as
 * chips. Tapping a chip loads that prescription's details into an editable field, and the edited
 * text is sent for the consultation identified by wenzhengId. show() starts loading the list and
 * attaches the view, and exit() detaches it and calls the subclass's onBack(). Only setMode
 * assigns the selection (selectId and selectMode), and send() and the chip highlighting both read
 * it. Network calls run through BackgroundThreadUtil, and their results are posted back to the
 * main thread with HandlerUtil before any view is touched.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.yaofang;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.androidview.adapter.SimpleFlowRecyclerViewHelp;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangData;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangSearchID;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangSend;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeIdName;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.YishengService;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class YaofangToolView {

    /**
     * Consultation id, passed with every send request.
     */
    private final String wenzhengId;
    private final BaseAct baseAct;
    private final ViewGroup viewGroup;
    private final View mainView;
    private final ArrayList<ModeIdName> adapterList;
    private final View vBack;
    private final View vNullView;
    private final EditText editText;
    /**
     * Set on entering onSend and cleared on the main thread when the response arrives, so repeated
     * taps cannot start a second send while one is in flight.
     */
    private boolean isSend = false;
    private final View vSend;

    public YaofangToolView(BaseAct baseAct, ViewGroup viewGroup, String wenzhengId) {
        this.wenzhengId = wenzhengId;
        this.baseAct = baseAct;
        this.viewGroup = viewGroup;
        LayoutInflater layoutInflater = LayoutInflater.from(baseAct);
        mainView = layoutInflater.inflate(R.layout.wenzheng_toolview_yaofang, viewGroup, false);
        adapterList = new ArrayList<>();

        vBack = mainView.findViewById(R.id.v_back);
        vBack.setOnClickListener(v -> exit());

        vSend = mainView.findViewById(R.id.toolview_yaofang_tv_send);
        vSend.setOnClickListener(new OnClickDelayed() {
            @Override
            public void click(View v) {
                send();
            }
        });

        vNullView = mainView.findViewById(R.id.toolview_yaofang_tv_null);

        editText = mainView.findViewById(R.id.toolview_yaofang_et_input);

        RecyclerView recylerView = mainView.findViewById(R.id.toolview_RecyclerView);

        simpleFlowRecyclerViewHelp = new SimpleFlowRecyclerViewHelp(recylerView);

        // One listener is shared by all chips and reads the item from the tag set in convert.
        // Tapping the chip already selected clears the editor and the selection. Tapping any other
        // chip loads that prescription.
        View.OnClickListener searchClick = new OnClickDelayed() {
            @Override
            public void click(View v) {
                ModeIdName mode = (ModeIdName) v.getTag();
                if (mode != null) {
                    if (selectId != null && selectId.equals(mode.id)) {
                        editText.setText("");
                        selectId = null;
                        selectMode = null;
                    } else {
                        getChufangById(mode.id);
                    }
                }
            }
        };

        simpleFlowRecyclerViewHelp.setAdataer(adapterList, new SimpleDelegationAdapter<ModeIdName>(R.layout.yisheng_flow_chufang_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp holder, ModeIdName modelItem, int position) {
                ImageView img = (ImageView) holder.getView(R.id.v_del);
                img.setVisibility(View.GONE);

                TextView txt = (TextView) holder.getView(R.id.zixunls_txt);
                txt.setText(modelItem.name);
                txt.setTag(modelItem);
                txt.setOnClickListener(searchClick);
                // Highlights the chip whose id equals selectId. setMode calls
                // notifyDataSetChanged, so the highlight moves to the new selection.
                txt.setActivated(selectId != null && selectId.equals(modelItem.id));
            }
        });
    }

    SimpleFlowRecyclerViewHelp simpleFlowRecyclerViewHelp;

    private void exit() {
        viewGroup.removeView(mainView);
        onBack();
    }

    public abstract void onBack();

    public void show() {
        loadAllSaveChufang();
        viewGroup.addView(mainView);
    }

    /**
     * Static, so it is shared by all panels and kept after a panel closes. Access is synchronized
     * because background lookups write to it while the main thread reads it.
     */
    private static final HashMap<String, ModeChufangSearchID> cacheMapChufangIds = new HashMap<>();
    private ModeChufangSearchID selectMode;
    private String selectId;

    /**
     * On a cache hit the selection changes at once. On a miss the lookup runs in the background
     * and caches only non-null data with errcode 0, then posts setMode. Any other outcome changes
     * nothing and shows no message. If chip A is tapped and then chip B before A's result arrives,
     * whichever result posts last becomes the selection.
     */
    private void getChufangById(String id) {
        ModeChufangSearchID mode;
        synchronized (cacheMapChufangIds) {
            mode = cacheMapChufangIds.get(id);
        }
        if (mode != null) {
            setMode(mode, id);
            return;
        }
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeChufangSearchID> response = YishengService.searchChufangByID(id);
            if (response != null && response.errcode == 0) {
                ModeChufangSearchID mode2 = response.data;
                if (mode2 != null) {
                    synchronized (cacheMapChufangIds) {
                        cacheMapChufangIds.put(id, mode2);
                    }
                    HandlerUtil.post(() -> {
                        setMode(response.data, id);
                    });
                }
            }
        });
    }

    private void setMode(ModeChufangSearchID mode, String id) {
        selectMode = mode;
        selectId = id;
        // The prescription's compose text becomes the editable content, and whatever the user
        // leaves there is what gets sent.
        editText.setText(mode.compose);
        simpleFlowRecyclerViewHelp.notifyDataSetChanged();
    }

    private void loadAllSaveChufang() {
        // The list is cleared and refilled on the main thread right before the adapter is
        // notified.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<ModeIdName>> response = YishengService.getSaveChuFangList();
            HandlerUtil.post(() -> {
                adapterList.clear();
                if (response.data != null) {
                    adapterList.addAll(response.data);
                }
                // The empty-state view is shown only when the refreshed list has zero items.
                if (adapterList.size() == 0) {
                    vNullView.setVisibility(View.VISIBLE);
                } else {
                    vNullView.setVisibility(View.GONE);
                }
                simpleFlowRecyclerViewHelp.notifyDataSetChanged();
            });
        });
    }

    private void send() {
        // Both a selected prescription and non-blank trimmed text are required; otherwise a toast
        // explains what is missing.
        if (selectMode != null) {
            String content = editText.getText().toString().trim();
            if (content.length() > 0) {
                // Name, duration and type come from the loaded prescription, while the dosage is
                // the user's edited text.
                onSend(selectMode.name, content, selectMode.duration, selectMode.type);
                // The panel stays open while the request and progress dialog carry on through
                // baseAct, and closes once the server reports success.
            } else {
                LogUtil.showToast("请输入处方内容");
            }
        } else {
            LogUtil.showToast("请先选择一个处方");
        }
    }

    private void onSend(String name, String compose, String duration, int type) {

        if (isSend) {
            return;
        }

        isSend = true;
        ModeChufangSend modeChufangSend = new ModeChufangSend();
        modeChufangSend.prescriptions = new ArrayList<>();
        ModeChufangData modeChufangData = new ModeChufangData();
        modeChufangData.type = type;
        modeChufangData.duration = duration;
        modeChufangData.dosage = compose;
        modeChufangData.preName = name;
        // selectId is assigned together with selectMode in setMode, so the id matches the
        // prescription whose fields are used above.
        modeChufangData.prescriptionId = selectId;

        modeChufangSend.prescriptions.add(modeChufangData);

        baseAct.showProgressDialog("正在发送处方");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse res = YishengService.sendChufang(modeChufangSend, wenzhengId);
            HandlerUtil.post(() -> {
                baseAct.hideProgressDialog();
                isSend = false;
                // On success, onSendSuccess runs before exit, so the subclass gets onSendSuccess
                // first and then onBack. On failure the panel stays open with its text and
                // selection intact, and because isSend is already false the user can retry.
                if (res.errcode == 0) {
                    onSendSuccess();
                    exit();
                } else {
                    if (res.errmsg != null) {
                        LogUtil.showToast(res.errmsg);
                    } else {
                        LogUtil.showToast("处方发送失败");
                    }
                }
            });
        });
    }

    public abstract void onSendSuccess();
}
