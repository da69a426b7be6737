/*
 * A fragment showing a feed list through ViewShouyeDongtaiHelp. setType stores the feed type in
 * the fragment arguments. initView reads the type back, builds the helper in the chosen waterfall
 * mode, and inflates a login overlay that starts hidden. Tapping login in that overlay hides it
 * and reloads once the login check passes. onResume loads only when the helper has no data yet.
 * flush forces a reload at any time after initView.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.comm.androidview.BaseFragment;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.view.ViewShouyeDongtaiHelp;

import java.util.ArrayList;

/**
 * 动态推荐列表
 */
public class ViewDongtaiListView extends BaseFragment {

    public ViewShouyeDongtaiHelp helpTuijian;
    private int type;
    private boolean usePubuMode = false;
    public View vNoLogin;

    public static int getType(ViewDongtaiListView view) {
        return view.type;
    }

    public void setType(int type) {
        setType(type, false);
    }

    public void setType(int type, boolean showBanner) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("showBanner", showBanner);
        // initView reads these arguments, so setType must be called before the view is created;
        // otherwise getArguments() is null there.
        this.setArguments(bundle);
        this.type = type;
    }

    /**
     * Before initView has built the helper, this does nothing.
     */
    public void flush() {
        if (helpTuijian != null) {
            helpTuijian.flush(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_layout_mini_receview;
    }

    @Override
    public void initView(View mainView) {
        // Read from the arguments, defaulting to 0, so a fragment rebuilt from saved state
        // recovers its type.
        type = getArguments().getInt("type", 0);
        boolean showBanner = getArguments().getBoolean("showBanner", false);
        helpTuijian = new ViewShouyeDongtaiHelp(mActivity, type) {
            @Override
            public void addTag(ArrayList<Object> totalData) {
                ViewDongtaiListView.getType(ViewDongtaiListView.this);
            }
        };
        // The mode is read only here, so setPubuMode has effect only when called before initView.
        helpTuijian.setPubuMode(usePubuMode);
        helpTuijian.initView(mainView.findViewById(R.id.v_mainview));

        ViewStub stub = (ViewStub) findViewById(R.id.stub_main);
        stub.setLayoutResource(R.layout.dongtai_shouye_tab_nologin);
        // The overlay is inflated on every initView and then hidden until some code makes vNoLogin
        // visible.
        stub.inflate();
        vNoLogin = findViewById(R.id.v_tab_nologin);
        vNoLogin.setVisibility(View.GONE);
        vNoLogin.findViewById(R.id.v_tab_login).setOnClickListener(v -> {
            // The overlay is hidden and the list reloaded only when the login check passes;
            // otherwise it stays as is.
            if (LoginUserData.isLogin(mActivity, true)) {
                vNoLogin.setVisibility(View.GONE);
                helpTuijian.flush(true);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the list is still empty, so returning to a filled list keeps its
        // current content.
        if (!helpTuijian.isHaveData()) {
            helpTuijian.flush(true);
        }
    }

    /**
     * 是否使用瀑布流模式
     */
    public void setPubuMode(boolean usePubuMode) {
        // Stored for initView; a change after the view exists does not reach the helper.
        this.usePubuMode = usePubuMode;
    }
}
