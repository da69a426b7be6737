/*
 * Receives WeChat OpenSDK callbacks. onCreate and onNewIntent hand the intent to the shared
 * IWXAPI, which calls back onReq or onResp on this activity. A message opened from WeChat starts
 * the app's BootActivity, and a successful login authorization sends its code through
 * HandlerUtil.sendRequestData under msg_login_resp. The activity finishes after each response and,
 * when api is set, after each request.
 */
package com.lanrazo.new_pedicure.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
   /**
    * Key under which the login code is sent; code waiting for the auth result listens on this
    * constant.
    */
   public static final String msg_login_resp="WXEntryActivity_msg_login_resp";
   private IWXAPI api;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      LogUtil.printLogE("aaa", "onCreate");
      // getIwxapi returns null when WeChat is not installed; the catch below also covers
      // handleIntent being called on that null.
      api = WXHelp.getIwxapi(this);
      try {
         api.handleIntent(getIntent(), this);
      } catch (Exception e) {
      }
   }

   @Override
   public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);

      LogUtil.printLogE("aaa", "onNewIntent");

      // Makes getIntent return the newest intent rather than the one that created the activity.
      setIntent(intent);
      if (api != null)
         api.handleIntent(intent, this);
      else
         finish();
   }

   @Override
   public void onReq(BaseReq req) {
      if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
         if (req instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req wxReq = (ShowMessageFromWX.Req) req;
            String extMsg=wxReq.message.messageExt;
            // 打开应用启动页
            try{
               Intent iopen=new Intent(Intent.ACTION_MAIN);
               iopen.addCategory(Intent.CATEGORY_LAUNCHER);
               // An explicit component, so this exact activity starts rather than one chosen by
               // intent resolution.
               ComponentName comp=new ComponentName("com.lanrazo.new_pedicure","com.lanrazo.new_pedicure.activity.BootActivity");
               iopen.setComponent(comp);
               startActivity(iopen);
               Toast.makeText(this,"正在打开app",Toast.LENGTH_LONG).show();
            }catch (Exception e){
            }
         }

      }

      if (api != null)
         finish();

      LogUtil.printLogE("aaa", "onReq");
   }

   @Override
   public void onResp(BaseResp resp) {
      // 获得回调结果,APP可以根据结果做接下来的操作
      if(resp.errCode== BaseResp.ErrCode.ERR_OK){
         // Only auth responses carry a code; other successful responses, and all failures, just
         // finish.
         if(resp.getType()==ConstantsAPI.COMMAND_SENDAUTH){
            SendAuth.Resp loginResp=(SendAuth.Resp)resp;
            String code=loginResp.code;
            //将CODE给Handler
            HandlerUtil.sendRequestData(msg_login_resp,code);
         }
      }
      finish();
   }
}
