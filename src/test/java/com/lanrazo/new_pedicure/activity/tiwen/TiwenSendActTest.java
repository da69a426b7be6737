package com.lanrazo.new_pedicure.activity.tiwen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.dongtai.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Asking a question, as the stand-in receives it. */
@RunWith(AppRunner.class)
public class TiwenSendActTest extends FeedTestBase {

    @Test
    public void questionIsAskedWithAQuestionMark() throws Exception {
        Activity act = start(TiwenSendAct.class, new Intent());
        ((EditText) act.findViewById(R.id.tiwen_fabu_et_title)).setText("脚后跟干裂应该怎么护理");
        ((EditText) act.findViewById(R.id.tiwen_fabu_et_input)).setText("冬天特别严重");
        act.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> stored("/topic/qa").size() > 0);
        assertEquals("脚后跟干裂应该怎么护理?", stored("/topic/qa").get(0).getAsJsonObject().get("title").getAsString());
    }
}
