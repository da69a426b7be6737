/*
 * Builds and sends a list of ModeChufangData entries for the reservation id passed in the
 * "wenzhengID" extra, using YishengService.sendChufang. InputHelp owns the edited list
 * (chufangList), its RecyclerView copy (dataList) and modeMap, which holds each entry's typed
 * name, text and usage in a CacheMode keyed by the entry object. SearchHelp queries the service by
 * name, and a picked result goes through showSearchRes into InputHelp.addNewChufang; FirstViewHelp
 * offers the first add-or-search choice. Network calls run on BackgroundThreadUtil and post their
 * results back through HandlerUtil before touching lists or views. Search history is stored per
 * user as JSON in PrefsUtil.
 */
package com.lanrazo.new_pedicure.activity.yishen.chufang;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.permission.PrefsUtil;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.androidview.adapter.SimpleFlowRecyclerViewHelp;
import com.comm.help.OnItemClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangData;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangSearch;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangSearchID;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangSend;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.YishengService;

import java.util.ArrayList;
import java.util.HashMap;

public class ChufangEditSendAct extends BaseActHelp {
    /**
     * Request code passed by both open helpers, so the caller can match the RESULT_OK that send()
     * sets after a successful request.
     */
    public static final int req_code = 20011;
    /**
     * Read from the intent in initView, which closes the activity when it is null; send() copies
     * it into every entry and also passes it to the service call.
     */
    private String fromReservationId;

    HelpTitleView helpTitleView;
    public SearchHelp searchHelp;
    public InputHelp inputHelp;
    public FirstViewHelp firstViewHelp;
    public DialogSaveChufang dialogSaveChufang;
    private final boolean hideTip = false;
    private final boolean showWriteTip = false;

    /**
     * Results of InputHelp.getChufangById keyed by id. It is written only on the main thread and
     * never cleared, so a repeated id skips the network call for as long as the activity lives.
     */
    HashMap<String, ModeChufangSearchID> cacheMapChufangIds = new HashMap<>();

    /**
     * Opens the editor for a reservation id; the result comes back to the caller under req_code.
     */
    public static void open(BaseAct act, String wenzhengID) {
        Intent intent = new Intent();
        intent.putExtra("wenzhengID", wenzhengID);
        BaseAct.open(act, ChufangEditSendAct.class, intent, req_code);
    }

    /**
     * Same as open, plus the "openSave" flag, which makes initView add a blank type-0 entry and
     * open the saved-list window after a delay.
     */
    public static void openBySave(BaseAct act, String wenzhengID) {
        Intent intent = new Intent();
        intent.putExtra("wenzhengID", wenzhengID);
        intent.putExtra("openSave", true);
        BaseAct.open(act, ChufangEditSendAct.class, intent, req_code);
    }

    /**
     * Blank entry of type 0. addNewChufang puts type 0 at the top of the list, and
     * clickListenerAdd and isHaveChufang both look for type 0.
     */
    private ModeChufangData getInitModeFang() {
        ModeChufangData modeChufangData = new ModeChufangData();
        modeChufangData.type = 0;
        return modeChufangData;
    }

    /**
     * Blank entry of type 1. addNewChufang either appends it or merges it into a blank last entry
     * of the same type.
     */
    private ModeChufangData getInitModeYao() {
        ModeChufangData modeChufangData = new ModeChufangData();
        modeChufangData.type = 1;
        return modeChufangData;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yisheng_chufang_edit_send;
    }

    private View vSearch;
    private View vInput;
    private View vSaveList;

    @Override
    public void initView() {
        // Without the reservation id nothing can be sent, so a toast is shown and the activity
        // finishes before any helper is built; the helper fields then stay null.
        fromReservationId = getIntent().getStringExtra("wenzhengID");
        if (fromReservationId == null) {
            LogUtil.showToast("数据异常");
            finish();
            return;
        }

        setBlackStateFont(mActivity);
        setStatusBarColor(mActivity, R.color.white_sec);
        UmengHelp.event(mActivity, "处方");

        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> exit());
        helpTitleView.textViewRight.setOnClickListener(v -> send());

        // Construction order matters. Each helper looks up its own views in its constructor, and
        // the row-binding code and the callbacks reach the other helpers through these outer
        // fields, so all of them must exist before the first click or bind.
        searchHelp = new SearchHelp();
        inputHelp = new InputHelp();
        firstViewHelp = new FirstViewHelp();
        dialogSaveChufang = new DialogSaveChufang(this);

        vInput = findViewById(R.id.chufang_edit_v_write);
        vSearch = findViewById(R.id.chufang_edit_v_search);
        vSaveList = findViewById(R.id.chufang_edit_v_save);
        vInput.setOnClickListener(v -> showWriteView());
        vSearch.setOnClickListener(v -> showSearchView());
        vSaveList.setOnClickListener(v -> showSaveList());

        // Clears dataList and copies in chufangList, which is still empty at this point, so the
        // list starts with no rows.
        inputHelp.loadData();

        // Starts the load of saved entries up front, so the list window opened by showSaveList has
        // data to show.
        dialogSaveChufang.loadAllSaveChufang();

        ImageView img = findViewById(R.id.img_first);
        FrameLayout fl = findViewById(R.id.img_first_layout);
        // On first run (the preference defaults to true) six guide images are shown, one per tap.
        // After the sixth tap firstImageIndex becomes 6, which equals imgIds.length, so the
        // overlay hides, the flag is saved as false and the first-choice panel appears. Later runs
        // show the panel directly.
        if (SharedPreferencesUtil.getBoolean(mActivity, "ChufangEditSendAct_first", true)) {
            int[] imgIds = new int[]{
                    R.mipmap.img_first_chufang_1,
                    R.mipmap.img_first_chufang_2,
                    R.mipmap.img_first_chufang_3,
                    R.mipmap.img_first_chufang_4,
                    R.mipmap.img_first_chufang_5,
                    R.mipmap.img_first_chufang_6,
            };
            firstImageIndex = 0;
            fl.setVisibility(View.VISIBLE);
            img.setImageResource(imgIds[firstImageIndex]);
            img.setOnClickListener(v -> {
                firstImageIndex++;
                if (firstImageIndex >= imgIds.length) {
                    fl.setVisibility(View.GONE);
                    SharedPreferencesUtil.save(mActivity, "ChufangEditSendAct_first", false);
                    firstViewHelp.show();
                    return;
                }
                img.setImageResource(imgIds[firstImageIndex]);
            });
        } else {
            firstViewHelp.show();
        }
        // For the openSave entry, a blank type-0 entry is added and the panel hidden at once. The
        // saved list opens 1500 ms later on the main thread.
        if (getIntent().getBooleanExtra("openSave", false)) {
            inputHelp.addNewChufang(getInitModeFang());
            firstViewHelp.hide();
            HandlerUtil.postDelayed(() -> {
                showSaveList();
            }, 1500);
        }
    }

    /**
     * Kept as a field rather than a local variable, so the image click lambda can increment it
     * across taps.
     */
    private int firstImageIndex = 0;

    /**
     * Blocks a second send while a request is in flight. It is reset on the main thread when the
     * response arrives, whatever the outcome.
     */
    private boolean isSend = false;

    /**
     * Checks every entry, writes its CacheMode text into the entry and posts the whole list. One
     * incomplete entry aborts the send with a toast, before any request is made and with isSend
     * still false.
     */
    private void send() {
        if (isSend) {
            return;
        }

        ArrayList<ModeChufangData> chufangList = inputHelp.chufangList;
        ArrayList<ModeChufangData> tempList = new ArrayList<>();

        for (ModeChufangData chufang : chufangList) {
            // Reads the typed values through modeMap rather than from the entry. Every
            // addNewChufang path creates a CacheMode for the entries it adds, so this lookup
            // depends on entries only entering chufangList through that method.
            ChufangEditItemHelp.CacheMode cacheMode = inputHelp.getModeMap().get(chufang);
            if (cacheMode.sText == null || cacheMode.sText.length() == 0
                    || cacheMode.sYongliang == null || cacheMode.sYongliang.length() == 0) {
                LogUtil.showToast("您还有处方未填写完整");
                return;
            }

            // These writes change the list's own objects in place, so the typed values remain on
            // the entries even if the request later fails. sText fills both dosage and preName,
            // and sYongliang fills duration.
            chufang.reservationId = fromReservationId;
            chufang.prescriptionId = null;
            chufang.dosage = cacheMode.sText.toString();
            if (cacheMode.sText != null)
                chufang.preName = cacheMode.sText.toString();
            chufang.duration = cacheMode.sYongliang.toString();
            tempList.add(chufang);
        }

        // An empty chufangList ends here silently, with no request and no message.
        if (tempList.size() <= 0)
            return;

        isSend = true;

        ModeChufangSend send = new ModeChufangSend();
        send.prescriptions = tempList;

        showProgressDialog("正在发送处方");
        // The request runs off the main thread. Only a non-null response with errcode 0 sets
        // RESULT_OK and closes the screen; any other outcome just dismisses the progress dialog
        // and leaves the list intact, so the user can tap send again.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse baseResponse = YishengService.sendChufang(send, fromReservationId);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                isSend = false;
                if (baseResponse != null && baseResponse.errcode == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        });
    }

    /**
     * Shows the search layout and hides the list. showAddDialog is true, but InputHelp.show opens
     * the add dialog only when show is also true, so no dialog appears here.
     */
    private void showSearchView() {
        searchHelp.show(true);
        inputHelp.show(false, true);
    }

    /**
     * Hides search, shows the list, then runs the add listener directly. The null view is never
     * read by that listener, which appends a type-1 entry when a type-0 entry exists and otherwise
     * opens the type chooser.
     */
    private void showWriteView() {
        inputHelp.isShow();
        searchHelp.show(false);
        inputHelp.show(true, true);
        inputHelp.clickListenerAdd.onClick(null);
    }

    /**
     * Shows the list without the add prompt, then opens the saved-entries window anchored to the
     * activity's root view.
     */
    private void showSaveList() {
        searchHelp.show(false);
        inputHelp.show(true, false);
        dialogSaveChufang.showSaveChufangListPopwindow(mActivity.newRootView);
    }

    /**
     * Keeps the entries being edited. chufangList is the source of truth; dataList is only the
     * adapter's copy, rebuilt by loadData. modeMap holds the editable text per entry and is the
     * place send() reads from.
     */
    public class InputHelp {
        // 已记录的处方
        ArrayList<Object> dataList;
        ArrayList<ModeChufangData> chufangList;
        RecyclerView recyclerView;
        HelpRecyclerView helpRecyclerView;
        public View.OnClickListener clickListenerAdd;
        private final DialogSelectAdd dialogSelectAdd;
        private final HashMap<ModeChufangData, ChufangEditItemHelp.CacheMode> modeMap;

        public InputHelp() {
            ModeChufangData modeChufangData = new ModeChufangData();
            modeChufangData.type = 0;
            // The two choices of the type chooser each create a blank entry of their type and pass
            // it through addNewChufang, so they follow the same placement rules as every other
            // add.
            dialogSelectAdd = new DialogSelectAdd(mActivity, new DialogSelectAdd.SelectCallBack() {
                @Override
                public void addFang() {
                    ModeChufangData data = getInitModeFang();
                    addNewChufang(data);
                }

                @Override
                public void addYao() {
                    ModeChufangData data = getInitModeYao();
                    addNewChufang(data);
                }
            });

            chufangList = new ArrayList<>();
            dataList = new ArrayList<>();
            recyclerView = findViewById(R.id.chuang_edit_layout_write);
            helpRecyclerView = new HelpRecyclerView(mActivity);
            helpRecyclerView.recyclerView = recyclerView;
            helpRecyclerView.initView(mActivity);

            modeMap = new HashMap<>();

            // Save button on each row; the row's entry arrives as the view tag. The trimmed text
            // and the trimmed usage must each pass StringUtil.notNull, otherwise a toast is shown
            // and nothing happens. Only then is DialogInputName shown with both values and the
            // entry type.
            View.OnClickListener clickSave = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideInput();
                    ModeChufangData tag = (ModeChufangData) v.getTag();
                    if (tag == null)
                        return;

                    ChufangEditItemHelp.CacheMode cacheMode = modeMap.get(tag);
                    CharSequence text = cacheMode.sText;
                    String chufang = text == null ? "" : text.toString().trim();
                    if (!StringUtil.notNull(chufang)) {
                        LogUtil.showToast("请输入内容");
                        return;
                    }
                    CharSequence yongliang = cacheMode.sYongliang;
                    String yong = yongliang == null ? "" : yongliang.toString().trim();
                    if (!StringUtil.notNull(yong)) {
                        LogUtil.showToast("请输入用法用量");
                        return;
                    }

                    DialogInputName dialogInputName = new DialogInputName(ChufangEditSendAct.this);
                    dialogInputName.show(chufang, yong, tag.type);
                }
            };

            // Add button behaviour. As soon as any type-0 entry is found in dataList, a blank
            // type-1 entry is added directly; the type chooser opens only when there is none.
            // Example: [type 0] appends a type 1, while [] or [type 1] opens the chooser.
            clickListenerAdd = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.hideInput();
                    if (dataList.size() > 0) {
                        for (Object o : dataList) {
                            if (o instanceof ModeChufangData) {
                                ModeChufangData data = (ModeChufangData) o;
                                if (data.type == 0) {
                                    addNewChufang(getInitModeYao());
                                    return;
                                }
                            }
                        }
                    }
                    dialogSelectAdd.showDialog(mActivity.newRootView);
                }
            };

            // Delete button. If the entry's CacheMode holds any usage, text or name, a
            // confirmation is shown and the entry is removed only when the dialog reports type 3.
            // An entry with no CacheMode, or with all three fields empty, is removed at once. In
            // both cases loadData refreshes the rows.
            View.OnClickListener clickDel = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModeChufangData tag = (ModeChufangData) v.getTag();
                    if (tag == null)
                        return;

                    ChufangEditItemHelp.CacheMode cacheMode = modeMap.get(tag);
                    if (cacheMode != null
                            && (cacheMode.sYongliang != null && cacheMode.sYongliang.length() > 0
                                || cacheMode.sText != null && cacheMode.sText.length() > 0
                                || cacheMode.sName != null && cacheMode.sName.length() > 0)) {
                        MessageDialogUtil.showMessageCenter(mActivity, "是否删除这条处方", "否", "是", new ProjMsgDialog.OnClick() {
                            @Override
                            public void onClick(ProjMsgDialog dialog, int type) {
                                if (type == 3) {
                                    chufangList.remove(tag);
                                    loadData();
                                }
                            }
                        });
                        return;
                    }
                    chufangList.remove(tag);
                    loadData();
                }
            };

            // Single row type: every ModeChufangData in dataList is bound with the same layout.
            helpRecyclerView.setAdataer(dataList, new BaseDelegationAdapter<ModeChufangData>() {
                @Override
                public boolean isForViewType(Object item, int position) {
                    return item instanceof ModeChufangData;
                }

                @Override
                public BaseRecyclerHolder<ModeChufangData> onCreateViewHolder(ViewGroup parent) {
                    return new BaseRecyclerHolder<ModeChufangData>(parent, R.layout.yisheng_chufang_edit_item) {
                        @Override
                        public void onBindViewHolder(BaseRecyclerHolder.ViewHelp holder, ModeChufangData item, int position) {
                            final View itemView = holder.getView(R.id.item_view);
                            // The ChufangEditItemHelp is built once per row view and kept in the
                            // view's tag, so a recycled row rebinds the new entry instead of
                            // creating another helper.
                            ChufangEditItemHelp tag = (ChufangEditItemHelp) itemView.getTag();
                            if (tag == null) {
                                tag = new ChufangEditItemHelp(itemView);
                                itemView.setTag(tag);
                            }
                            // If no add path created a CacheMode for this entry, one is made on
                            // its first bind. The delete and save buttons get the entry as their
                            // tag, so the shared listeners know which row was clicked.
                            ChufangEditItemHelp.CacheMode cacheMode = inputHelp.getModeMap().get(item);
                            if (cacheMode == null) {
                                cacheMode = new ChufangEditItemHelp.CacheMode();
                                inputHelp.getModeMap().put(item, cacheMode);
                            }
                            tag.setData(item, cacheMode);

                            View vDel = holder.getView(R.id.v_del);
                            vDel.setTag(item);
                            vDel.setOnClickListener(clickDel);

                            View vSave = holder.getView(R.id.chufang_edit_item_v_save);
                            vSave.setTag(item);
                            vSave.setOnClickListener(clickSave);
                            vSave.setVisibility(View.VISIBLE);
                        }
                    };
                }
            });
        }

        public HashMap<ModeChufangData, ChufangEditItemHelp.CacheMode> getModeMap() {
            return modeMap;
        }

        public boolean isShow() {
            return recyclerView.getVisibility() == View.VISIBLE;
        }

        public void show(boolean show, boolean showAddDialog) {
            // The title's right button, which triggers send, follows the list's visibility. The
            // add chooser opens only when the list is being shown, the caller asks for it, and
            // chufangList is empty.
            helpTitleView.textViewRight.setVisibility(show ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (chufangList.size() == 0 && show && showAddDialog) {
                dialogSelectAdd.showDialog(mActivity.newRootView);
            }
        }

        /**
         * Public entry to the private loadData for callers outside this class.
         */
        public void reloadData() {
            loadData();
        }

        /**
         * Rebuilds dataList from chufangList. A change to chufangList does not appear on screen
         * until this runs.
         */
        private void loadData() {
            dataList.clear();
            dataList.addAll(chufangList);
            helpRecyclerView.notifyDataSetChanged();
        }

        /**
         * Placement rules. With an empty list, the entry becomes the only element, with a
         * CacheMode copied from its fields. Otherwise type 0 is inserted at index 0. Any other
         * type is either merged into the last entry, when that entry has the same type and blank
         * text and usage (its CacheMode takes the new values and the new object is dropped), or
         * appended. Example: [blank type 1] plus a type 1 with dosage "x" stays one row, now with
         * text "x".
         */
        public void addNewChufang(ModeChufangData data) {
            if (chufangList.size() > 0) {
                if (data.type == 0) {
                    chufangList.add(0, data);
                    initCacheForData(ChufangEditSendAct.this, data);
                } else {
                    // This expects the last entry to already have a CacheMode, which initCacheMode
                    // gives it from the data's dosage and duration; a null sText or sYongliang
                    // counts as blank.
                    ModeChufangData morenModeData = chufangList.get(chufangList.size() - 1);
                    ChufangEditItemHelp.CacheMode cacheMode = modeMap.get(morenModeData);
                    CharSequence sText = cacheMode.sText;
                    String text = sText == null ? "" : sText.toString().trim();
                    CharSequence sYongliang = cacheMode.sYongliang;
                    String toString = sYongliang == null ? "" : sYongliang.toString().trim();
                    if (morenModeData.type == data.type && !StringUtil.notNull(text) && !StringUtil.notNull(toString)) {
                        cacheMode.sYongliang = data.duration;
                        cacheMode.sText = data.dosage;
                        cacheMode.sName = data.preName;
                    } else {
                        chufangList.add(data);
                        initCacheForData(ChufangEditSendAct.this, data);
                    }
                }
            } else {
                ChufangEditItemHelp.CacheMode cacheMode = new ChufangEditItemHelp.CacheMode();
                cacheMode.sYongliang = data.duration;
                cacheMode.sText = data.dosage;
                cacheMode.sName = data.preName;
                modeMap.put(data, cacheMode);
                chufangList.add(data);
            }
            loadData();

            // The scroll waits 200 ms so the rows from notifyDataSetChanged exist first. It goes
            // to the top for type 0, which was inserted there, and to the last row otherwise.
            HandlerUtil.postDelayed(() -> {
                if (data.type == 0) {
                    helpRecyclerView.scrollToPos(0);
                } else {
                    helpRecyclerView.scrollToPos(dataList.size() - 1);
                }
            }, 200);
        }

        /**
         * Looks up an entry by id, using cacheMapChufangIds when possible. Otherwise it fetches in
         * the background; only errcode 0 with non-null data is cached and applied on the main
         * thread, and any other response is dropped without a message. Both paths end in
         * showSearchRes through applySearchId.
         */
        public void getChufangById(String id) {
            ModeChufangSearchID cache = cacheMapChufangIds.get(id);
            if (cache != null) {
                applySearchId(ChufangEditSendAct.this, cache);
                return;
            }

            BackgroundThreadUtil.execute(() -> {
                BaseResponse baseResponse = YishengService.searchChufangByID(id);
                if (baseResponse != null && baseResponse.errcode == 0 && baseResponse.data != null) {
                    HandlerUtil.post(() -> {
                        cacheMapChufangIds.put(id, (ModeChufangSearchID) baseResponse.data);
                        applySearchId(ChufangEditSendAct.this, (ModeChufangSearchID) baseResponse.data);
                    });
                }
            });
        }
    }

    /**
     * Static bridges to private members, with the activity passed in explicitly; the helper
     * classes call these.
     */
    public static void initCacheForData(ChufangEditSendAct act, ModeChufangData data) {
        act.initCacheMode(data);
    }

    public static ModeChufangData createFangMode(ChufangEditSendAct act) {
        return act.getInitModeFang();
    }

    public static ModeChufangData createYaoMode(ChufangEditSendAct act) {
        return act.getInitModeYao();
    }

    /**
     * Reuses the entry's CacheMode or creates one, then overwrites all three fields from the
     * entry's own values, so text already typed into a reused CacheMode is replaced.
     */
    private void initCacheMode(ModeChufangData item) {
        ChufangEditItemHelp.CacheMode cacheMode = inputHelp.getModeMap().get(item);
        if (cacheMode == null) {
            cacheMode = new ChufangEditItemHelp.CacheMode();
            inputHelp.getModeMap().put(item, cacheMode);
        }
        cacheMode.sYongliang = item.duration;
        cacheMode.sText = item.dosage;
        cacheMode.sName = item.preName;
    }

    /**
     * Search screen with two modes. isSearchChufang true queries the service with true and keeps
     * its history in searchListFang; false uses false and searchListYao. dataList backs the
     * results ListView, and searchListAdapter is the history currently shown, copied from the list
     * for the current mode.
     */
    public class SearchHelp {
        View vSelectLayout;
        TextView tvTypeSelect, tvTypeSelectSec;
        boolean isSearchChufang = true;

        View historyView, historyDel;
        SimpleFlowRecyclerViewHelp simpleFlowRecyclerViewHelp;

        View searchLayout;
        EditText etInput;
        View vClear;
        ListView listView;
        ArrayList<ModeChufangSearch> dataList;
        ArrayList<ModeChufangSearch> dataListChufang;
        ArrayList<ModeChufangSearch> dataListZhongChengyao;
        ArrayList<String> searchListFang;
        ArrayList<String> searchListYao;
        ArrayList<String> searchListAdapter;
        CommonAdapter<ModeChufangSearch> adapter;

        public SearchHelp() {
            vSelectLayout = findViewById(R.id.chuang_edit_lv_select);
            tvTypeSelect = findViewById(R.id.chuang_edit_tv_select);
            tvTypeSelectSec = findViewById(R.id.chuang_edit_tv_select_sec);
            isSearchChufang = true;
            tvTypeSelect.setText("中药处方");
            tvTypeSelectSec.setText("中成药");

            historyView = findViewById(R.id.search_history_layout);
            historyDel = findViewById(R.id.search_history_del);
            // Clearing history empties only the current mode's list, on dialog type 3, but saves
            // both lists. It then recopies the shown history and refreshes the chips.
            historyDel.setOnClickListener(v -> {
                MessageDialogUtil.showMessageCenter(mActivity, "是否清空历史记录?", "否", "是", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog dialog, int type) {
                        if (type == 3) {
                            if (isSearchChufang) {
                                searchListFang.clear();
                            } else {
                                searchListYao.clear();
                            }
                            saveSearchHistory(searchListFang, searchListYao);
                            refreshHistory(SearchHelp.this);
                            simpleFlowRecyclerViewHelp.notifyDataSetChanged();
                        }
                    }
                });
            });

            // One listener serves three views. Tapping the open dropdown closes it, the first
            // label toggles it, and the second label switches the mode, swaps the two labels and
            // the hint, and reloads that mode's history.
            addClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == vSelectLayout) {
                        vSelectLayout.setVisibility(View.GONE);
                        return;
                    }
                    if (v == tvTypeSelect) {
                        hideInput();
                        boolean visible = vSelectLayout.getVisibility() == View.VISIBLE;
                        if (visible) {
                            vSelectLayout.setVisibility(View.GONE);
                        } else {
                            vSelectLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    if (v == tvTypeSelectSec) {
                        // Clearing the text runs the watcher while the old mode is still set,
                        // which clears results and shows the old history. The refreshHistory call
                        // after the flip then replaces it with the new mode's history.
                        etInput.setText("");
                        vSelectLayout.setVisibility(View.GONE);
                        if (isSearchChufang) {
                            isSearchChufang = false;
                            tvTypeSelect.setText("中成药");
                            tvTypeSelectSec.setText("中药处方");
                            etInput.setHint("输入中成药名");
                            refreshHistory(SearchHelp.this);
                        } else {
                            isSearchChufang = true;
                            tvTypeSelect.setText("中药处方");
                            tvTypeSelectSec.setText("中成药");
                            etInput.setHint("输入处方名");
                            refreshHistory(SearchHelp.this);
                        }
                        return;
                    }
                }
            }, vSelectLayout, tvTypeSelect, tvTypeSelectSec);

            simpleFlowRecyclerViewHelp = new SimpleFlowRecyclerViewHelp((RecyclerView) findViewById(R.id.search_recyclerview));

            searchLayout = findViewById(R.id.chuang_edit_layout_search);
            etInput = findViewById(R.id.chuang_edit_et_search);
            vClear = findViewById(R.id.chuang_edit_et_clear);
            vClear.setVisibility(View.GONE);
            listView = findViewById(R.id._listview);
            // Every edit searches at once with the trimmed text; an empty string shows history
            // instead of sending a query.
            etInput.addTextChangedListener(new TextWatcherHelp() {
                @Override
                public void afterTextChanged(Editable s) {
                    vClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                    searchByText(SearchHelp.this, s.toString().trim());
                }
            });
            vClear.setOnClickListener(v -> {
                etInput.setText("");
            });

            dataList = new ArrayList<>();
            dataListChufang = new ArrayList<>();
            dataListZhongChengyao = new ArrayList<>();

            searchListFang = new ArrayList<>();
            searchListYao = new ArrayList<>();
            searchListAdapter = new ArrayList<>();

            // History is restored from JSON strings in prefs. A value that fails
            // StringUtil.notNull, or parses to null, leaves that list empty.
            String searchHistoryFang = getSearchHistoryFang();
            String searchHistoryYao = getSearchHistoryYao();
            if (StringUtil.notNull(searchHistoryFang)) {
                ArrayList<String> searchList = GsonUtil.jsonToList(searchHistoryFang, String.class);
                if (searchList != null) {
                    searchListFang.clear();
                    searchListFang.addAll(searchList);
                }
            }
            if (StringUtil.notNull(searchHistoryYao)) {
                ArrayList<String> searchList = GsonUtil.jsonToList(searchHistoryYao, String.class);
                if (searchList != null) {
                    searchListYao.clear();
                    searchListYao.addAll(searchList);
                }
            }

            adapter = new CommonAdapter<ModeChufangSearch>(mActivity, dataList, R.layout.yisheng_chufang_edit_item_search) {
                @Override
                public void convert(CommViewHolder holder, ModeChufangSearch item, int position) {
                    TextView tvName = (TextView) holder.getView(R.id.chufang_edit_item_search_tv_name);
                    TextView tvText = (TextView) holder.getView(R.id.chufang_edit_item_search_tv_text);
                    tvName.setText(item.name);
                    tvText.setText(item.dosage);
                }
            };
            listView.setAdapter(adapter);
            // Picking a result adds it to the editor first. Its name is then added to the current
            // mode's history and saved, unless the shown history already contains that name.
            listView.setOnItemClickListener(new OnItemClickDelayed() {
                @Override
                public void onItemClick(View view, int position) {
                    ModeChufangSearch data = dataList.get(position);
                    applySearch(ChufangEditSendAct.this, data);
                    if (!searchListAdapter.contains(data.name)) {
                        if (isSearchChufang) {
                            searchListFang.add(data.name);
                        } else {
                            searchListYao.add(data.name);
                        }
                        searchListAdapter.add(data.name);
                        saveSearchHistory(searchListFang, searchListYao);
                        refreshHistory(SearchHelp.this);
                        simpleFlowRecyclerViewHelp.notifyDataSetChanged();
                    }
                }
            });

            // History chips carry their text as the tag. Setting it into the input starts a new
            // search through the watcher, and the cursor moves to the end of the text.
            View.OnClickListener searchClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String textTag = (String) v.getTag();
                    if (textTag != null) {
                        etInput.setText(textTag);
                        etInput.setSelection(textTag.length());
                    }
                }
            };

            simpleFlowRecyclerViewHelp.setAdataer(searchListAdapter, new SimpleDelegationAdapter<String>(R.layout.yisheng_flow_text_item) {
                @Override
                public void convert(BaseRecyclerHolder.ViewHelp holder, String item, int position) {
                    TextView text = (TextView) holder.getView(R.id.zixunls_txt);
                    text.setText(item);
                    text.setTag(item);
                    text.setOnClickListener(searchClick);
                }
            });
            flusheHistoryView();
        }

        /**
         * Copies the current mode's history into the shown list and hides the delete button when
         * it is empty. It does not notify the flow adapter; the callers do that where they need a
         * redraw.
         */
        private void flusheHistoryView() {
            searchListAdapter.clear();
            if (isSearchChufang) {
                searchListAdapter.addAll(searchListFang);
            } else {
                searchListAdapter.addAll(searchListYao);
            }
            if (searchListAdapter.size() == 0) {
                historyDel.setVisibility(View.GONE);
            } else {
                historyDel.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Thin forwarders to flusheHistoryView and searchInput, taking the helper explicitly.
         */
        private void refreshHistory(SearchHelp mSearchHelp) {
            mSearchHelp.flusheHistoryView();
        }

        private void searchByText(SearchHelp mSearchHelp, String s) {
            mSearchHelp.searchInput(s);
        }

        /**
         * Empty text resets to the history view with no results. Otherwise history is hidden and
         * the query for the current mode is started; the results arrive later on the main thread.
         */
        private void searchInput(String s) {
            if (s.length() == 0) {
                dataList.clear();
                adapter.notifyDataSetChanged();
                flusheHistoryView();
                historyView.setVisibility(View.VISIBLE);
                simpleFlowRecyclerViewHelp.notifyDataSetChanged();
                return;
            }
            listView.setVisibility(View.VISIBLE);
            historyView.setVisibility(View.GONE);
            if (isSearchChufang) {
                getChufangByName(s);
            } else {
                getZhongChengyaoByName(s);
            }
        }

        /**
         * Replaces the results with the response, treating null as empty. With no results, history
         * is shown instead of the list. The caller calls adapter.notifyDataSetChanged afterwards.
         */
        private void showChufangList(ArrayList<ModeChufangSearch> dataList2) {
            dataListChufang.clear();
            if (dataList2 != null) {
                dataListChufang.addAll(dataList2);
            }
            dataList.clear();
            dataList.addAll(dataListChufang);
            if (dataListChufang.size() == 0) {
                historyView.setVisibility(View.VISIBLE);
                flusheHistoryView();
                listView.setVisibility(View.GONE);
            } else {
                historyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Same as showChufangList, using the second mode's buffer.
         */
        private void showZhongChengYaoList(ArrayList<ModeChufangSearch> dataList2) {
            dataListZhongChengyao.clear();
            if (dataList2 != null) {
                dataListZhongChengyao.addAll(dataList2);
            }
            dataList.clear();
            dataList.addAll(dataListZhongChengyao);
            if (dataListZhongChengyao.size() == 0) {
                historyView.setVisibility(View.VISIBLE);
                flusheHistoryView();
                listView.setVisibility(View.GONE);
            } else {
                historyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * First-mode query, with true and 1 as the extra arguments. A null response or non-zero
         * errcode leaves the previous results on screen. The cast expects data to be a list of
         * ModeChufangSearch.
         */
        public void getChufangByName(String name) {
            BackgroundThreadUtil.execute(() -> {
                BaseResponse baseResponse = YishengService.searchChufangByFull(name, true, 1);
                if (baseResponse != null && baseResponse.errcode == 0) {
                    HandlerUtil.post(() -> {
                        ArrayList<ModeChufangSearch> data = (ArrayList<ModeChufangSearch>) baseResponse.data;
                        showChufangList(data);
                        adapter.notifyDataSetChanged();
                    });
                }
            });
        }

        /**
         * Same query with false, used for the second mode.
         */
        public void getZhongChengyaoByName(String name) {
            BackgroundThreadUtil.execute(() -> {
                BaseResponse baseResponse = YishengService.searchChufangByFull(name, false, 1);
                if (baseResponse != null && baseResponse.errcode == 0) {
                    HandlerUtil.post(() -> {
                        showZhongChengYaoList((ArrayList<ModeChufangSearch>) baseResponse.data);
                        adapter.notifyDataSetChanged();
                    });
                }
            });
        }

        /**
         * Search and the send button are opposite: showing search hides send, and hiding search
         * shows it.
         */
        public void show(boolean show) {
            helpTitleView.textViewRight.setVisibility(show ? View.GONE : View.VISIBLE);
            searchLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public static void applySearch(ChufangEditSendAct act, ModeChufangSearch data) {
        act.showSearchRes(data);
    }

    public static void applySearchId(ChufangEditSendAct act, ModeChufangSearchID data) {
        act.showSearchRes(data);
    }

    public static void openSearchView(ChufangEditSendAct act) {
        act.showSearchView();
    }

    /**
     * Turns a search row into an entry. For type 0, isHaveChufang returns true whenever the list
     * already holds a type-0 entry, after filling it or offering to replace it, so a second type-0
     * entry is never added. A null usage becomes an empty duration.
     */
    private void showSearchRes(ModeChufangSearch data) {
        hideInput();
        if (data.type == 0) {
            if (isHaveChufang(data.name, data.dosage, data.usage)) {
                return;
            }
        }

        ModeChufangData item = new ModeChufangData();
        item.duration = data.usage;
        if (data.usage != null) item.duration = data.usage;
        else item.duration = "";
        item.preName = data.name;
        item.dosage = data.dosage;
        item.type = data.type;
        inputHelp.addNewChufang(item);

        // Returns to the list. The add chooser appears only if the list is still empty.
        inputHelp.show(true, true);
        searchHelp.show(false);
    }

    /**
     * Same flow for an id lookup: compose becomes the text, and duration is copied as is,
     * including null.
     */
    private void showSearchRes(ModeChufangSearchID data) {
        if (data.type == 0) {
            if (isHaveChufang(data.name, data.compose, data.duration)) {
                return;
            }
        }

        ModeChufangData item = new ModeChufangData();
        item.duration = data.duration;
        item.preName = data.name;
        item.dosage = data.compose;
        item.type = data.type;
        inputHelp.addNewChufang(item);

        inputHelp.show(true, true);
        searchHelp.show(false);
    }

    /**
     * Public so other classes can repeat the load of saved entries that initView starts.
     */
    public void reLoadAll() {
        dialogSaveChufang.loadAllSaveChufang();
    }

    // 点击加方
    public class FirstViewHelp {
        View vLayout, vAddFang, vAddYao, vSearch;
        /**
         * First-choice panel. Each of its three buttons adds a blank entry of its type or opens
         * search, then hides the panel. vLayout is registered too but has no branch, so tapping it
         * does nothing.
         */
        public FirstViewHelp() {
            vLayout = findViewById(R.id.chufang_layout_first);
            vAddFang = findViewById(R.id.chufang_layout_v_addfang);
            vAddYao = findViewById(R.id.chufang_layout_v_addyao);
            vSearch = findViewById(R.id.chufang_layout_v_search);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == vAddFang) {
                        inputHelp.addNewChufang(getInitModeFang());
                        hide();
                        return;
                    }
                    if (v == vAddYao) {
                        inputHelp.addNewChufang(getInitModeYao());
                        hide();
                        return;
                    }
                    if (v == vSearch) {
                        openSearchView(ChufangEditSendAct.this);
                        hide();
                        return;
                    }
                }
            };
            addClick(click, vLayout, vAddFang, vAddYao, vSearch);
        }

        public void show() {
            vLayout.setVisibility(View.VISIBLE);
        }

        public void hide() {
            vLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        exit();
        return true;
    }

    /**
     * Asks for confirmation only when the list has rows, and finishes only when the dialog reports
     * type 3.
     */
    private void exit() {
        if (inputHelp.dataList.size() > 0) {
            MessageDialogUtil.showMessageCenter(mActivity, "确认退出", "否", "是", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int type) {
                    if (type == 3) {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Stops at the first type-0 entry and returns true, so the caller adds nothing. When that
     * entry's text and usage are both empty, its CacheMode is overwritten directly. Otherwise a
     * replace dialog is shown and true is returned before the user answers, so cancelling also
     * adds nothing. It returns false only when no type-0 entry exists.
     */
    private boolean isHaveChufang(String name, String chufang, String text) {
        if (inputHelp.dataList.size() > 0) {
            for (Object o : inputHelp.dataList) {
                if (o instanceof ModeChufangData) {
                    ModeChufangData item = (ModeChufangData) o;
                    if (item.type == 0) {
                        // 如果已经有加入一个空白处方,直接替换这个处方内容
                        ChufangEditItemHelp.CacheMode cacheMode = inputHelp.getModeMap().get(item);
                        if (cacheMode == null) {
                            cacheMode = new ChufangEditItemHelp.CacheMode();
                            cacheMode.sName = name;
                            cacheMode.sText = chufang;
                            cacheMode.sYongliang = text;
                            inputHelp.helpRecyclerView.notifyDataSetChanged();
                            inputHelp.show(true, true);
                            searchHelp.show(false);
                            return true;
                        }
                        CharSequence sYongliang = cacheMode.sYongliang;
                        CharSequence sText = cacheMode.sText;
                        if ((sYongliang == null || sYongliang.length() == 0)
                                && (sText == null || sText.length() == 0)) {
                            cacheMode.sName = name;
                            cacheMode.sText = chufang;
                            cacheMode.sYongliang = text;
                            inputHelp.helpRecyclerView.notifyDataSetChanged();
                            inputHelp.show(true, true);
                            searchHelp.show(false);
                            return true;
                        }

                        ChufangEditItemHelp.CacheMode finalCacheMode = cacheMode;
                        MessageDialogUtil.showMessageCenter(mActivity, "您已经添加了一个处方,是否替换该处方内容?", "取消", "替换", new ProjMsgDialog.OnClick() {
                            @Override
                            public void onClick(ProjMsgDialog dialog, int type) {
                                if (type == 3) {
                                    finalCacheMode.sName = name;
                                    finalCacheMode.sText = chufang;
                                    finalCacheMode.sYongliang = text;
                                    inputHelp.helpRecyclerView.notifyDataSetChanged();
                                    inputHelp.show(true, true);
                                    searchHelp.show(false);
                                }
                            }
                        });
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getSearchHistoryFang() {
        // Keys are prefixed with LoginUserData.getLocalSaveUUID(), so each local user keeps
        // separate lists. The empty default means no history.
        return PrefsUtil.getString(LoginUserData.getLocalSaveUUID() + "_chufang_history_search_fang", "");
    }

    public static String getSearchHistoryYao() {
        return PrefsUtil.getString(LoginUserData.getLocalSaveUUID() + "_chufang_history_search_yao", "");
    }

    /**
     * Writes both lists as JSON on every history change. A null first list is stored as an empty
     * string.
     */
    public static void saveSearchHistory(ArrayList<String> searchListFang, ArrayList<String> searchListYao) {
        String fangList = "";
        if (searchListFang != null) {
            fangList = GsonUtil.objectToJson(searchListFang);
        }
        PrefsUtil.putString(LoginUserData.getLocalSaveUUID() + "_chufang_history_search_fang", fangList);

        String yaoList = "";
        if (searchListYao != null) {
            yaoList = GsonUtil.objectToJson(searchListYao);
        } else {
            yaoList = fangList;
        }
        PrefsUtil.putString(LoginUserData.getLocalSaveUUID() + "_chufang_history_search_yao", yaoList);
    }
}
