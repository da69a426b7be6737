/*
 * Lets the user send a friend request to the user named in the launch extras, with an application
 * message, an optional remark and one or more friend tags. open() packs the target's id, name,
 * avatar and origin into extras, and initView() reads them back, closing the screen if the user is
 * not logged in or the id or name is missing. The tag list is a copy of
 * HaoyouManagerHelp.allTagsList with its first tag preselected, and row taps toggle tags but never
 * leave the selection empty. Tapping "完成" runs send(), which validates the input, fires the
 * request on a background thread and closes the screen without waiting for it.
 */
package com.lanrazo.new_pedicure.activity.chat.haoyou;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.chat.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.TagsMode;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.viewhelp.HaoyouManagerHelp;
import com.rentarex.HaoyouService;

import java.util.ArrayList;

public class HaoyouAddSendAct extends BaseActHelp {
    HelpTitleView helpTitleView;
    ListView listView;

    private String fid, fName, fHead, from;
    private EditText editTextMsg, editTextBeizhu;

    /**
     * Tags currently ticked, checked with contains() both when drawing rows and when toggling
     * them.
     */
    private final ArrayList<TagsMode> selectList = new ArrayList<>();
    private final ArrayList<TagsMode> adaList = new ArrayList<>();
    private CommonAdapter adapter;
    private static final String key_data = "HaoyouAddMsgAct_data_key";


    /**
     * Checks the message before the tags, so a blank message is reported even if no tag is
     * selected.
     */
    private void send() {
        // Trimmed, so a message of only spaces counts as empty.
        String msg = editTextMsg.getText().toString().trim();
        if (msg.length() == 0) {
            LogUtil.showToast("申请留言不能为空");
            return;
        }
        if (selectList.size() <= 0) {
            LogUtil.showToast("请至少选择一个好友标签");
            return;
        }
        String beizhu = editTextBeizhu.getText().toString().trim();
        // Only tag ids are sent, in the order the tags were selected.
        ArrayList<String> tags = new ArrayList<>();
        for (TagsMode tagsMode : selectList) {
            tags.add(tagsMode.tagId);
        }

        ModeHaoyouShengqin mode = new ModeHaoyouShengqin();
        mode.friendid = fid;
        mode.message = msg;
        mode.nickname = beizhu;
        mode.origin = from;
        mode.tags = tags;
        // The request runs off the UI thread and its result is not read here.
        BackgroundThreadUtil.execute(() -> {
            LogUtil.showToast("请求已发送");
            HaoyouService.sendHaoyouAdd(mode);
        });

        // Runs right after the background task is queued, so the screen closes whether or not the
        // request succeeds.
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_haoyou_add_send2;
    }

    @Override
    public void initView() {
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white);

        helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.setTitle("申请好友");
        UmengHelp.event(mActivity, "申请好友");
        helpTitleView.imageViewTitleLeft.setVisibility(View.GONE);
        helpTitleView.textViewLeft.setText("取消");
        helpTitleView.textViewLeft.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setText("完成");

        editTextMsg = findViewById(R.id.haoyou_addmsg_tvmsg);
        // Prefills a greeting with the logged-in user's real name and puts the cursor after it so
        // the user can keep typing.
        editTextMsg.setText("你好,我是" + LoginUserData.getAccountInfo().realname);
        editTextMsg.setSelection(editTextMsg.getText().length());
        editTextBeizhu = findViewById(R.id.haoyou_addmsg_tvbeizhu);
        OnClickDelayed clickDelayed = new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v == helpTitleView.textViewLeft) {
                    finish();
                } else if (v == helpTitleView.textViewRight) {
                    send();
                }
            }
        };
        // Click handling is wired before the login and extras checks, which may still close the
        // screen.
        BaseActHelp.addClick(clickDelayed, helpTitleView.textViewLeft, helpTitleView.textViewRight);
        if (!LoginUserData.isLogin(mActivity, true)) {
            finish();
            return;
        }

        fid = getIntent().getStringExtra("fid");
        fHead = getIntent().getStringExtra("fHead");
        fName = getIntent().getStringExtra("fName");
        from = getIntent().getStringExtra("from");
        // fid and fName are required, while fHead and from may be null; a null from is passed on
        // as the request's origin.
        if (fid == null || fName == null) {
            finish();
            return;
        }

        helpTitleView.setTitle("申请好友");

        listView = findViewById(R.id.haoyou_addmsg_listview);

        // Copies the shared list's entries, so later changes to the shared list do not change
        // these rows.
        adaList.addAll(HaoyouManagerHelp.allTagsList);
        // Preselects the first tag so send() passes its tag check by default; with no tags at all
        // the selection stays empty and send() stops with a toast.
        if (adaList.size() > 0)
            selectList.add(adaList.get(0));
        adapter = new CommonAdapter<TagsMode>(mActivity, adaList, R.layout.haoyou_shengqin_label_select) {
            @Override
            public void convert(CommViewHolder holder, TagsMode item, int position) {

                View vLine = holder.getView(R.id.haoyou_shengqin_label_line);
                View vCb = holder.getView(R.id.haoyou_shengqin_label_cb);
                TextView tvText = holder.getView(R.id.haoyou_shengqin_label_text);
                tvText.setText(item.tagName);
                vCb.setSelected(selectList.contains(item));
                // Hides the divider on the last row only, e.g. row 2 of 3 rows.
                vLine.setVisibility(position == adaList.size() - 1 ? View.GONE : View.VISIBLE);
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TagsMode mode = adaList.get(position);
                if (selectList.contains(mode)) {
                    // Keeps at least one tag selected: with only tag A ticked, tapping A shows a
                    // toast and A stays ticked.
                    if (selectList.size() <= 1) {
                        LogUtil.showToast("必须至少选择一个标签");
                        return;
                    }
                    selectList.remove(mode);
                } else
                    selectList.add(mode);
                // Redraws every row so each checkbox matches selectList.
                adapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Stores the values under the extra keys initView() reads back.
     */
    public static void open(Context mContext, String fid, String name, String head, String from) {
        Intent intent = new Intent();
        intent.putExtra("fid", fid);
        intent.putExtra("fName", name);
        intent.putExtra("fHead", head);
        intent.putExtra("from", from);
        BaseAct.open(mContext, HaoyouAddSendAct.class, intent);
    }
}
