/*
 * Test screen wired from its layout: two buttons open the live list and my lives through
 * LiveActOpenHelp. A third button opens LiveListPlayAct with the typed room id and an empty second
 * argument.
 */
package com.lanrazo.live.test;

import android.widget.EditText;

import com.lanrazo.live.qlz.LiveActOpenHelp;
import com.lanrazo.live.video.LiveListPlayAct;
import com.lanrazo.new_pedicure.activity.base.ProjBaseWhiteActivity;
import com.lanrazo.new_pedicure.live.R;

/**
 * Test screen of the live module: opens the live list, my lives, or a room by its id.
 */
public class TestLiveAct extends ProjBaseWhiteActivity {
    @Override
    public int getContextViewLayoutId() {
        return R.layout.live_test_act;
    }

    @Override
    public void initView() {
        findViewById(R.id.live_test_list).setOnClickListener(v -> LiveActOpenHelp.openLivePage(mActivity));
        findViewById(R.id.live_test_my).setOnClickListener(v -> LiveActOpenHelp.openLiveMyPage(mActivity));
        EditText etRoom = findViewById(R.id.live_test_roomid);
        findViewById(R.id.live_test_play).setOnClickListener(v -> {
            String roomId = etRoom.getText().toString().trim();
            // The id is trimmed, and a blank entry opens nothing.
            if (!roomId.isEmpty()) {
                LiveListPlayAct.open(mActivity, roomId, "");
            }
        });
    }
}
