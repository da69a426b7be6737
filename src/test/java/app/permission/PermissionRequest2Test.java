/*
 * Checks how PermissionRequest2 answers when only some of the permissions it involves are granted,
 * by counting the calls made on its callback. With only coarse location granted, a location
 * request counts as success. Images-and-videos with only images granted counts as fail. Each
 * request must answer exactly once.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.lanrazo.new_pedicure.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Asking for permissions of which the user has granted only part. */
@RunWith(AppRunner.class)
public class PermissionRequest2Test {

    /**
     * Counts each answer, so an answer delivered twice would show up as 2.
     */
    private static class Answers extends PermissionRequest2.PermissionCallback {
        int success, fail;

        @Override
        public void success() {
            success++;
        }

        @Override
        public void fail() {
            fail++;
        }
    }

    @Test
    public void coarseLocationAloneAnswersSuccessOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Answers answers = new Answers();
        PermissionRequest2.requestLocation(act, answers).request();
        assertEquals(1, answers.success);
        assertEquals(0, answers.fail);
    }

    @Test
    public void imagesWithoutVideosAnswersFailOnce() {
        // The video permission is left ungranted, so the pair is only partly granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Answers answers = new Answers();
        PermissionRequest2.requestImagesAndVideos(act, answers).request();
        assertEquals(0, answers.success);
        assertEquals(1, answers.fail);
    }
}
