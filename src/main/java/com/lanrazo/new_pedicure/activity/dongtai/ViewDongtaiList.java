/*
 * Fragment for one feed list. setType stores the type and banner flag in the fragment arguments,
 * and setDongtaiMode keeps a tab mode in a field. initView reads both to build the list helper and
 * inflates a login prompt that starts hidden. Both setters must run before the view is created,
 * because initView reads them only then.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.comm.androidview.BaseFragment;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.view.ViewShouyeZixunHelp;
import com.rentarex.CommonDataUtil;

public class ViewDongtaiList extends BaseFragment {


    public ViewShouyeZixunHelp helpTuijian;
    public View vNoLogin;
    private int type;
    private DongtaiTabAdapter.Mode tabMode;

    public void setType(int type) {
        setType(type,false);
    }

    /**
     * Putting the values in the arguments lets them be read again after the system recreates the
     * fragment. The tabMode field is not kept that way.
     */
    public void setType(int type,boolean showBanner) {
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putBoolean("showBanner",showBanner);
        setArguments(b);
        this.type = type;
    }

    public void setDongtaiMode(DongtaiTabAdapter.Mode tabMode) {
        this.tabMode = tabMode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_layout_mini_receview;
    }

    @Override
    protected void initView(View view) {
        // Read from the arguments rather than the field, with 0 and false as defaults when a key
        // is missing.
        type = getArguments().getInt("type", 0);
        boolean showBanner = getArguments().getBoolean("showBanner", false);
        helpTuijian = new ViewShouyeZixunHelp(mActivity,type);
        helpTuijian.setBannerAdapter(showBanner);
        helpTuijian.setDongtaiMode(tabMode);
        helpTuijian.initView(view.findViewById(R.id.v_onekey));

        ViewStub viewStub = (ViewStub) findViewById(R.id.submit_area);
        viewStub.setLayoutResource(R.layout.dongtai_shouye_tab_nologin);
        viewStub.inflate();
        vNoLogin = findViewById(R.id.v_tools_camer);
        vNoLogin.setVisibility(View.GONE);
        // A tap checks login through isLogin with true. Only when that returns true does it hide
        // the prompt and call flush(true).
        vNoLogin.findViewById(R.id.v_tip).setOnClickListener(v -> {
            boolean isLogin = CommonDataUtil.isLogin(mActivity, true);
            if (isLogin) {
                vNoLogin.setVisibility(View.GONE);
                helpTuijian.flush(true);
            }
        });

    }

    public void flush() {
        if (helpTuijian != null)
            helpTuijian.flush(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only while the helper reports no data, so coming back to a filled list
        // keeps its rows and position.
        if (!helpTuijian.isHaveData()) {
            helpTuijian.flush(true);
        }
    }
}
