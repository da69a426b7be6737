/*
 * Screen for changing who can see an existing post, hosting ZixunLabelHelp under a white title bar
 * with a "完成" action. open() puts the post into MemCacheUtil under a timestamp-based key and
 * passes only the key in the Intent. initView reads the post back and finishes at once if the key
 * or the cached post is missing, and onDestroy deletes the cache entry.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;

public class ZixunLabelUpdateAct extends BaseActHelp {

    private ZixunLabelHelp zixunLabelHelp;
    private ShouYeTuijian shouYeTuijian;
    private String dataKey;

    public static final void open(Activity baseAct, ShouYeTuijian tuijian) {
        // The key is the current time in milliseconds plus a fixed suffix, e.g.
        // "1700000000000_ZixunLabelUpdateAct".
        String key = System.currentTimeMillis() + "_ZixunLabelUpdateAct";
        MemCacheUtil.putData(key, tuijian);
        Intent intent = new Intent();
        intent.putExtra("key", key);
        BaseAct.open(baseAct, ZixunLabelUpdateAct.class, intent);
    }

    @Override
    public void initView() {

        dataKey = getIntent().getStringExtra("key");
        // Without a key or a cached post there is nothing to edit, so the screen closes before
        // building any views.
        if (dataKey == null) {
            finish();
            return;
        }
        shouYeTuijian = (ShouYeTuijian) MemCacheUtil.getData(dataKey);
        if (shouYeTuijian == null) {
            finish();
            return;
        }
        // Dark status bar icons on a white status bar, to match the white title layout.
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white);

        final HelpTitleView helpTitleView = new HelpTitleView(mActivity);
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setText("完成");

        zixunLabelHelp = new ZixunLabelHelp(mActivity);

        // Puts the fragment into the layout's framlayout container.
        ZixunLabelHelp.show(mActivity, R.id.framlayout, zixunLabelHelp);

        addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                // Of the two registered views, only the left arrow has an action here: it closes
                // the screen.
                if (v == helpTitleView.imageViewTitleLeft) {
                    ZixunLabelUpdateAct.this.finish();
                }

            }
        }, helpTitleView.imageViewTitleLeft, helpTitleView.textViewRight);
    }

    private void updateData() {
        int can_see = zixunLabelHelp.visible;
        int size = zixunLabelHelp.selectTags.size();
        int size_2 = shouYeTuijian.tags.length;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_base_title_white_right;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when initView finished early for lack of a key; otherwise this clears the post
        // from the cache once the screen is gone.
        if (dataKey != null)
            MemCacheUtil.removeData(dataKey);
    }
}
