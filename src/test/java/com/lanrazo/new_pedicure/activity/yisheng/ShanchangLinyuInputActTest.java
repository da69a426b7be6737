/*
 * Drives the expertise-field picker ShanchangLinyuInputAct by putting search results straight into
 * its static cacheMap under a keyword, then typing that keyword and reading the RecyclerView of
 * results. The activity is opened through its static open, with a callback and the fields already
 * chosen. It is then started from the Intent that Screens.next takes from the host. The callback
 * receives the list when the title's right button is tapped. After typing, each test idles the
 * main looper and lays out the list by hand so its rows exist.
 */
package com.lanrazo.new_pedicure.activity.yisheng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.ApplicationUtil;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.login.R;
import com.lanrazo.new_pedicure.mode.ModeShanchang;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Fields of expertise: a field found by the search is added once, and saving hands back the fields sorted. */
@RunWith(AppRunner.class)
public class ShanchangLinyuInputActTest {

    @Test
    public void pickedFieldIsSavedWithTheKeptOnesSorted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.saveApplication(app);
        // cacheMap is static and keyed by the typed text, so this entry is what a search for "甲"
        // lists.
        ShanchangLinyuInputAct.cacheMap.put("甲", new ArrayList<>(Arrays.asList(field("甲沟炎"))));
        ArrayList<ModeShanchang> saved = new ArrayList<>();
        Activity host = Screens.host();
        // saved::addAll is the save callback and collects what the picker hands back; 足癣 is passed
        // in as a field already chosen.
        ShanchangLinyuInputAct.open(host, saved::addAll, new ArrayList<>(Arrays.asList(field("足癣"))));
        Activity act = Screens.start(Screens.next(host));

        ((EditText) act.findViewById(R.id.shanchang_et_lingyu)).setText("甲");
        // Idles the main looper so any work posted by the text change runs before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = act.findViewById(R.id.shanchang_rv_search);
        // Measuring and laying out in a 1000 by 1000 box makes the RecyclerView create its rows;
        // without this, getChildAt(0) has no row to return.
        results.measure(0, 0);
        results.layout(0, 0, 1000, 1000);
        // Taps the first result twice. The expected list holds 甲沟炎 only once, so the second tap
        // adds no duplicate.
        for (int i = 0; i < 2; i++) results.getChildAt(0).findViewById(R.id.textview).performClick();
        Screens.tap(act.getWindow().getDecorView(), R.id.title_text_right);

        // 甲沟炎 comes before 足癣 here although 足癣 was chosen first.
        assertEquals(Arrays.asList(field("甲沟炎"), field("足癣")), saved);
    }

    @Test
    public void keywordWithABracketShowsTheFieldFound() throws Exception {
        ApplicationUtil.saveApplication(RuntimeEnvironment.getApplication());
        // The keyword ends with an open bracket, and the assertion below shows the field is still
        // listed for it.
        ShanchangLinyuInputAct.cacheMap.put("足癣(", new ArrayList<>(Arrays.asList(field("足癣(脚气)"))));
        Activity host = Screens.host();
        // The save callback does nothing; only the shown result is checked.
        ShanchangLinyuInputAct.open(host, list -> { }, new ArrayList<>());
        Activity act = Screens.start(Screens.next(host));

        ((EditText) act.findViewById(R.id.shanchang_et_lingyu)).setText("足癣(");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = act.findViewById(R.id.shanchang_rv_search);
        results.measure(0, 0);
        results.layout(0, 0, 1000, 1000);

        assertEquals("足癣(脚气)", ((TextView) results.getChildAt(0).findViewById(R.id.textview)).getText().toString());
    }

    /**
     * Builds a field with only diseaseName set, the one property these tests put in and compare.
     */
    private static ModeShanchang field(String name) {
        ModeShanchang m = new ModeShanchang();
        m.diseaseName = name;
        return m;
    }
}
