/*
 * Shared base of the treatment screens. The static open methods choose which screen to launch.
 * initView builds an anonymous TreatmentBaseHelp that calls back into the subclass for its view
 * helper, private data and destroy step, then runs the helper's initView and initData. Lifecycle
 * callbacks and back presses are forwarded to that helper, and reOpen relaunches the screen
 * through the same open path.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.activity.check.DeviceBindInfoHelp;
import com.lanrazo.new_pedicure.activity.check.other.TongueAct;
import com.lanrazo.new_pedicure.activity.check.other.TongueSetting;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.SettingHelp;

public abstract class TreatmentBaseAct extends BaseActHelp {


    public static final void open(Activity activity, boolean isFamily) {
        open(activity, isFamily, false);
    }

    public static final void open(Activity activity, boolean isFamily, boolean isReOpen) {
        Intent intent = new Intent();
        intent.putExtra("isFamily", isFamily);
        intent.putExtra("isReOpen", isReOpen);

        // The tongue flag is read for this launch and then cleared below, so it applies to a
        // single open call.
        if (TongueSetting.isTongueMode()) {//舌诊模式
            BaseAct.open(activity, TongueAct.class, intent);
        } else {
            // Same choice as in PubCheckAct: the new animation is used only when the old-animation
            // setting is off and the user data allows it.
            if (!SettingHelp.isOldAnim(activity) && LoginUserData.isNewAnim(activity)) {
                BaseAct.open(activity, TreatmentActivityNew.class, intent);
            } else {
                BaseAct.open(activity, TreatmentActivityOld.class, intent);
            }

        }


        TongueSetting.setTongueMode(false);
    }


    TreatmentBaseHelp treatmentBaseHelp;

    @Override
    public boolean autoLevelScr() {
        return false;
    }


    @Override
    public void initView() {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        BaseAct.setFullScr(mActivity);

        HandlerUtil.sendRequest("ScanWeixinActivity_finish");

        UmengHelp.event(mActivity, "检测界面");

        // Subclasses assign their mHelp inside getTreatmentViewBaseHelp, so any subclass code that
        // reads mHelp depends on this helper having requested the view helper first.
        treatmentBaseHelp = new TreatmentBaseHelp() {
            @Override
            public TreatmentViewBaseHelpNew getTreatmentViewBaseHelp() {
                return TreatmentBaseAct.this.getTreatmentViewBaseHelp();
            }

            @Override
            public void initPrivateData() {
                TreatmentBaseAct.this.initPrivateData();
            }

            @Override
            public void swapDevice() {
                TreatmentBaseAct.this.reOpen();
            }

            @Override
            public void destroy() {
                TreatmentBaseAct.this.destroy();
            }

            @Override
            public BaseAct getActivity() {
                return TreatmentBaseAct.this.mActivity;
            }
        };
        treatmentBaseHelp.initView();
        treatmentBaseHelp.initData();
    }

    public abstract TreatmentViewBaseHelpNew getTreatmentViewBaseHelp();

    public abstract void initPrivateData();

    public abstract void destroy();

    /**
     * These callbacks use treatmentBaseHelp, which is assigned only in initView, so they depend on
     * initView having run.
     */
    @Override
    public void onResume() {
        super.onResume();
        treatmentBaseHelp.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        treatmentBaseHelp.onStop();
    }

    @Override
    public void onDestroy() {
        // The helper is torn down before the superclass's onDestroy runs.
        treatmentBaseHelp.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        treatmentBaseHelp.onRestart();
    }

    @Override
    public boolean setFullScr() {
        return true;
    }

    /**
     * Serves as the helper's swapDevice action: auto connect is turned off before the screen is
     * finished and relaunched with the same family flag and isReOpen set to true.
     */
    public void reOpen() {
        DeviceBindInfoHelp.setAutoConnect(false);
        treatmentBaseHelp.isReOpen = true;
        finish();
        open(mActivity, treatmentBaseHelp.isFamily, true);
    }



    @Override
    public boolean onBackPressed() {
        return treatmentBaseHelp.onBackPressed();
    }


}
