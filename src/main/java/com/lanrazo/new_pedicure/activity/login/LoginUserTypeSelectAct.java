/*
 * Lets the user pick an identity option (vBaoxian, vYisheng or vPutong) and then opens the
 * matching next screen. The static open methods set the isFromSingle and isFirstLogin intent
 * extras, and one of them also parks a RenZhengLastMode in MemCacheUtil under a fixed key.
 * initView reads the extras to choose the title bar and to hide vPutong. Tapping an option records
 * it in vSelect and enables vOK, and OK launches the follow-up screen. Any RESULT_OK that comes
 * back finishes this screen, and onDestroy clears the cached mode.
 */
package com.lanrazo.new_pedicure.activity.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.yisheng.ZhiyeRenzhengYishengAct2;
import com.lanrazo.new_pedicure.login.R;
import com.lanrazo.new_pedicure.mode.RenZhengLastMode;

public class LoginUserTypeSelectAct extends ProjBaseActivity {

    /**
     * Option view currently chosen, compared by reference; it stays null until vBaoxian or
     * vYisheng is tapped, so vOK does nothing before that.
     */
    private View vSelect = null;
    private boolean isFromSingle = false;

    public static void open(Context context) {
        BaseAct.open(context, LoginUserTypeSelectAct.class);
    }

    public static void openFromFirstLogin(Context context) {
        Intent intent = new Intent();
        intent.putExtra("isFirstLogin", true);
        BaseAct.open(context, LoginUserTypeSelectAct.class,intent);
    }

    /**
     * The cached data is read back only when OK is pressed with vYisheng chosen, and onDestroy
     * resets the key to null.
     */
    public static void openFromSingle(Context context,RenZhengLastMode data) {
        Intent intent = new Intent();
        intent.putExtra("isFromSingle", true);
        MemCacheUtil.putData("ZhiyeXuanzeAct_openReAuth",data);
        BaseAct.open(context, LoginUserTypeSelectAct.class,intent);
    }

    /**
     * Leaves the cache key untouched, so the vYisheng step gets whatever is stored there, which is
     * null once an earlier instance has been destroyed.
     */
    public static void openFromSingle(Context context) {
        Intent intent = new Intent();
        intent.putExtra("isFromSingle", true);
        BaseAct.open(context, LoginUserTypeSelectAct.class,intent);
    }

    @Override
    public int getContextViewLayoutId() {
        return R.layout.login_reg_select_type;
    }

    @Override
    public void initView() {
        setStatusBarColor(mActivity,R.color.white);
        setBlackStateFont(mActivity);
        View vBaoxian = findViewById(R.id.v_click_baoxian);
        View vYisheng = findViewById(R.id.v_click_yisheng);
        View vPutong = findViewById(R.id.v_click_putong);
        View vOK = findViewById(R.id.v_ok);

        isFromSingle = getIntent().getBooleanExtra("isFromSingle",false);
        // Single mode uses the shared title bar, whose back arrow finishes the screen, and hides
        // the layout's own _title view; the other mode does the reverse.
        if(isFromSingle) {
            vPutong.setVisibility(View.GONE);
            helpTitleView.setTitle("身份选择");
            helpTitleView.imageViewTitleLeft.setOnClickListener(v->finish());
            helpTitleView.vTitle.setVisibility(View.VISIBLE);
            findViewById(R.id._title).setVisibility(View.GONE);
        } else {
            if(getIntent().getBooleanExtra("isFirstLogin",false)) {
                vPutong.setVisibility(View.GONE);
            }
            helpTitleView.vTitle.setVisibility(View.GONE);
            findViewById(R.id._title).setVisibility(View.VISIBLE);
        }

        View vJump = findViewById(R.id.v_click_jump);
        // One listener is registered on all five views and tells them apart by reference.
        BaseActHelp.addClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the option that is already chosen is ignored.
                if(view == vSelect)return;
                if(view == vBaoxian) {
                    vBaoxian.setSelected(true);
                    vYisheng.setSelected(false);
                    vPutong.setSelected(false);
                    vOK.setEnabled(true);
                    vSelect = view;
                } else if(view == vYisheng) {
                    vBaoxian.setSelected(false);
                    vYisheng.setSelected(true);
                    vPutong.setSelected(false);
                    vOK.setEnabled(true);
                    vSelect = view;
                } else if (view == vJump) {
                    // Request code 111 is shared by the screens launched here; onActivityResult
                    // only looks at the result code.
                    BaseAct.open(mActivity,LoginFirstGerenAct.class,111);
                } else if(view == vPutong) {
                    finish();
                } else if(view == vOK){
                    if(vSelect == vBaoxian) {
                        BaseAct.open(mActivity,LoginFirstBaoxianAct.class,111);
                    } else if(vSelect == vPutong) {
                        BaseAct.open(mActivity,LoginFirstGerenAct.class,111);
                    } else if(vSelect == vYisheng) {
                        ZhiyeRenzhengYishengAct2.openFirstReg(mActivity, (RenZhengLastMode) MemCacheUtil.getData("ZhiyeXuanzeAct_openReAuth"));
                    }
                }

            }
        },vBaoxian,vYisheng,vPutong,vOK,vJump);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from any launched screen closes this selector too, so the user does not come
        // back to it.
        if(resultCode == RESULT_OK){
            finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        return !isFromSingle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the key keeps a later openFromSingle(Context) from handing stale data to the
        // vYisheng step.
        MemCacheUtil.putData("ZhiyeXuanzeAct_openReAuth",null);
    }
}
