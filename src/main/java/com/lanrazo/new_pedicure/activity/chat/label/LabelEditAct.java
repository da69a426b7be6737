/*
 * Shows the members of one tag and saves changes to them. The tag's current members load in the
 * background into the static LabelChangeHelp sets, and LabelEditSelectAct edits the added and
 * removed sets in that same state. Each RESULT_OK return from the picker rebuilds the shown list
 * from these sets. Ok sends the added and removed user ids to the server and, on success, returns
 * the tag id and new member count to the opener; on failure the pending edits are dropped and the
 * list reverts to the loaded members.
 */
package com.lanrazo.new_pedicure.activity.chat.label;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.HaoYouBase;
import com.lanrazo.new_pedicure.mode.TagsMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.rentarex.AbstractService;
import com.rentarex.HaoyouService;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 标签好友列表页
 */
public class LabelEditAct extends ProjBaseListAct {

    /**
     * Static state shared by this page and LabelEditSelectAct for one edit session: the loaded
     * members, the members picked to add and the members picked to remove. Being static, it
     * outlives either page, so initView clears it when an edit starts. LinkedHashSet keeps
     * first-insertion order and skips an entry that equals() already finds.
     */
    public static class LabelChangeHelp{
        public static LinkedHashSet<HaoYouBase> tagsHaoyouList = new LinkedHashSet<>();
        public static LinkedHashSet<HaoYouBase> tagsHaoyouListAdd = new LinkedHashSet<>();
        public static LinkedHashSet<HaoYouBase> tagsHaoyouListRemove = new LinkedHashSet<>();

        public static void clear(){
            tagsHaoyouList.clear();
            tagsHaoyouListAdd.clear();
            tagsHaoyouListRemove.clear();
        }
    }

    String id;
    private View vBack, vOk, vAdd;
    private final ArrayList<HaoYouBase> adapterList = new ArrayList<>();
    private TagsMode tagsMode;
    /**
     * LabelManagerAct matches this request code in onActivityResult to read the returned id and
     * count.
     */
    public static final int reqCode = 1321;

    @Override
    public boolean noTitle() {
        return true;
    }

    @Override
    public int getHeadLayout() {
        return R.layout.label_edit_head;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick from LabelEditSelectAct rebuilds the list; a cancel leaves the
        // shared sets and the list unchanged.
        if(resultCode== BaseAct.RESULT_OK && requestCode== LabelEditSelectAct.reqCode){
            initTagsList();
        }
    }

    /**
     * Rebuilds the shown list as the loaded members, then the added ones, minus the removed ones.
     * Example: loaded {A, B}, added {C}, removed {B} gives [A, C]. removeAll drops every equal
     * entry.
     */
    private void initTagsList(){
        adapterList.clear();
        // 原本的，增加的，删除的
        adapterList.addAll(LabelChangeHelp.tagsHaoyouList);
        adapterList.addAll(LabelChangeHelp.tagsHaoyouListAdd);
        adapterList.removeAll(LabelChangeHelp.tagsHaoyouListRemove);

        helpRecyclerView.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        super.initView();

        id = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");

        // Both extras come from open(); without them there is no tag to edit, so the page closes
        // before any view or request is set up.
        if(id == null || name == null){
            finish();
            return;
        }
        tagsMode = new TagsMode();
        tagsMode.tagId = id;
        tagsMode.tagName = name;

        vBack = findViewById(R.id.v_back);
        vOk = findViewById(R.id.v_ok);
        vAdd = findViewById(R.id.label_edit_head_v_add);

        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == vOk) {
                    changeTags(LabelChangeHelp.tagsHaoyouListAdd, LabelChangeHelp.tagsHaoyouListRemove);
                }else if(v == vBack){
                    finish();
                }else if(v == vAdd){
                    LabelEditSelectAct.open(mActivity);
                }
            }
        }, vBack, vOk, vAdd);

        TextView label = findViewById(R.id.label_edit_head_tv_name);
        BaseActHelp.setText(label, name);


        // Drops what an earlier session left in the static sets before this tag's members load
        // into them.
        LabelChangeHelp.clear();

        helpRecyclerView.setAdataer(adapterList,
                new SimpleDelegationAdapter<HaoYouBase>(R.layout.item_haoyou_select) {
                    @Override
                    public void convert(BaseRecyclerHolder.ViewHelp helpView, HaoYouBase item, int pos) {
                        View v_check = helpView.getView(R.id.haoyou_select_check);
                        // The row layout is shared with the picker; this page only lists members,
                        // so the check mark is hidden.
                        v_check.setVisibility(View.GONE);
                        ImageView img_head = (ImageView) helpView.getView(R.id.haoyou_select_head);
                        TextView tv_name = (TextView) helpView.getView(R.id.haoyou_select_name);

                        CommModuleHelp.showHead(item.avatar, img_head);
                        tv_name.setText(item.getName());
                    }
                });

        helpRecyclerView.setDividerSec();

        loadTagsFriend(id);
    }

    /**
     * 加载标签好友列表
     */
    private void loadTagsFriend(String tagId){
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<ArrayList<HaoYouBase>> response = HaoyouService.getTagsFriend(tagId);
            // A non-null message means the request failed; it is shown as a toast and nothing is
            // loaded, so the list stays empty.
            String err = AbstractService.success(response, "网络异常", false);
            if(err != null){
                LogUtil.showToast(err);
            }else{
                ArrayList<HaoYouBase> list = response.data;
                if(list != null){
                    HandlerUtil.post(() -> {
                        // The shared set is filled on the UI thread, where the pages read and
                        // clear it, and only while this page is open, so a page left before its
                        // load ends puts nothing into the next edit session.
                        if(isFinishing()){
                            return;
                        }
                        LabelChangeHelp.tagsHaoyouList.addAll(list);
                        initTagsList();
                    });
                }
            }
        });
    }

    /**
     * 更新标签用户列表
     */
    private void changeTags( final LinkedHashSet<HaoYouBase> tagsHaoyouListAdd, final LinkedHashSet<HaoYouBase> tagsHaoyouListRemove){
        // With nothing added or removed, no request is sent and the page stays open.
        if(tagsHaoyouListAdd.size() <= 0 &&
                tagsHaoyouListRemove.size() <= 0){
            return;
        }

        final ArrayList<String> addList = new ArrayList<>();
        for(HaoYouBase mode : tagsHaoyouListAdd){
            addList.add(mode.userid);
        }

        final ArrayList<String> removeList = new ArrayList<>();
        for(HaoYouBase mode : tagsHaoyouListRemove){
            removeList.add(mode.userid);
        }

        showProgressDialog("正在提交请求");
        BackgroundThreadUtil.execute(() -> {
            BaseResponse<String> response = HaoyouService.tagsUpdate(tagsMode.tagId, addList, removeList);
            String err = AbstractService.success(response, "网络异常", false);

            HandlerUtil.post(() -> {
                hideProgressDialog();
                if(err != null){
                    LogUtil.showToast(err);

                    // On failure the pending edits are discarded and the list falls back to the
                    // loaded members, so a retry needs a fresh pick.
                    LabelChangeHelp.tagsHaoyouListAdd.clear();
                    LabelChangeHelp.tagsHaoyouListRemove.clear();

                    // 刷新标签好友列表
                    initTagsList();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    // adapterList holds loaded plus added minus removed from the last rebuild, so
                    // its size is the new member count that LabelManagerAct writes into the tag's
                    // row.
                    intent.putExtra("count", adapterList.size());
                    setResult(BaseAct.RESULT_OK, intent);
                    finish();
                }
            });
        });
    }

    /**
     * Opens the edit page with reqCode, passing the id and name that initView requires.
     */
    public static void open(Activity activity, TagsMode item){
        Intent intent = new Intent();
        intent.putExtra("id", item.tagId);
        intent.putExtra("name", item.tagName);
        BaseAct.open(activity, LabelEditAct.class, intent, reqCode);
    }
}
