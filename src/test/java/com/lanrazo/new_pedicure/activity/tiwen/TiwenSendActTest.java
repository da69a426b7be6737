/*
 * Sends a question and an answer from their screens and checks the bodies the backend keeps under
 * /topic/qa, waiting with waitFor until they arrive. It also edits an existing question: it adds a
 * photo through the picker screen by driving that screen's result by hand, deletes the photo
 * again, and checks that only the already-sent picture is left. Screens opened through open() are
 * built in BaseAct from the intent recorded on a plain Activity.
 */
package com.lanrazo.new_pedicure.activity.tiwen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.comm.androidview.BaseAct;
import com.google.gson.JsonObject;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.FeedTestBase;
import com.lanrazo.new_pedicure.activity.Screens;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.rentarex.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Asking a question and answering one, as the stand-in receives them. */
@RunWith(AppRunner.class)
public class TiwenSendActTest extends FeedTestBase {

    @Test
    public void questionIsAskedWithAQuestionMark() throws Exception {
        Activity act = start(TiwenSendAct.class, new Intent());
        ((EditText) act.findViewById(R.id.tiwen_fabu_et_title)).setText("脚后跟干裂应该怎么护理");
        ((EditText) act.findViewById(R.id.tiwen_fabu_et_input)).setText("冬天特别严重");
        act.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> stored("/topic/qa").size() > 0);
        // A question mark is appended to the typed title: "脚后跟干裂应该怎么护理" is sent as "脚后跟干裂应该怎么护理?".
        assertEquals("脚后跟干裂应该怎么护理?", stored("/topic/qa").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void answerIsSentForTheQuestion() throws Exception {
        ShouYeTuijian question = new ShouYeTuijian();
        question.topicId = "9";
        // This title already ends in "?", and the answer screen shows it unchanged.
        question.topicTitle = "脚后跟干裂应该怎么护理?";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TiwenHuidaSendAct.open(from, question);
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity act = Robolectric.buildActivity(BaseAct.class, next).setup().get();
        assertEquals("脚后跟干裂应该怎么护理?", ((TextView) act.findViewById(R.id.tiwen_huida_tv_title)).getText().toString());
        ((EditText) act.findViewById(R.id.tiwen_huida_et_input)).setText("用温水泡脚后涂上凡士林");
        act.findViewById(R.id.title_text_right).performClick();
        waitFor(() -> stored("/topic/qa").size() > 0);
        JsonObject answer = stored("/topic/qa").get(0).getAsJsonObject();
        // The answer carries the question's topicId in its "id" field.
        assertEquals("9", answer.get("id").getAsString());
        assertEquals("用温水泡脚后涂上凡士林", answer.get("content").getAsString());
    }

    /** A question edited with its picture already sent: a photo added beside it and deleted again leaves that picture. */
    @Test
    public void photoAddedToAnEditedQuestionIsDeletedAgain() throws Exception {
        ShouYeTuijian question = new ShouYeTuijian();
        question.topicId = "9";
        // Title, content and images fill the question screen for editing.
        question.topicTitle = "脚后跟干裂应该怎么护理";
        question.content = "冬天特别严重";
        question.images = new ArrayList<>();
        // A picture under Constants.URL counts as one already sent, not a local file.
        question.images.add(Constants.URL + "/heel.jpg");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TiwenSendAct.open(from, question);
        Activity act = Robolectric.buildActivity(BaseAct.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Screens.tap(act.getWindow().getDecorView(), R.id.tiwen_fabu_v_addimg); // a photo taken in the picker
        Intent pick = shadowOf(act).getNextStartedActivity();
        BaseAct picker = Robolectric.buildActivity(BaseAct.class, pick).setup().get();
        // Writes a real 64×48 JPEG into the cache directory, so the picker has an image file it
        // can read.
        File photo = new File(app.getCacheDir(), "heel.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Feeds the picker the result it would get back, request code 101 with the file path under
        // "data", as if a photo had just been taken.
        picker.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("data", photo.getAbsolutePath()));
        // Only the picker's result code goes back to the question screen, with null data, as the
        // answer to the pick intent.
        shadowOf(act).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        GridView grid = act.findViewById(R.id.tiwen_fabu_gridview);
        // Runs the pending main-looper work, so the grid lays out its children before they are
        // counted.
        Screens.idle(0);
        assertEquals(2, grid.getChildCount()); // the sent picture, then the photo

        Screens.tap(grid.getChildAt(1).findViewById(R.id.item_image_del)); // the photo's delete mark

        // The delete acts at once, removing only the new photo.
        assertEquals(1, grid.getChildCount());
        Screens.tap(act.getWindow().getDecorView(), R.id.tiwen_fabu_v_addimg); // the sent picture kept: the picker offers 8 more
        // With only the sent picture left, the picker is asked for 8 more; -1 would mean the
        // "count" extra is missing.
        assertEquals(8, shadowOf(act).getNextStartedActivity().getIntExtra("count", -1));
    }

}
