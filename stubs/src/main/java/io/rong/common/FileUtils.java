// Stand-in for the RongCloud IM SDK's io.rong.common.FileUtils (the SDK is not served by the
// registry): reads a local file named by a Uri, and names the media download folder.
package io.rong.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {
    public static byte[] getByteFromUri(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        try {
            return Files.readAllBytes(new File(uri.getPath()).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static String getMediaDownloadDir(Context context, String type) {
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), type);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
