/*
 * Provides a hidden switch for the server addresses and a messaging mode. Repeated calls to
 * showAppUrl eventually show the current login URL, other URL and mode, and the dialog's positive
 * button opens a menu leading to swapUrl1, swapUrl2 or showRong. Preset choices go straight to the
 * Constants setters. The custom-address dialog and the mode choice are stored in
 * SharedPreferences, and the mode only takes effect after a restart, as its toast says.
 */
package com.lanrazo.new_pedicure.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.comm.androidutil.DialogUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.rentarex.Constants;

public class SwapUrlHelp {

    private Context context;

    public SwapUrlHelp(Context context) {
        this.context = context;
    }

    /**
     * Counts taps toward opening the dialog; resetCount puts it back to zero.
     */
    private int clickCount = 0;

    public void resetCount() {
        clickCount = 0;
    }

    public void showAppUrl() {
        // From zero, the tenth call shows the dialog; the count then drops to 5, so from then on
        // every fifth call shows it again.
        if (clickCount > 8) {
            // Test mode adds a blank line before the mode line; the normal mode does not.
            String rongS = getRongMode(context) ? "\n\n融云："+"测试" :"\n融云："+"正式";
            DialogUtil.showMessageAlertDialog(
                    context, "URL",
                    "登录:"+Constants.URL_LOGIN +"\n"
                            +"\n其它:"+Constants.URL
                            +rongS,
                    "设置", "关闭", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) showSwapUrl();
                        }
                    });
            clickCount = 5;
        } else {
            clickCount++;
        }
    }

    private void showSwapUrl() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(swapStringsType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                if (i == 0) {
                    swapUrl1();
                } else if (i == 1) {
                    swapUrl2();
                } else if (i == 2) {

                    showRong();
                }
            }
        });
        builder.create().show();
    }

    private void showRong() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(rongType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                if (i == 0) {
                    // The stored text is what getRongMode compares, so these strings must stay in
                    // step with it.
                    SharedPreferencesUtil.save(SwapUrlHelp.this.context, "rong_key", "正式");
                } else if (i == 1) {
                    SharedPreferencesUtil.save(SwapUrlHelp.this.context, "rong_key", "测试");
                }
                LogUtil.showToast("重启生效");
            }
        });
        builder.create().show();
    }

    public static boolean getRongMode(Context context) {
        // Unset defaults to the normal value, so only a stored test value returns true.
        return SharedPreferencesUtil.getString(context, "rong_key", "正式").equals("测试");
    }

    /**
     * Row order must match the index checks in the click handlers below.
     */
    String[] swapStringsType = {"登录", "其它","融云"};
    String[] rongType = {"正式", "测试"};
    String[] swapStrings = {"测试", "正式", "本地"};

    private void swapUrl1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("修改登录接口");
        builder.setItems(swapStrings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                if (i == 0) {
                    // Presets are applied only through the setter; nothing is stored by this
                    // class, so it does not remember them.
                    Constants.setUrlLogin("http://192.168.1.14:81/sso");
                } else if (i == 1) {
                    Constants.setUrlLogin("http://sso.sample-clinic.example");
                } else if (i == 2) {
                    // The third row opens the custom-address dialog for the login URL instead of
                    // using a preset.
                    showLocationDialog(true);
                }
            }
        });
        builder.create().show();
    }

    private void swapUrl2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("修改其它接口");
        builder.setItems(swapStrings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                if (i == 0) {
                    Constants.setUrl("http://192.168.1.14:81");
                } else if (i == 1) {
                    Constants.setUrl("http://app.sample-clinic.example");
                } else {
                    // Any row past the second opens the custom-address dialog for the other URL.
                    showLocationDialog(false);
                }
            }
        });
        builder.create().show();
    }

    private void showLocationDialog(boolean isLogin) {
        // Login and other addresses use separate preference keys, and the field is prefilled with
        // the saved value or a local default.
        String key;
        if (isLogin)
            key = "test_local_url_login_v2";
        else
            key = "test_local_url_v2";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        EditText editText = new EditText(context);
        editText.setText(SharedPreferencesUtil.getString(context, key, isLogin ? "http://192.168.1.14/sso" : "http://192.168.1.14"));
        builder.setView(editText);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = editText.getText().toString().trim();
                // Blank input after trimming changes neither the saved value nor Constants.
                if (url.length() == 0) return;
                SharedPreferencesUtil.save(context, key, editText.getText().toString());
                if (isLogin)
                    Constants.setUrlLogin(url);
                else
                    Constants.setUrl(url);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

}
