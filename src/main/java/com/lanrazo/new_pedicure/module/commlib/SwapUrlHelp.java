/*
 * A hidden switch for server addresses. Repeated calls to showAppUrl eventually show the current
 * login and main URLs. Confirming that dialog opens a chain of list dialogs that set the login
 * URL, the main URL or the rong_key preference, or accept a typed address that is also saved in
 * SharedPreferences. Dialog listeners reach back through static helpers that take the instance.
 * Every dialog is built from the stored context, so it must be one that can host dialogs.
 */
package com.lanrazo.new_pedicure.module.commlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.comm.androidutil.DialogUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.rentarex.Constants;

public class SwapUrlHelp {
    private final Context context;
    public SwapUrlHelp(Context context){
        this.context=context;
    }

    /**
     * Counts showAppUrl calls; resetCount sets it back to zero.
     */
    private int clickCount=0;
    /*************************************************
     * 切换测试服
     */
    public void resetCount() {
        clickCount = 0;
    }

    public void showAppUrl() {
        // Starting from zero, calls one to nine only raise the count to 9, so the tenth call shows
        // the dialog. Setting the count to 5 afterwards means four more calls bring it back to 9
        // and the fifth shows it again.
        if (clickCount > 8) {
            String rongmode = getRongMode(context) ? "" : "";
            DialogUtil.showMessageAlertDialog(context,"URL","" + Constants.URL_LOGIN + "" + Constants.URL + rongmode,"","",false,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // -1 is DialogInterface.BUTTON_POSITIVE, so only the positive button continues
                    // to the URL switch menu; any other button just closes the dialog.
                    if(which==-1)openSwapUrlDialog(SwapUrlHelp.this);
                }
            });
            clickCount=5;
            return;
        }
        clickCount++;
    }

    /**
     * Static forwarders taking the instance, called from the anonymous dialog listeners below.
     */
    public static void openSwapUrlDialog(final SwapUrlHelp swapUrlHelp){
        swapUrlHelp.showSwapUrl();
    }
    public static void callSwapUrl1(final SwapUrlHelp swapUrlHelp){
        swapUrlHelp.swapUrl1();
    }
    public static void callSwapUrl2(final SwapUrlHelp swapUrlHelp){
        swapUrlHelp.swapUrl2();
    }
    public static void openLocationDialog(final SwapUrlHelp swapUrlHelp,boolean isLogin){
        swapUrlHelp.showLocationDialog(isLogin);
    }
    public static void openRongDialog(final SwapUrlHelp swapUrlHelp) {
        swapUrlHelp.showRong();
    }
    public static Context getContext(final SwapUrlHelp swapUrlHelp) {
        return swapUrlHelp.context;
    }

    /**
     * Item labels for the list dialogs. A listener's which is the index into its array, so the
     * branches in showSwapUrl, swapUrl1, swapUrl2 and showRong depend on the order and length of
     * these arrays.
     */
    String[]
            swapStringsType={"","",""},
            rongType={"",""},
            swapStrings= {"", "", ""};

    private void showLocationDialog(final boolean isLogin){
        // Login and main addresses are stored under separate keys, so each keeps its own last
        // typed value.
        final String key=isLogin?"test_local_url_login_v2":"test_local_url_v2";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText editText=new EditText(context);
        editText.setText(SharedPreferencesUtil.getString(context,key,isLogin?"":""));
        builder.setView(editText);
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String str=editText.getText().toString().trim();
                // Input that is empty after trimming is ignored: nothing is saved or applied.
                if(str.length()==0){
                    return;
                }
                // The preference stores the text as typed, while the live setting receives the
                // trimmed str.
                SharedPreferencesUtil.save(getContext(SwapUrlHelp.this),key,editText.getText().toString());
                if(isLogin) Constants.setUrlLogin(str);
                else Constants.setUrl(str);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("", null);
        builder.create().show();
    }

    private void showRong() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(rongType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(which==0){
                    // Both choices write rong_key, the preference that getRongMode reads.
                    SharedPreferencesUtil.save(getContext(SwapUrlHelp.this),"rong_key","");
                }else if(which==1){
                    SharedPreferencesUtil.save(getContext(SwapUrlHelp.this),"rong_key","");
                }
                LogUtil.showToast("");
            }
        });

        builder.create().show();
    }

    public static boolean getRongMode(Context context) {
        // The default for an unset key is the same literal the comparison uses, so an unset
        // preference counts the same as a stored match.
        return SharedPreferencesUtil.getString(context, "rong_key", "").equals("");
    }

    private void showSwapUrl() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(swapStringsType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Index 0 edits the login URL, index 1 the main URL, and index 2 opens the
                // rong_key choice; other indices do nothing.
                if(which==0)callSwapUrl1(SwapUrlHelp.this);
                else if(which==1)callSwapUrl2(SwapUrlHelp.this);
                else if(which==2)openRongDialog(SwapUrlHelp.this);
            }
        });

        builder.create().show();
    }
    private void swapUrl1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setItems(swapStrings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Indices 0 and 1 set preset login URLs, and index 2 opens the typed-address
                // dialog for the login key; other indices are ignored.
                if(which==0)Constants.setUrlLogin("");
                else if(which==1)Constants.setUrlLogin("");
                else if(which==2){
                    openLocationDialog(SwapUrlHelp.this,true);
                }
            }
        });
        builder.create().show();
    }
    private void swapUrl2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setItems(swapStrings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Unlike swapUrl1, every index past 1 falls through to the typed-address dialog,
                // here for the main URL.
                if(which==0)Constants.setUrl("");
                else if(which==1)Constants.setUrl("");
                else openLocationDialog(SwapUrlHelp.this,false);

            }
        });
        builder.create().show();
    }
}
