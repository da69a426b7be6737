/*
 * Hosts a Flutter screen: initView builds a FlutterFragment with its own new engine and the
 * initial route "livePage", and places it in the R.id.fragment container of the act_null_fragment
 * layout.
 */
package com.lanrazo.new_pedicure.activity.test;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.comm.androidview.BaseActHelp;
import com.lanrazo.new_pedicure.R;

import io.flutter.embedding.android.FlutterFragment;

public class TestFlutterFragment extends BaseActHelp {

    private static final String TAG_FLUTTER_FRAGMENT = "flutter_fragment";


    @Override
    public void initView() {

        FrameLayout flutterFragmentLayout = (FrameLayout) findViewById(R.id.fragment);

        FlutterFragment flutterFragment = FlutterFragment
                .withNewEngine()
                .initialRoute("livePage")
                .build();


        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // The tag check keeps a restored fragment from being added twice; in that case the
        // fragment built above is discarded.
        if (fragmentManager.findFragmentByTag(TAG_FLUTTER_FRAGMENT) == null) {
            fragmentManager
                    .beginTransaction()
                    .add(
                            R.id.fragment,
                            flutterFragment,
                            TAG_FLUTTER_FRAGMENT
                    )
                    .commit();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_null_fragment;
    }
}
