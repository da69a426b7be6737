/*
 * Lists all tags with their member counts and opens LabelEditAct for a tapped tag. The rows are
 * copied from HaoyouManagerHelp.allTagsList, refilled whenever the registered Msg_getTags_success
 * callback runs and again on restart, while initView asks HaoyouService for the tags. A saved
 * edit's returned count is written into the matching row.
 */
package com.lanrazo.new_pedicure.activity.chat.label;

import android.content.Intent;
import android.view.View;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.activity.base.ProjBaseListAct;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.mode.TagsMode;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.rentarex.HaoyouService;

import java.util.ArrayList;

/**
 * 标签管理页
 */
public class LabelManagerAct extends ProjBaseListAct {
    private ArrayList<TagsMode> tagsModes;
    @Override
    public int getHeadLayout() {
        return R.layout.view_padding_8_sec;
    }

    /**
     * Copies the shared tag list into the adapter's list and shows the empty view when there are
     * no tags.
     */
    private void initTags(){
        tagsModes.clear();
        tagsModes.addAll(HaoyouManagerHelp.allTagsList);
        helpRecyclerView.notifyDataSetChanged();
        helpRecyclerView.showNullData(tagsModes.size() == 0);
    }

    @Override
    public void initView() {
        super.initView();

        helpTitleView.setTitle("标签管理");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());

        tagsModes = new ArrayList<>();
        // Refills the rows each time this message key is delivered for this page's handlerMsgKey;
        // it is registered before the getTags request below.
        HandlerUtil.regCallback(handlerMsgKey, "Msg_getTags_success", () -> {
            initTags();
        });

        View.OnClickListener oc = new OnClickDelayed() {
            @Override
            public void click(View v) {
                TagsMode item = (TagsMode)v.getTag();
                if(item != null){
                    LabelEditAct.open(mActivity, item);
                }
            }
        };

        helpRecyclerView.setAdataer(tagsModes, new SimpleDelegationAdapter<TagsMode>(R.layout.label_manager_item) {
            @Override
            public void convert(BaseRecyclerHolder.ViewHelp helpView, TagsMode item, int pos) {
                helpView.setText(R.id.label_manager_item_name, item.tagName);
                helpView.setText(R.id.label_manager_item_count, item.userCount + "");

                // The row carries its TagsMode so the click listener can open the edit page for
                // that tag.
                helpView.getItemView().setTag(item);
                helpView.getItemView().setOnClickListener(oc);
            }
        });

        helpRecyclerView.setDivider(getResources().getColor(R.color.white_sec), 8);

        HaoyouService.getTags();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        initTags();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == BaseAct.RESULT_OK && requestCode == LabelEditAct.reqCode){
            String id = data.getStringExtra("id");
            // -1 marks a missing count, and then no row changes. The list holds the same TagsMode
            // objects as HaoyouManagerHelp.allTagsList, so setting userCount also changes the
            // shared entry, and the new count survives the refill in initTags.
            int count = data.getIntExtra("count", -1);
            if(count >= 0){
                for(TagsMode mode : tagsModes){
                    if(mode.tagId.equals(id)){
                        mode.userCount = count;
                        helpRecyclerView.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

}
