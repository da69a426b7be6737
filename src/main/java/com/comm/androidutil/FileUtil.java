/*
 * Static helpers that copy, write, read, delete and measure files, download a URL into a file, and
 * resolve app and storage directories. Most write helpers open a stream, move bytes or text, and
 * swallow every exception. Callers only learn of a failure from the boolean results of createFile
 * with a stream and downFile. The directory getters cache their first result in the static fields
 * appFilePath and sdPath, and fall back from external storage to app-private directories. The
 * String-path overloads wrap the path in a File and delegate, and clearDirectory and delFile walk
 * directories depth-first.
 */
package com.comm.androidutil;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileUtil {
    /**
     * Directory type name passed to getExternalFilesDir, so the app-scoped Downloads subfolder is
     * used.
     */
    private static final String savePath = Environment.DIRECTORY_DOWNLOADS;

    /**
     * Cached by getExternalFilesDir on its first call, always ending with a separator, and kept
     * for the rest of the process.
     */
    private static String appFilePath;
    /**
     * Cached external storage root ending with "/"; it is set only when that root exists, so until
     * then every getSDPath call checks again.
     */
    private static String sdPath;

    public static void clearDirectory(String path) {
        // Removes everything inside the directory but keeps the directory itself.
        clearDirectory(new File(path));
    }

    /**
     * Replaces the target with the stream's content. The input stream is left open for the caller
     * to close. The output stream is always closed, even if an exception is thrown.
     */
    public static void copyFile(InputStream inputStream, File target) {
        FileOutputStream fileOutputStream = null;
        try {
            // The old target is removed before opening, so if opening fails its previous content
            // is already gone.
            if (target.exists()) {
                target.delete();
            }
            fileOutputStream = new FileOutputStream(target);
            byte[] data = new byte[20480];
            int length;
            // The copy ends when read returns zero or less; the input stream stays open for the
            // caller.
            while ((length = inputStream.read(data)) > 0) {
                fileOutputStream.write(data, 0, length);
            }
            fileOutputStream.flush();
            // Closing here and again in finally is harmless, since a second close on a closed
            // FileOutputStream does nothing.
            fileOutputStream.close();
        } catch (Exception ignored) {
        } finally {
            closeQuietly(fileOutputStream);
        }
    }

    public static void copyFile(String sourcePath, String targetPath) {
        copyFile(new File(sourcePath), new File(targetPath));
    }

    public static void createFile(byte[] data, File file) {
        // A directory target is skipped silently and nothing is written.
        if (!file.isDirectory()) {
            FileOutputStream fileOutputStream = null;
            try {
                // wrap uses the array directly without copying, so the caller must not change it
                // during the write.
                ByteBuffer byteBuffer = ByteBuffer.wrap(data);
                fileOutputStream = new FileOutputStream(file);
                FileChannel fileChannel = fileOutputStream.getChannel();
                fileChannel.write(byteBuffer);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception ignored) {
            } finally {
                closeQuietly(fileOutputStream);
            }
        }
    }

    /**
     * Returns true only when the whole stream was copied and flushed. Unlike copyFile with a
     * stream, it closes the input stream itself once the copy has been attempted.
     */
    public static boolean createFile(InputStream inputStream, File file) {
        if (file.isDirectory()) {
            return false;
        }
        File dir = file.getParentFile();
        // Missing parent directories are created; if mkdirs fails, false is returned before the
        // input stream is closed.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return false;
            }
        }
        if (file.exists()) {
            file.delete();
        } else {
            try {
                file.createNewFile();
            } catch (Exception ex) {
                LogUtil.printLogE("createNewFile=>", ex.getMessage());
            }
        }
        FileOutputStream outputStream = null;
        boolean writed = false;
        try {
            byte[] bytes = new byte[5120];
            int len;
            outputStream = new FileOutputStream(file);
            while ((len = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, len);
            }
            outputStream.flush();
            // Set only after the loop and the flush finish, so a copy cut short by an exception
            // returns false.
            writed = true;
        } catch (Exception ex) {
            LogUtil.printLogE("writeFile=>", ex.getMessage());
        }
        // The closing runs outside any finally, but every copy exception is caught above, so these
        // steps are always reached.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception ignored) {
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }
        return writed;
    }

    /**
     * Decodes the text after the first comma of a "header,payload" string, or the whole string
     * when there is no comma. Only the second comma-separated segment is kept when there are more.
     * Returns null when Base64.decode rejects the input.
     */
    public static byte[] decodeBase64Image(String imgData) {
        String[] listStr = imgData.split(",");
        if (listStr.length > 1) {
            imgData = listStr[1];
        }
        try {
            return Base64.decode(imgData, Base64.DEFAULT);
        } catch (Exception ignored) {
        }
        return null;
    }

    public static void delFile(String path) {
        delFile(new File(path));
    }

    /**
     * Streams the URL's response body into localFile. Any exception from the URL, the connection
     * or the I/O returns false and can leave a partially written file.
     */
    public static boolean downFile(String urlStr, File localFile) {
        boolean success = false;
        try {
            URL url = new URL(urlStr);
            URLConnection urlConnection = url.openConnection();
            byte[] bytes = new byte[20480];
            int len;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                inputStream = urlConnection.getInputStream();
                fileOutputStream = new FileOutputStream(localFile);
                // This copy ends only at -1, unlike the file copies that also stop on a
                // zero-length read.
                while ((len = inputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                success = true;
            } finally {
                try {
                    if (null != inputStream) {
                        inputStream.close();
                    }
                    if (null != fileOutputStream) {
                        fileOutputStream.close();
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ex) {
            return false;
        }

        return success;
    }

    /**
     * Replaces the file with the given bytes; errors are swallowed, so a failed write can leave
     * the file deleted or partly written.
     */
    public static void writeFile(byte[] bytes, File targetFile) {
        try {
            if (targetFile.exists()) {
                targetFile.delete();
            }
        } catch (Exception ignored) {
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(targetFile);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception ignored) {
        } finally {
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * Internal cache directory of the application, created if missing; the path has no trailing
     * separator.
     */
    public static String getCachePath() {
        File dir = ApplicationUtil.getApplication().getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The subfolder is only appended, with a trailing separator, and is not created: "img" gives
     * "<cache>/img/".
     */
    public static String getCachePath(String path) {
        File dir = ApplicationUtil.getApplication().getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator + path + File.separator;
    }

    /**
     * Up to API 23 a plain file Uri is returned. Above that, FileProvider builds a content Uri
     * with the authority processName + ".provider", and getUriForFile throws
     * IllegalArgumentException unless a provider with that authority covers the file.
     */
    public static Uri getFileUri(Activity activity, File file) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(activity, activity.getApplicationInfo().processName + ".provider", file);
    }

    /**
     * Returns the Camera folder under external DCIM with a trailing separator, creating it if
     * needed. When it is not writable or any call throws, it falls back to getCachePath, whose
     * path has no trailing separator.
     */
    public static String getDCIM(Context context) {
        try {
            String dirPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!dir.canWrite()) {
                return getCachePath();
            }
            return dirPath;
        } catch (Exception e) {
            return getCachePath();
        }
    }

    // size in megabytes
    public static double getDirSize(File file) {
        // Size in megabytes of a file, or of all files below a directory; directory entries add
        // nothing themselves. A missing path gives 0, and a 1,572,864-byte file gives 1.5.
        if (file.exists()) {
            if (file.isDirectory()) {
                double size = 0;
                File[] files = file.listFiles();
                for (File value : files) {
                    // Recurses through the String overload, which wraps the path in a new File.
                    size = size + getDirSize(value.getAbsolutePath());
                }
                return size;
            } else {
                return file.length() / 1024.0 / 1024.0;
            }
        }
        return 0;
    }

    public static double getDirSize(String path) {
        return getDirSize(new File(path));
    }

    public static String getExternalFilesDir() {
        if (appFilePath == null) {
            // External storage is tried when it is mounted or not removable; otherwise the
            // internal files directory is used.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                File path = ApplicationUtil.getApplication().getExternalFilesDir(savePath);

                // appFilePath is set when the directory exists or could be created. Otherwise
                // the internal files dir is used instead.
                if (path != null && (path.exists() || path.mkdir())) {
                    appFilePath = path.getPath();
                }
            }

            if (appFilePath == null) {
                appFilePath = ApplicationUtil.getApplication().getFilesDir().getPath();
            }
            // Runs only on the first successful call, so the separator is added once.
            appFilePath += File.separator;
        }
        return appFilePath;
    }

    /**
     * When the storage root is missing or the lookup throws, the app files directory is returned
     * without caching it, so the next call tries the root again.
     */
    public static String getSDPath() {
        if (sdPath == null) {
            try {
                File file = Environment.getExternalStorageDirectory();
                if (file == null || !file.exists()) {
                    return getExternalFilesDir();
                } else {
                    sdPath = file.getAbsolutePath();
                    if (!sdPath.endsWith("/")) {
                        sdPath += "/";
                    }
                }
            } catch (Exception ignored) {
                return getExternalFilesDir();
            }

        }
        return sdPath;
    }

    /**
     * Works only below Android 10 (Q): it reads a file at the external storage root. It returns
     * null on Q and later, for a missing file, for text rejected by StringUtil.notNull, and on any
     * error.
     */
    public static String readPublicSaveFile(Context context, String fileName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                File file = Environment.getExternalStorageDirectory();
                if (file != null) {
                    file = new File(file.getAbsolutePath() + File.separator + fileName);
                    if (file.exists()) {
                        String text = readString(new FileInputStream(file));
                        if (StringUtil.notNull(text)) {
                            return text;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Joins the lines with their terminators dropped, so "a\nb" reads as "ab", using the default
     * charset. The stream is always closed, and null is returned on a read error.
     */
    public static String readString(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }
            bufferedReader.close();
            return result.toString();
        } catch (Exception ignored) {
        } finally {
            closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Below Android 10 it replaces a text file at the external storage root; on Q and later it
     * does nothing.
     */
    public static void savePublicFile(Context context, String fileName, String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                File file = Environment.getExternalStorageDirectory();
                if (file != null) {
                    file = new File(file.getAbsolutePath() + File.separator + fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    writeFile(text, file);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes each string followed by the system line separator, including after the last one, in
     * the named charset. An unknown charset name throws inside the try, so nothing is written and
     * no error is reported.
     */
    public static void writeFile(ArrayList<String> writLine, File file, boolean isAppend, String code) {
        try {
            PrintWriter fpw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, isAppend), code)));
            String str;
            // The loop's update clause writes the separator after each element, so ["a","b"]
            // becomes "a", separator, "b", separator.
            for (java.util.Iterator<String> iterator = writLine.iterator(); iterator.hasNext(); fpw.write(System.getProperty("line.separator"))) {
                str = iterator.next();
                fpw.write(str);
            }

            fpw.flush();
            fpw.close();
        } catch (Exception ignored) {
        }

    }

    public static void writeFile(ArrayList<String> writLine, File file, String code) {
        writeFile(writLine, file, false, code);
    }

    public static void writeFile(ArrayList<String> writLine, File file) {
        writeFile(writLine, file, false);
    }

    public static void writeFile(ArrayList<String> writLine, File file, boolean isAppend) {
        // Defaults to UTF-8 and, through the overloads above, to overwriting.
        writeFile(writLine, file, isAppend, "utf-8");
    }

    public static void writeFile(ArrayList<String> writLine, String filePath) {
        writeFile(writLine, filePath, false);
    }

    public static void writeFile(ArrayList<String> writLine, String filePath, boolean isAppend) {
        writeFile(writLine, new File(filePath), isAppend);
    }

    /**
     * FileWriter uses the platform default charset; the two branches differ only in whether the
     * file is appended to or truncated.
     */
    public static void writeFile(String value, File file, boolean append) {
        BufferedWriter out = null;
        try {
            if (append) {
                FileWriter fstream = new FileWriter(file, append);
                out = new BufferedWriter(fstream);
            } else {
                out = new BufferedWriter(new FileWriter(file));
            }
            out.write(value);
            out.flush();
            out.close();
        } catch (Exception ignored) {
        } finally {
            closeQuietly(out);
        }
    }

    public static void writeFile(String value, File file) {
        writeFile(value, file, false);
    }

    /**
     * Always truncates the file and writes with the given charset; an unknown charset writes
     * nothing.
     */
    public static void writeFile(String value, File file, String code) {
        try {
            PrintWriter fpw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), code)));
            fpw.write(value);
            fpw.flush();
            fpw.close();
        } catch (Exception ignored) {
        }
    }

    public static void writeFile(String value, String filePath, String code) {
        writeFile(value, new File(filePath), code);
    }

    public static void clearDirectory(File directoryFile) {
        // Plain files and missing paths are ignored; each child is deleted recursively through
        // delFile.
        if (directoryFile.exists() && !directoryFile.isFile()) {
            for (File file : directoryFile.listFiles()) {
                delFile(file);
            }
        }
    }

    /**
     * Errors are ignored. After an exception the streams are closed, and the target may hold
     * partial data.
     */
    public static void copyFile(File sourceFile, File targetFile) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(sourceFile);
            fileOutputStream = new FileOutputStream(targetFile);
            FileChannel inChannel = fileInputStream.getChannel();
            FileChannel outChannel = fileOutputStream.getChannel();
            ByteBuffer byteBuffer = ByteBuffer.allocate(20480);
            do {
                // clear before each read and flip before each write, so a write sends exactly the
                // bytes the preceding read filled.
                byteBuffer.clear();
                if (inChannel.read(byteBuffer) == -1) {
                    break;
                }
                byteBuffer.flip();
                outChannel.write(byteBuffer);
            } while (true);
            fileOutputStream.flush();
            fileOutputStream.close();
            fileInputStream.close();
        } catch (Exception ignored) {
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(fileInputStream);
        }
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory; failures are not reported.
     */
    public static void delFile(File rootFile) {
        if (rootFile.exists()) {
            if (rootFile.isFile()) {
                rootFile.delete();
            } else {
                File[] files = rootFile.listFiles();
                if (files != null && files.length > 0) {
                    for (File value : files) {
                        delFile(value);
                    }
                }
                rootFile.delete();
            }
        }
    }

    /**
     * Ignores null and any exception from close; the other helpers here use it in their finally
     * blocks.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

}
