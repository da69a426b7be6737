/*
 * An anonymous ProjBaseInputView records every inputChange call, and typing into the header's
 * EditText must deliver the whole text once.
 */
package com.lanrazo.new_pedicure.activity.base;

import static org.junit.Assert.assertEquals;

import com.comm.androidview.BaseAct;
import com.lanrazo.new_pedicure.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list view with a search input in its header, as a screen embeds it. */
@RunWith(AppRunner.class)
public class ProjBaseInputViewTest {

    @Test
    public void typingInTheHeaderInputReachesInputChange() {
        // The crash flag is set before the BaseAct is built, in the same order Screens.start uses.
        BaseAct.setCrashFlag();
        BaseAct act = Robolectric.buildActivity(BaseAct.class).setup().get();
        List<String> typed = new ArrayList<>();
        ProjBaseInputView view = new ProjBaseInputView(act) {
            @Override
            public void inputChange(String str) {
                typed.add(str);
            }
        };
        act.setContentView(view.getContextView());
        view.myEditText.getEditText().setText("foot");
        // A list holding only "foot" shows that one call carried the whole string, not one call
        // per character.
        assertEquals(Arrays.asList("foot"), typed);
    }
}
