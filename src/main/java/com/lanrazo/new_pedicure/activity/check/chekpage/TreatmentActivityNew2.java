/*
 * Treatment screen variant that uses the sdk_activity_treatment_wenmai layout and a
 * TreatmentViewHelpNew2 helper. It adds no private setup, and on destroy it only stops the
 * helper's thread and closes its music.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.view.WindowManager;

import com.lanrazo.new_pedicure.check.R;

public class TreatmentActivityNew2 extends TreatmentBaseAct {

    private TreatmentViewHelpNew2 mHelp;

    @Override
    public void destroy() {
        if (mHelp != null) {
            mHelp.exitThread();

            if (mHelp.musicHelp != null) {
                mHelp.musicHelp.closeMusic();
            }
        }
    }

    @Override
    public int getLayoutId() {
        //保持屏幕亮高度
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        return R.layout.sdk_activity_treatment_wenmai;
    }

    @Override
    public TreatmentViewBaseHelpNew getTreatmentViewBaseHelp() {
        mHelp = new TreatmentViewHelpNew2(this);

        return mHelp;
    }

    @Override
    public void initPrivateData() {
    }


}
