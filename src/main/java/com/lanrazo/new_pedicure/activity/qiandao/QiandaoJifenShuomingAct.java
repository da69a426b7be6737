/*
 * A static explanation screen: the layout holds the content, and the code sets only the title and
 * the back button.
 */
package com.lanrazo.new_pedicure.activity.qiandao;

import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;

/**
 * Explains how sign-in credits are earned.
 */
public class QiandaoJifenShuomingAct extends ProjBaseActivity {
    @Override
    public int getContextViewLayoutId() {
        return R.layout.qiandao_jifen_shuoming;
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.textViewTitle.setText("积分说明");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> finish());
    }
}
