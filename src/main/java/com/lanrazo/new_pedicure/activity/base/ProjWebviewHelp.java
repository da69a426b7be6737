/*
 * Base screen for pages that host a web view: subclasses supply the HelpWebview, and initView
 * wires the title bar, close, reload, back and log views around it. Back presses go to the web
 * view's history first and fall through only when it cannot go back. Lifecycle calls are forwarded
 * until onDestroy drops the web view, which is why later callbacks check for null. Tapping the
 * title repeatedly reveals the web view's log.
 */
package com.lanrazo.new_pedicure.activity.base;

import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.webview.R;

public abstract class ProjWebviewHelp extends BaseActHelp{

    protected HelpWebview helpWebview;
    protected HelpTitleView helpTitleView;

    abstract public HelpWebview getHelpWebview();
    @Override
    public int getLayoutId() {
        return R.layout.act_base_webview;
    }

    @Override
    public void initView() {
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setStatusBarColor(mActivity, R.color.white);
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        helpTitleView = new HelpTitleView(mActivity);
        // Called during initView, so the subclass's HelpWebview is built once per screen and
        // initialised before any listener uses it.
        helpWebview = getHelpWebview();
        helpWebview.initView();

        // Close and reload views are optional in the layout; the back icon and log view are looked
        // up without a null check.
        View viewWidgetGruopClose = this.findViewById(R.id.close);
        if (viewWidgetGruopClose != null) {
            viewWidgetGruopClose.setOnClickListener(v -> finish());
        }
        View viewWidgetReload = this.findViewById(R.id.reload);
        if (viewWidgetReload != null) {
            viewWidgetReload.setOnClickListener(v -> helpWebview.reload());
        }
        View imageViewTitleLeft = this.findViewById(R.id.title_ico_back);
        imageViewTitleLeft.setOnClickListener(v -> mActivity.onBackPressed());
        TextView textViewLog = (TextView) this.findViewById(R.id.logView);
        textViewLog.setOnClickListener(v -> textViewLog.setVisibility(View.GONE));
        // 连续点击标题多次后显示网页日志
        helpTitleView.textViewTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The counter starts at 0 and taps one to seven raise it to 7, so the eighth tap
                // shows the log and resets the count.
                if (clickCount > 6) {
                    textViewLog.setText(helpWebview.getLog());
                    textViewLog.setVisibility(View.VISIBLE);
                    clickCount = 0;
                } else {
                    clickCount++;
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // When the web view handled the back press by going back a page, the screen stays open.
        if (helpWebview.goBack()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(helpWebview!=null){
            helpWebview.onConfigurationChanged(mActivity,newConfig);
        }
    }

    private int clickCount = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after destroy so the resume and configuration callbacks skip it.
        if(helpWebview!=null) {
            helpWebview.onDestroy();
            helpWebview = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (helpWebview != null) {
            helpWebview.onResume();
        }
    }

}
