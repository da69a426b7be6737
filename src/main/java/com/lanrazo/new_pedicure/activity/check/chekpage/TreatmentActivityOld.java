/*
 * Treatment screen with the older layout, launched when the new animation is turned off or not
 * allowed. It fills in the patient's name and head image from the base helper's current patient
 * and pads the bottom of the content by the system-bar inset. Its destroy step only closes the
 * helper's music.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;

public class TreatmentActivityOld extends TreatmentBaseAct {

    private TreatmentViewHelp mHelp;

    @Override
    public void destroy() {
        if (mHelp != null && mHelp.musicHelp != null) {
            mHelp.musicHelp.closeMusic();
        }
    }


    @Override
    public int getLayoutId() {
        //保持屏幕亮高度
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_treatment;
    }

    @Override
    public TreatmentViewBaseHelpNew getTreatmentViewBaseHelp() {
        mHelp = new TreatmentViewHelp(this);
        return mHelp;
    }

    @Override
    public void initPrivateData() {
        mHelp.textViewUserName.setText(treatmentBaseHelp.nowpatient.realname);
        CommModuleHelp.showHead(treatmentBaseHelp.nowpatient.headimgurl, mHelp.imageViewUserHead);

        RelativeLayout check_full_layout = findViewById(R.id.check_full_layout);

        // The listener sits on the activity's newRootView rather than on the decor view, and only
        // the bottom inset is applied.
        ViewCompat.setOnApplyWindowInsetsListener(mActivity.newRootView, (v, insets) -> {

            int i = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
            check_full_layout.setPadding(check_full_layout.getPaddingLeft(), check_full_layout.getPaddingTop(), check_full_layout.getPaddingRight(), i);

            return insets;
        });
    }


}
