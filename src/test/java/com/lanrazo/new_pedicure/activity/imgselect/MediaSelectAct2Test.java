package com.lanrazo.new_pedicure.activity.imgselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseAct2;
import com.lanrazo.new_pedicure.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

/** Picking images: a photo taken from the picker comes back as the picked media. */
@RunWith(AppRunner.class)
public class MediaSelectAct2Test {

    @Test
    public void takenPhotoIsPicked() throws Exception {
        ApplicationUtil.saveApplication(RuntimeEnvironment.getApplication());
        BaseAct.setCrashFlag();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MediaSelectAct2.open(from, new ArrayList<>(), 9, MediaSelectAct2.enterType_media);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MediaSelectAct2.class.getName(), next.getStringExtra(BaseAct.intent_key));
        Class<? extends BaseAct> host = next.getComponent().getClassName().endsWith("BaseAct2") ? BaseAct2.class : BaseAct.class;
        BaseAct picker = Robolectric.buildActivity(host, next).setup().get();

        File photo = new File(picker.getCacheDir(), "foot.jpg");
        assertTrue(photo.createNewFile());
        picker.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("data", photo.getAbsolutePath()));

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<MultiMedia> picked = MediaSelectAct.getSelect();
        assertEquals(1, picked.size());
        assertEquals(photo.getAbsolutePath(), picked.get(0).path);
        assertEquals(1, picked.get(0).mediaType);
    }
}
