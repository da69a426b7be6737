/*
 * Lets a doctor invite selected patients to give feedback on their treatment. It loads the
 * question list from YishengService and shows each question as an editable row, and it shows the
 * chosen patients in a grid that ends with an add tile. The patient selection is read from
 * MemCacheUtil under the key passed to open, and the same keys are handed to
 * HuanzheFankuiUserAddAct, whose OK result makes this screen rebuild the grid. On 完成, sendServer
 * works on a background thread: questions left as loaded are sent by id, edited or new ones are
 * uploaded first to get ids, and the invitation goes out only when every question has an id. The
 * static mapCache links question text to id across instances, so a text uploaded once is not
 * uploaded again.
 */
package com.lanrazo.new_pedicure.activity.yishen.fankui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.TextWatcherHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeFankuiItem;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeFankuiList;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeHuanzheList;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.AbstractService;
import com.rentarex.YishengService;

import java.util.ArrayList;
import java.util.HashMap;

public class HuanzheFankuiYaoqingAct extends BaseActHelp {

    /**
     * Greeting shown above the questions; XXXX is replaced with the doctor name from the question
     * response in loadWentiData.
     */
    private final String tipstr = "您好！我是XXXX，感谢你对我的信任。现在我想请您简单反馈下本次的治疗效果，以便更好的为您提供治疗服务。";

    /**
     * Question text to question id, static so it outlives this screen: a question uploaded in one
     * send is reused by id in the next. It is written on the main thread in loadWentiData and on a
     * background thread in sendServer, hence each access locks on the map.
     */
    private static final HashMap<String,String> mapCache = new HashMap<>();

    /**
     * Both keys name entries in MemCacheUtil: selectKey holds the chosen patient list read in
     * initView, while allKey is only passed on to HuanzheFankuiUserAddAct.
     */
    public static void open(Context context,String allDataKey,String selectDataKey) {
        Intent intent = new Intent();
        intent.putExtra("allKey", allDataKey);
        intent.putExtra("selectKey", selectDataKey);
        BaseAct.open(context,HuanzheFankuiYaoqingAct.class,intent);
    }

    private CommonAdapter<ModeFankuiItem> wenTiAdapter;
    private ArrayList<ModeFankuiItem> wentiDataList;
    /**
     * Row bookkeeping for the question list, filled in the adapter's convert: meMap links an item
     * to the EditText showing it, etMap gives each recycled EditText its single watcher, and itMap
     * tells that watcher which list index the row shows now.
     */
    HashMap<ModeFankuiItem,EditText>meMap;
    HashMap<TextWatcherHelp,Integer>itMap;
    HashMap<EditText,TextWatcherHelp>etMap;

    private CommonAdapter<ModeHuanzheList> userAdapter;
    private ArrayList<ModeHuanzheList> userAdapterList;
    /**
     * Sentinel entry with userid ADD, appended last to userAdapterList by setUserListData and
     * drawn as the add-patient tile.
     */
    ModeHuanzheList addTagMode;
    //传递过来的数据
    private ArrayList<ModeHuanzheList> userDataList;
    String allDataKey;
    String selectDataKey;

    private TextView tvTip;

    /**
     * Fetches questions off the main thread and applies them on it. Each loaded item gets
     * inputText equal to its question, which sendServer reads as unchanged and sends by id. A null
     * response or null data leaves the list empty, and setWentiData then shows one blank row; a
     * missing doctorName closes the screen.
     */
    private void loadWentiData() {
        showProgressDialog("正在加载数据");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ModeFankuiList> response = YishengService.getFankuiWentiList();
            HandlerUtil.post(() -> {
                hideProgressDialog();
                wentiDataList.clear();
                if (response != null) {
                    if (response.data!=null) {
                        if (response.data.doctorName != null) {
                            tvTip.setText(tipstr.replace("XXXX", response.data.doctorName));
                            wentiDataList.addAll(response.data.list);
                            for (ModeFankuiItem item : wentiDataList) {
                                synchronized (mapCache) {
                                    // Server questions enter the cache too, so if typed text,
                                    // after the question-mark rule in sendServer, matches a loaded
                                    // question, its id is reused instead of uploading it again.
                                    mapCache.put(item.question,item.id);
                                }
                                item.inputText = item.question;
                            }
                        } else {
                            LogUtil.showToast("获取数据失败");
                            finish();
                        }
                    }
                }
                setWentiData();
            });
        });
    }

    /**
     * Checks run on the main thread in this order: at least one real patient, at least one filled
     * question, at least one patient id; only then does the network work start in the background.
     */
    private void sendServer() {
        // The grid list always holds the add tile, so a size of 1 means no patient is chosen.
        if (userAdapterList.size()<=1){
            LogUtil.showToast("请选择需要邀请的用户");
            return;
        }
        //判断是否有问题
        ArrayList<ModeFankuiItem>sendQuestions = new ArrayList<>();
        for (ModeFankuiItem item : wentiDataList){
            // Rows left blank are skipped rather than sent.
            if (StringUtil.notNull(item.inputText)){
                sendQuestions.add(item);
            }
        }
        if (sendQuestions.size()==0){
            LogUtil.showToast("请输入需要反馈的问题");
            return;
        }
        //获得患者id
        ArrayList<String>patientids = new ArrayList<>();
        // Patient ids come from userDataList, not the grid list, so the add tile is never
        // included; entries without a patientid are dropped.
        for (ModeHuanzheList m : userDataList){
            if (StringUtil.notNull(m.patientid)){
                patientids.add(m.patientid);
            }
        }
        // The screen closes with "已发送邀请" only once the invitation went out; a failure is told
        // and the screen stays, so the user can send again.
        if (patientids.size()>0){
            showProgressDialog("正在发送邀请");
            //更新问题库
            BackgroundThreadUtil.execute(()->{
                ArrayList<String>sendidlist = new ArrayList<>();
                ArrayList<String>updateidlist = new ArrayList<>();
                for (ModeFankuiItem item : sendQuestions){
                    // A question is sent by its id only when it came from the server and its row
                    // text still equals the loaded text; new rows have an empty question and so
                    // always take the upload path.
                    if (item.id!=null&&item.question!=null&&item.question.length()!=0&&item.question.equals(item.inputText)){
                        sendidlist.add(item.id);
                    }else {
                        String str = item.inputText;
                        // Example: 疼痛是否减轻 becomes 疼痛是否减轻?, while text already ending in ? or ？ is
                        // kept as is; both the cache lookup and the upload use this form.
                        if (!str.endsWith("?")&&!str.endsWith("？")){
                            str = str+"?";
                        }
                        updateidlist.add(str);

                        String id;
                        synchronized (mapCache) {
                            id = mapCache.get(str);
                        }
                        if (id!=null) {
                            //已经上传过
                            sendidlist.add(id);
                            continue;
                        }

                        //未上传需要上传
                        BaseResponse<String> response = YishengService.updateWenti(str);
                        // A failed upload adds no id, and the invitation is then not sent.
                        if (response!=null&&response.errcode==0&&response.data!=null){
                            sendidlist.add(response.data);
                            synchronized (mapCache) {
                                mapCache.put(str,response.data);
                            }
                        }
                    }
                }
                BaseResponse<Object> sent = null;
                // Equal sizes mean every question produced an id; if one upload failed, sent stays
                // null, the invitation is skipped and msg is worked out from that null response.
                if (sendidlist.size()==sendQuestions.size()) {
                    //发送邀请
                    YishengService.WentiFankuiSendMode mode = new YishengService.WentiFankuiSendMode();
                    mode.patientids = patientids;
                    mode.questions = sendidlist;
                    sent = YishengService.sendWenti(mode);
                }
                String msg = AbstractService.success(sent, "发送邀请失败", false);
                HandlerUtil.post(()->{
                    hideProgressDialog();
                    LogUtil.showToast(msg==null?"已发送邀请":msg);
                    // Only a null msg counts as success and closes the screen.
                    if (msg==null) finish();
                });
            });
        }else {
            LogUtil.showToast("发送邀请失败");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.yisheng_huanzhe_fankui_yaoqing;
    }

    @Override
    public void initView() {
        // Either key missing, or no cached selection under selectKey, closes the screen before any
        // view is set up.
        allDataKey = getIntent().getStringExtra("allKey");
        selectDataKey = getIntent().getStringExtra("selectKey");
        if (allDataKey==null||selectDataKey==null){
            finish();
            return;
        }
        userDataList = (ArrayList<ModeHuanzheList>)MemCacheUtil.getData(selectDataKey);
        if (userDataList==null){
            finish();
            return;
        }
        BaseAct.setStatusBarColor(mActivity,R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        meMap = new HashMap<>();
        itMap = new HashMap<>();
        etMap = new HashMap<>();

        userAdapterList = new ArrayList<>();
        addTagMode = new ModeHuanzheList();
        addTagMode.userid="ADD";

        HelpTitleView helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.setTitle("邀请反馈");
        UmengHelp.event(mActivity,"邀请反馈");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v->{
            finish();
        });
        helpTitleView.textViewRight.setText("完成");
        // 完成 triggers sendServer; the back arrow closes without sending.
        helpTitleView.textViewRight.setOnClickListener(v->{
            sendServer();
        });
        ListView listView = findViewById(R.id.huanzhe_fankui_yaoqing_listview);
        tvTip = findViewById(R.id.huanzhe_fankui_yaoqing_tv_tip);

        View vadd = findViewById(R.id.huanzhe_fankui_yaoqing_v_add);
        // Adds a blank row; the add button hides once the list reaches 12 rows, and the delete
        // handler shows it again.
        vadd.setOnClickListener(v->{
            ModeFankuiItem item = new ModeFankuiItem();
            item.question = "";

            wentiDataList.add(item);
            wenTiAdapter.notifyDataSetChanged();

            // On reaching 12 the return also skips focusing the new row.
            if (wentiDataList.size()>=12){
                vadd.setVisibility(View.GONE);
                return;
            }


            HandlerUtil.postDelayed(()->{

                // The delay gives the list time to lay out the new row; getChildAt counts visible
                // children, so the index is offset by the first visible position.
                View childView = listView.getChildAt(wentiDataList.size()-1-listView.getFirstVisiblePosition());
                if (childView==null){
                    return;
                }
                EditText editText = childView.findViewById(R.id.huanzhe_fankui_item_wenti_et);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
            },500);

        });
        // Created after the add listener, which only touches it when clicked, and before the
        // adapter that wraps it.
        wentiDataList = new ArrayList<>();
        View.OnClickListener clickDel = new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ModeFankuiItem item = (ModeFankuiItem)v.getTag();
                if (item==null){
                    return;
                }
                MessageDialogUtil.showMessageCenter(mActivity,"是否删除这条提问", "取消", "删除", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog dialog, int type) {
                        // Removal happens only for callback type 3; other types leave the list as
                        // is. Emptying the list adds a blank row so one input always stays.
                        if (type==3){
                            wentiDataList.remove(item);
                            vadd.setVisibility(View.VISIBLE);
                            if (wentiDataList.size()==0){
                                ModeFankuiItem item = new ModeFankuiItem();
                                item.question = "";
                                wentiDataList.add(item);
                            }
                            wenTiAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        };
        wenTiAdapter = new CommonAdapter<ModeFankuiItem>(mActivity,wentiDataList,R.layout.yisheng_huanzhe_fankui_wenti_item){

            @Override
            public void convert(CommViewHolder holder, ModeFankuiItem item, int index) {
                View iv = holder.getView(R.id.huanzhe_fankui_item_wenti_del);
                iv.setTag(item);
                iv.setOnClickListener(clickDel);

                TextView tv = holder.getView(R.id.huanzhe_fankui_item_wenti_tv_index);
                tv.setText(String.valueOf(index+1));

                EditText editText = holder.getView(R.id.huanzhe_fankui_item_wenti_et);
                // List rows recycle their views, so each EditText keeps one watcher made on first
                // bind, and the watcher looks up its row's current index instead of capturing one.
                TextWatcherHelp alterTextWatcher = etMap.get(editText);
                if (alterTextWatcher==null) {
                    alterTextWatcher = new TextWatcherHelp() {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            Integer index = itMap.get(this);
                            if (index != null) {
                                ModeFankuiItem item = wentiDataList.get(index);
                                // Stored text is trimmed, so leading and trailing spaces never
                                // reach the upload or the comparison with the loaded question.
                                item.inputText = editable.toString().trim();
                            }
                        }
                    };
                    etMap.put(editText,alterTextWatcher);
                    editText.addTextChangedListener(alterTextWatcher);
                }
                // The index must be set before setText: setText fires afterTextChanged, which
                // would otherwise write this item's text into the item the row showed before.
                itMap.put(alterTextWatcher,index);
                editText.setText(item.inputText);
                meMap.put(item,editText);
            }
        };

        listView.setAdapter(wenTiAdapter);

        GridView gridView = findViewById(R.id.huanzhe_fankui_yaoqing_gridview);
        View.OnClickListener delUserClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the patient from userDataList, the list read from MemCacheUtil, then
                // rebuilds the grid from it.
                ModeHuanzheList item = (ModeHuanzheList)v.getTag();
                if (item!=null){
                    userDataList.remove(item);
                    setUserListData();
                }
            }
        };
        View.OnClickListener addUserClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both keys so the add screen works on the same cached data; its result is
                // handled in onActivityResult.
                HuanzheFankuiUserAddAct.open(mActivity,allDataKey,selectDataKey);
            }
        };

        userAdapter = new CommonAdapter<ModeHuanzheList>(mActivity,userAdapterList,R.layout.yisheng_huanzhe_grid_child_edit){

            @Override
            public void convert(CommViewHolder holder, ModeHuanzheList item, int index) {
                ImageView ivuser = holder.getView(R.id.huanzhe_item_iv_head);
                ImageView ivadd = holder.getView(R.id.huanzhe_item_iv_add);
                ImageView ivclose = holder.getView(R.id.huanzhe_item_iv_close);
                TextView textView = holder.getView(R.id.huanzhe_item_iv_name);
                // The ADD sentinel hides the avatar, name and close icon and shows only the add
                // icon; views are recycled, so each branch sets every visibility. Real entries
                // need a non-null userid for this check.
                if (item.userid.equals("ADD")){
                    ivuser.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    ivclose.setVisibility(View.GONE);
                    ivadd.setVisibility(View.VISIBLE);
                    ivadd.setOnClickListener(addUserClick);
                }else {
                    ivuser.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    ivclose.setVisibility(View.VISIBLE);
                    ivadd.setVisibility(View.GONE);
                    ivclose.setTag(item);
                    ivclose.setOnClickListener(delUserClick);
                    textView.setText(item.realname);
                    CommModuleHelp.showHead(item.avatar,ivuser);
                }
            }
        };
        gridView.setAdapter(userAdapter);

        // Started after both adapters exist, since its callback fills tvTip and notifies
        // wenTiAdapter.
        loadWentiData();
        //添加底部的添加按钮
        setUserListData();

    }

    /**
     * Rebuilds the grid list as the current selection followed by the add tile, so the tile stays
     * last after every add or remove.
     */
    private void setUserListData() {
        userAdapterList.clear();
        userAdapterList.addAll(userDataList);
        userAdapterList.add(addTagMode);
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps at least one editable row when loading produced no questions.
     */
    private void setWentiData() {
        if (wentiDataList.size()==0){
            ModeFankuiItem item = new ModeFankuiItem();
            item.question = "";
            wentiDataList.add(item);
        }
        wenTiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // HuanzheFankuiUserAddAct.reqCode is the request code whose OK result means the selection may have changed; the grid
        // is rebuilt from the shared selection list.
        if (resultCode==Activity.RESULT_OK&&requestCode==HuanzheFankuiUserAddAct.reqCode){
            setUserListData();
        }
    }
}
