/*
 * Dialog that asks for a name and then saves a new ModeChufangData built by show(text, yongliang,
 * type). On confirm it stores the trimmed name as preName and saves on a background thread. It
 * reports the outcome by toast, and on success has the owning ChufangEditSendAct reload before the
 * dialog closes. The inherited show() does not set data, so the three-argument show has to open
 * the dialog.
 */
package com.lanrazo.new_pedicure.activity.yishen.chufang;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangData;
import com.lanrazo.new_pedicure.yisheng.R;
import com.rentarex.YishengService;

public class DialogInputName extends Dialog {
    private final ChufangEditSendAct context;
    private ModeChufangData data;

    public DialogInputName(ChufangEditSendAct context) {
        // Built on the owner's mActivity with the dialog style. The owner is kept for its
        // keyboard, progress and reload calls.
        super(context.mActivity, R.style.dialog);
        this.context = context;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.yisheng_chufang_dialog_inputname);
        
        EditText etInput = findViewById(R.id.et_input);
        View vClose = findViewById(R.id.v_close);
        View vOk = findViewById(R.id.v_ok);
        vClose.setOnClickListener(v->{cancel();});
        vOk.setOnClickListener(v->{
            String name = etInput.getText().toString().trim();
            // A blank name trims to empty, so it only prompts for input and leaves the dialog
            // open.
            if (name.length() > 0){
                context.hideInput();
                data.preName = name;
                context.showProgressDialog("正在提交数据");
                BackgroundThreadUtil.execute(()->{
                    BaseResponse response = YishengService.saveChufang(data);
                    if (response != null && response.errcode == 0){
                        LogUtil.showToast("保存成功");
                        context.reLoadAll();
                        cancel();
                    }else {
                        if (response != null && response.errmsg != null){
                            LogUtil.showToast(response.errmsg);
                        }else{
                            LogUtil.showToast("保存失败");
                        }
                    }
                    // The progress dialog is hidden on the main thread after both success and
                    // failure.
                    HandlerUtil.post(()->{
                        context.hideProgressDialog();
                    });
                });

            }else{
                LogUtil.showToast("请输入名称");
            }
        });
    }
    
    public void show(String text, String yongliang, int type){
        data = new ModeChufangData();
        data.type = type;
        // yongliang goes to duration and text goes to dosage. Each call builds a fresh data
        // object, so earlier saves are left untouched.
        data.duration = yongliang;
        data.dosage = text;
        show();
    }
}
