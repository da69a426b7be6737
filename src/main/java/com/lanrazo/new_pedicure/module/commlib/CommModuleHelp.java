/*
 * Shared helpers for the common module. A singleton forwards screen actions and build information
 * to a delegate set through setModuleIml. When no delegate is set, it falls back to a placeholder
 * fragment, no-op calls or fixed default values. Static helpers format numbers, load avatar images
 * through Glide with a placeholder, toggle view visibility and open a report in both the web and
 * TV modules. They also launch an app through a launcher intent.
 */
package com.lanrazo.new_pedicure.module.commlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidview.BaseFragment;
import com.lanrazo.new_pedicure.comm.R;
import com.lanrazo.new_pedicure.module.tvlib.TvModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.rentarex.Constants;

import com.glide.GlideUtil;

public class CommModuleHelp implements CommModuleIml {
    private static CommModuleIml moduleIml;

    private static CommModuleHelp mInstance = null;

    public static CommModuleHelp getInstance() {
        if (mInstance == null) mInstance = new CommModuleHelp();
        return mInstance;
    }

    private CommModuleHelp(){

    }

    public static void setModuleIml(CommModuleIml commModuleIml) {
        moduleIml = commModuleIml;
    }

    @Override
    public BaseFragment getCheckCountView() {
        if (moduleIml != null) {
            return moduleIml.getCheckCountView();
        }
        // Without a delegate the caller still gets a usable fragment, CommNullFragment, rather
        // than null.
        return new CommNullFragment();
    }

    @Override
    public void openMsgSearchAct(Context context) {
        if (moduleIml != null) {
            moduleIml.openMsgSearchAct(context);
        }
    }

    @Override
    public void openByQlz(Context context, String url) {
        if (moduleIml != null) {
            moduleIml.openByQlz(context, url);
        }
    }

    @Override
    public void showMainJiancheView() {
        if (moduleIml != null) moduleIml.showMainJiancheView();
    }

    public static String getDoubleStr(double f){
        int i=(int)f;
        // Drops the decimal part only for whole numbers: 3.0 gives "3" and 2.5 gives "2.5". Values
        // beyond int range, such as 1e10, are clamped by the cast, fail the comparison and print
        // as "1.0E10".
        return (i==f)?""+i:""+f;
    }

    @Override
    public String APPLICATION_ID() {
        // Build information falls back to fixed defaults when no delegate is registered, so
        // openApp can still build its component name.
        return moduleIml==null?"com.lanrazo.new_pedicure":moduleIml.APPLICATION_ID();
    }

    @Override
    public int VERSION_CODE() {
        return moduleIml==null?1:moduleIml.VERSION_CODE();
    }

    @Override
    public String VERSION_NAME() {
        return moduleIml==null?"1.0":moduleIml.VERSION_NAME();
    }

    @Override
    public String BootActClsName() {
        return moduleIml==null?"com.lanrazo.new_pedicure.activity.BootActivity":moduleIml.BootActClsName();
    }

    @Override
    public String abi() {
        return moduleIml==null?"":moduleIml.abi();
    }

    public static final String default_head_url="http://static.footcare.example/avatar/default_avatar.png";
    public static final String imgItemSize180="?imageView2/1/w/180/h/180/format/jpg/q/75|imageslim";
    public static final String imgItemSize360="?imageView2/1/w/360/h/360/format/jpg/q/75|imageslim";
    public static final String imgItemSize720="?imageView2/1/w/720/h/720/format/jpg/q/75|imageslim";
    public static final String imgItemSize1080="?imageView2/1/w/1080/h/1080/format/jpg/q/75|imageslim";
    public static final String imgItemSizeShare="?imageView2/1/w/100/h/100/format/jpg/q/75|imageslim";

    public static final String imgItemSizeZixun ="?imageView2/0/w/1280/h/1280/format/jpg/q/90|imageslim";
    public static final String imgItemSizeZixun_info ="?imageView2/0/w/1080/format/jpg/q/90|imageslim";

    // Shared options instance; the default resource is overwritten on each call
    private static final RequestOptions requestOptions=new RequestOptions();
    public static RequestOptions getRequestOptions(int defaultRes){
        requestOptions.placeholder(defaultRes);
        return requestOptions;
    }

    public static void showHead(String url, ImageView targetView) {
        showHead(url, R.mipmap.img_default_head, targetView);
    }

    public static void showHead(String url, int defaultRes, ImageView targetView) {
        if (targetView == null) return;
        // The default image is set first so the view is reset even when the URL is then rejected
        // below.
        targetView.setImageResource(defaultRes);
        // Null or very short URLs (three characters or fewer) stop here and leave only the default
        // image showing.
        if (url == null || url.length() <= 3) {
            return;
        }
        if (url.indexOf("") > 0) {
            url = url + imgItemSize180;
        } else if (!url.startsWith("http")) {
            url = "" + url;
        }
        // The shared options carry defaultRes as Glide's placeholder while the image loads.
        GlideUtil.load(targetView, url, CommModuleHelp.getRequestOptions(defaultRes));
    }

    /**
     * Null entries in views are skipped; visible takes a View visibility constant such as
     * View.GONE.
     */
    public static void visibleView(int visible,View... views){
        for(View view:views){
            if(view!=null)view.setVisibility(visible);
        }
    }

    private static int color_sec=-1;
    public static void setBackSec(View view){
        if(view==null)return;
        // The color is resolved from resources on the first call and cached in color_sec; -1 marks
        // it as not yet loaded.
        if(color_sec==-1)color_sec= ApplicationUtil.getApplication().getResources().getColor(R.color.white_sec);
        view.setBackgroundColor(color_sec);
    }

    public static void openReportId(String reportId,Context context){
        String url = Constants.getRrportUrl(reportId);
        // The same report URL goes first to the web module and then to the TV module.
        WebModuleHelp.getInstance().open(context,url,"");
        TvModuleHelp.getInstance().openReport(context, url,reportId);
    }

    public static void openApp(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ComponentName cn = new ComponentName(CommModuleHelp.getInstance().APPLICATION_ID(),  CommModuleHelp.getInstance().BootActClsName());
        // A null or empty pkg launches this app's boot activity by explicit component. Otherwise
        // only the package is set and the system resolves that package's launcher activity.
        if (pkg == null || pkg.length() == 0) intent.setComponent(cn);
        else intent.setPackage(pkg);

        context.startActivity(intent);
    }

    public final static String
            action="action_libcommreg_open";


    public final static void showTip(){
        // Shows a fixed "feature in development" toast for actions that are not yet available.
        LogUtil.showToast("功能正在开发中");
    }
}
