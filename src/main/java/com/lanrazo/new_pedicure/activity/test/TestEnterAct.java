/*
 * Test entry screen with a back button and a MyButtonView whose tag list drives navigation.
 */
package com.lanrazo.new_pedicure.activity.test;

import android.mywidget.MyButtonView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.yishen.settingview.DaShuJuAct;

import java.util.ArrayList;

public class TestEnterAct extends BaseActHelp {


    @Override
    public void initView() {
        findViewById(R.id.back).setOnClickListener(v -> finish());

        MyButtonView buttonView = findViewById(R.id.mybutonview);
        buttonView.setOnClickListener(v -> {
            // Clicks are dispatched on the tapped view's tag text, so each branch string must
            // equal an entry passed to setTags. Only "大数据科研服务" is added here, and it opens
            // DaShuJuAct.
            String tag = v.getTag().toString();
            if(tag.equals("大数据科研服务")){
                BaseAct.open(mActivity, DaShuJuAct.class);
            } else if(tag.equals("扫码")){
                //扫码
            }
        });

        ArrayList<String> list = new ArrayList<>();
        list.add("大数据科研服务");


        buttonView.setTags(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.test_enter_act;
    }
}
