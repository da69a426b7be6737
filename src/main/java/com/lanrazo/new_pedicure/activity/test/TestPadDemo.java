/*
 * Test screen that drives a pad demo endpoint by posting JSON commands. Every button except
 * settings runs its command on a background thread. Each command posts a cmd code and
 * DemoHelp.getRcode() to DemoHelp.getUrl(), plus command-specific fields, and prints the response
 * text to standard output. The settings button opens DemoSettingAct instead.
 */
package com.lanrazo.new_pedicure.activity.test;

import android.view.View;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.help.OnClickDelayed;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.demo.DemoHelp;
import com.lanrazo.demo.DemoSettingAct;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.ProjBaseWhiteActivity;

public class TestPadDemo extends ProjBaseWhiteActivity {
    @Override
    public void initView() {
        helpTitleView.setTitle("PAD测试");
        helpTitleView.imageViewTitleLeft.setOnClickListener(v->{finish();});

        // DemoHelp.init runs before the click listener is attached, so every request from the
        // buttons comes after it.
        DemoHelp.init(mActivity);


        View btn_setting = findViewById(R.id.test_pad_demo_setting);
        View btn_opencheck = findViewById(R.id.test_pad_demo_opencheck);
        View btn_sendcheck = findViewById(R.id.test_pad_demo_sendcheck);
        View btn_closecheck = findViewById(R.id.test_pad_demo_closecheck);
        View btn_openreport = findViewById(R.id.test_pad_demo_openreport);
        View btn_closereport = findViewById(R.id.test_pad_demo_closereport);
        View btn_usercheck = findViewById(R.id.test_pad_demo_usercheck);

        // One OnClickDelayed handles all seven buttons. Settings opens a screen directly, while
        // the other commands are handed to BackgroundThreadUtil, since each one waits for the
        // response before printing it.
        BaseActHelp.addClick(new OnClickDelayed() {
            @Override
            public void click(View v) {
                if (v==btn_setting){
                    openSetting();
                }else{
                    BackgroundThreadUtil.execute(()->{
                        if (v==btn_closecheck){
                            closeCheck();
                        }else if (v==btn_opencheck){
                            openCheck();
                        }else if (v==btn_sendcheck){
                            openCheckData();
                        }else if (v==btn_closereport){
                            closeReport();
                        }else if (v==btn_openreport){
                            openReport();
                        }else if (v==btn_usercheck){
                            openUserCheck();
                        }
                    });

                }

            }
        },btn_setting,btn_closecheck,btn_opencheck,btn_sendcheck,btn_closereport,btn_openreport,btn_usercheck);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.test_pad_demo;
    }

    /**
     * Posts cmd 202 with only the rcode and prints the reply; nothing on screen changes.
     */
    private void closeCheck(){
//        {"cmd":202,"rcode":"aaaaaa"}
        String string = OkHttpUtil.getString(OkHttpUtil.sendPost(DemoHelp.getUrl(), GsonUtil.getJson(
                "cmd",Integer.valueOf(202),
                "rcode", DemoHelp.getRcode()
        )));
        System.out.println(string);
    }

    /**
     * Has the same shape as closeCheck, but with cmd 203.
     */
    private void closeReport(){
//        {"cmd":203,"rcode":"aaaaaa"}
        String string = OkHttpUtil.getString(OkHttpUtil.sendPost(DemoHelp.getUrl(), GsonUtil.getJson(
                "cmd",Integer.valueOf(203),
                "rcode", DemoHelp.getRcode()
        )));
        System.out.println(string);
    }
    /**
     * Posts cmd 102 with allCount 150, a fixed name and an empty avatar; the 150 matches the count
     * that openCheckData steps through.
     */
    private void openCheck(){
//        {"cmd":102,"rcode":"aaaaaa","allCount":5,"name":"demo","avatar":"http://..."}
        String string = OkHttpUtil.getString(OkHttpUtil.sendPost(DemoHelp.getUrl(), GsonUtil.getJson(
                "cmd",Integer.valueOf(102),
                "rcode", DemoHelp.getRcode(),
                "allCount",Integer.valueOf(150),
                "name","Demo_name",
                "avatar",""
        )));
        System.out.println(string);
    }
    private void openCheckData(){
//        {"cmd":302,"rcode":"aaaaaa","allCount":5,"success":3,"figs":[true,true,false,false,false]}
        boolean[] figs={true,true,true,true,true,};
        // Starts its own thread, though it is already inside a background task, and posts cmd 302
        // 150 times. success counts from 0 to 149 against allCount 150, with all-true figs, and
        // each post is followed by a 100 ms sleep, so a run takes at least 15 s. An exception from
        // the sleep is ignored and the loop continues.
        new Thread(()->{
            for(int a=0;a<150;a++){
                String string = OkHttpUtil.getString(OkHttpUtil.sendPost(DemoHelp.getUrl(), GsonUtil.getJson(
                        "cmd",Integer.valueOf(302),
                        "rcode", DemoHelp.getRcode(),
                        "allCount",Integer.valueOf(150),
                        "success",Integer.valueOf(a),
                        "figs",figs
                )));
                System.out.println(string);
                try {
                    Thread.sleep(100);
                }catch (Exception e){}
            }
        }).start();

    }

    /**
     * Posts cmd 101 with just the rcode and prints the reply.
     */
    private void openMain(){
//        {"cmd":101,"rcode":"aaaaaa"}
        String string = OkHttpUtil.getString(OkHttpUtil.sendPost(DemoHelp.getUrl(), GsonUtil.getJson(
                "cmd",Integer.valueOf(101),
                "rcode", DemoHelp.getRcode()
        )));
        System.out.println(string);
    }
    /**
     * Posts cmd 103 with a fixed url field alongside the rcode.
     */
    private void openReport(){
//        {"cmd":103,"rcode":"aaaaaa","url":"http://..."}
        String string = OkHttpUtil.getString(OkHttpUtil.sendPost(DemoHelp.getUrl(), GsonUtil.getJson(
                "cmd",Integer.valueOf(103),
                "rcode", DemoHelp.getRcode(),
                "url","http://www.baidu.com"
        )));
        System.out.println(string);

    }
    private void openUserCheck(){

    }

    /**
     * Opens DemoSettingAct on the main thread; this is the only button not routed through the
     * background task.
     */
    private void openSetting(){
        BaseAct.open(mActivity, DemoSettingAct.class);
    }
}
