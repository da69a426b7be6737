/*
 * Treatment screen with the newer animation layout. When the base asks for a view helper it
 * creates a TreatmentViewHelpNew and keeps it in mHelp. It then uses that helper to pick the boy
 * or girl animation and pads the title and content for the system bars. On destroy it stops the
 * helper's thread, closes the music and calls the helper's own destroy hook.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanrazo.new_pedicure.check.R;

import androidx.core.graphics.Insets;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;

public class TreatmentActivityNew extends TreatmentBaseAct {

    private TreatmentViewHelpNew mHelp;

    @Override
    public void destroy() {
        if (mHelp != null) {
            mHelp.exitThread();

            if (mHelp.musicHelp != null) {
                mHelp.musicHelp.closeMusic();
            }

            mHelp.onDestoy();
        }
    }

    @Override
    public int getLayoutId() {
        //保持屏幕亮高度
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        return R.layout.activity_treatment_new;
    }

    @Override
    public TreatmentViewBaseHelpNew getTreatmentViewBaseHelp() {
        mHelp = new TreatmentViewHelpNew(this);

        return mHelp;
    }

    @Override
    public void initPrivateData() {
        {
            Boolean gender = treatmentBaseHelp.nowpatient.gender;
            // Only an explicit false shows the girl animation; a null gender falls through to the
            // boy.
            if (gender != null && !gender) {
                mHelp.newDongHuaHelp.showGirl();
            } else {
                mHelp.newDongHuaHelp.showBoy();
            }
        }


        RelativeLayout check_full_layout = findViewById(R.id.check_full_layout);

        ViewCompat.setOnApplyWindowInsetsListener(mActivity.getWindow().getDecorView(), (v, insets) -> {
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int i = systemBarsInsets.bottom;
            int h = systemBarsInsets.top;

            // The title gets the top system-bar inset and the content layout gets the bottom one,
            // keeping its other padding; the insets are returned unchanged, so they are not
            // consumed.
            findViewById(R.id.check_full_title).setPadding(0, h, 0, 0);

            check_full_layout.setPadding(check_full_layout.getPaddingLeft(), check_full_layout.getPaddingTop(), check_full_layout.getPaddingRight(), i);

            return insets;
        });
    }


}
