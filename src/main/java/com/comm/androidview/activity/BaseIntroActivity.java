/*
 * Base for a full-screen intro screen with a pager and a page indicator. It binds the root,
 * indicator and pager from a fixed layout and blocks back navigation. Subclasses implement
 * goActivity to move past the intro.
 */
package com.comm.androidview.activity;

import android.mywidget.ViewPageIndex;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.comm.androidview.BaseActHelp;
import com.telvivan.pedicurecommutil.R;

/**
 * 引导页
 */
public abstract class BaseIntroActivity extends BaseActHelp {
    protected ViewPageIndex viewPageIndex;
    protected ViewPager viewPager;
    protected FrameLayout rootView;

    public abstract void goActivity();

    @Override
    public int getLayoutId() {
        return R.layout.intro_act;
    }

    @Override
    public void initView() {
        rootView = findViewById(R.id.act_rootview);
        viewPageIndex = findViewById(R.id.pageindex);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    public boolean onBackPressed() {
        //不允许返回
        return true;
    }

    @Override
    public boolean setFullScr() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter and D-pad centre both move on to the next
        // screen.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
            goActivity();
        // Every key, including Enter and centre, is reported as unhandled, so default key
        // processing still runs after goActivity.
        return false;
    }
}
