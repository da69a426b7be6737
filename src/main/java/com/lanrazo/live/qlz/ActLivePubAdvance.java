package com.lanrazo.live.qlz;

import com.comm.androidutil.LogUtil;

/**
 * Publishes an advance notice: the same form as ActLivePubNow, with the start time chosen in
 * DialogLiveTimeSelect when submitting; the show then waits in my lives instead of starting.
 */
public class ActLivePubAdvance extends ActLivePubNow {
    private long selectTime = 0;

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("发布预告");
    }

    @Override
    protected void pubLive() {
        new DialogLiveTimeSelect(mActivity) {
            @Override
            public void onSelect(long time) {
                if (time == 0) {
                    LogUtil.showToast("请选择开播时间");
                    return;
                }
                dismiss();
                selectTime = time;
                ActLivePubAdvance.super.pubLive();
            }
        }.show();
    }

    @Override
    protected long startTime() {
        return selectTime;
    }

    @Override
    protected void onPubSuccess(String id) {
        LogUtil.showToast("预告已发布");
        finish();
    }
}
