package com.lanrazo.new_pedicure.activity.yishen.chufang;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangList;
import com.lanrazo.new_pedicure.yisheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A prescription record's detail: whose it is and who prescribed it. */
@RunWith(AppRunner.class)
public class ChufangInfoActTest {

    @Test
    public void recordWithoutDoctorNameDoesNotShowThePatientAsTheDoctor() throws Exception {
        ModeChufangList mode = new ModeChufangList();
        mode.realname = "王芳";
        mode.content = "黄芪 10g";
        mode.usage = "水煎服";
        mode.createTime = System.currentTimeMillis();
        Activity host = Screens.host();
        ChufangInfoAct.open(host, mode);
        BaseAct act = Screens.start(Screens.next(host));
        assertEquals("王芳的处方", ((TextView) act.findViewById(R.id.item_wenzheng_chufang_tv_name)).getText().toString());
        assertEquals("--", ((TextView) act.findViewById(R.id.item_wenzheng_chufang_tv_yishengname)).getText().toString());
    }
}
