package com.lanrazo.new_pedicure.remote;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.comm.androidview.BaseActHelp;

/**
 * The assisting side's view of a remote check: the tips and report of the open session.
 */
public class RemoteCheckAct extends BaseActHelp {
    private TextView tvTips;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        tvTips = new TextView(mActivity);
        tvTips.setText("远程协助");
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tvTips);
        mActivity.setContentView(root);
        RemoteWsQLZHelp.getRemoteWsQLZHelp().open((type, content) ->
                mActivity.runOnUiThread(() -> tvTips.append("\n" + content)));
    }

    @Override
    public void onDestroy() {
        RemoteWsQLZHelp.getRemoteWsQLZHelp().exit();
    }
}
