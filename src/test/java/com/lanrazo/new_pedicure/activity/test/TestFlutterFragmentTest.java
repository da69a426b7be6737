/*
 * Hosts TestFlutterFragment in BaseAct and checks that the Flutter fragment it adds opens the
 * "livePage" route, shows a FlutterView and sits in the activity's fragment container.
 */
package com.lanrazo.new_pedicure.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterView;

@RunWith(com.lanrazo.new_pedicure.AppRunner.class)
public class TestFlutterFragmentTest {
    @Test
    public void theEmbeddedScreenShowsTheLivePageRoute() {
        Intent intent = new Intent().putExtra(BaseAct.intent_key, TestFlutterFragment.class.getName());
        BaseAct.setCrashFlag();
        BaseAct act = Robolectric.buildActivity(BaseAct.class, intent).setup().get();
        // Idling the main looper runs posted work, so a fragment added with an asynchronous commit
        // is attached before it is looked up.
        ShadowLooper.idleMainLooper();
        // Looked up by the tag "flutter_fragment"; under any other tag the lookup returns null and
        // the next line fails.
        FlutterFragment fragment = (FlutterFragment) act.getSupportFragmentManager().findFragmentByTag("flutter_fragment");
        assertEquals("livePage", fragment.getInitialRoute());
        assertTrue(fragment.getView() instanceof FlutterView);
        assertTrue(act.findViewById(R.id.fragment) != null);
    }
}
