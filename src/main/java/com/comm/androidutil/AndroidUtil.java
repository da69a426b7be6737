/*
 * Static Android helpers that start activities and system screens through intents, read device
 * traits (screen size and orientation, navigation and status bar, memory, network, location), set
 * up WebView settings and cookies, read assets and small network images, and check package
 * signatures. The class holds no fields, so each call stands alone. Some methods build on others:
 * initWebView reads its switch through isOnly and isLollipopOrMore; getAssetsString opens a stream
 * with getInputStreamFroAssets and reads it with getStringFromInputStream; getNavigationBarHeight
 * asks hasNavBar, which consults getNavBarOverride; checkSignature hashes through verify;
 * getTencentSign gets its signatures from getSingle. Many methods catch exceptions and fall back
 * to false, null, -1 or doing nothing.
 */
package com.comm.androidutil;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.UiModeManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.comm.util.MD5;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;

public class AndroidUtil
{
    /**
     * Starts the activity with a plain explicit intent and no extra flags.
     */
    public static void intent(final Context context, final Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    /**
     * The started activity's result comes back to this activity's onActivityResult with
     * requestCode.
     */
    public static void intent(final Activity activity, final Class<?> activityClass, final int requestCode) {
        activity.startActivityForResult(new Intent(activity, activityClass), requestCode);
    }

    /**
     * Delegates to DensityUtil and returns its array as is.
     */
    public static int[] getScreenDP(final Context context) {
        return DensityUtil.getScreenDP(context);
    }

    public static int[] getScreenPixels(final Context context) {
        return DensityUtil.getScreenPixels(context);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
     * method returns at once when StringUtil.notNull rejects the number.
     */
    public static void callPhone(final Context context, final String phoneNumber) {
        if (!StringUtil.notNull(phoneNumber)) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:".concat(phoneNumber)));
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure to start the dialer is ignored, so the caller gets no signal.
        try {
            context.startActivity(intent);
        }
        catch (Exception ex) {}
    }

    /**
     * Returns true on the size class alone, or else when the measured diagonal is at least 7.2
     * inches.
     */
    public static boolean isPad(final Context context) {
        // The low four bits of screenLayout are the size class. SCREENLAYOUT_SIZE_LARGE or XLARGE
        // counts as a pad without measuring the screen.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        }
        // Reached only for small or normal size classes. Example: 1080x1920 px at 420 dpi on both
        // axes gives 2.57 and 4.57 inches, a diagonal of about 5.25, so the result is false.
        final Display defaultDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // screen diagonal in inches
        return Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2.0) + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2.0)) >= 7.2;
    }

    /**
     * Checks the orientation the activity requested, not the device's current one. It is true for
     * portrait and unspecified, and for any value other than the four landscape constants, so
     * sensor or locked orientations also count as vertical.
     */
    public static boolean isScrV(final Activity activity) {
        final int requestedOrientation = activity.getRequestedOrientation();
        return requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED || (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
    }

    /**
     * Unchecked generic cast: a wrong target type only fails with ClassCastException where the
     * caller uses the result.
     */
    public static <T> T castObject(final Object o) {
        return (T)o;
    }

    /**
     * Reads the current configuration, so unlike isScrV it reflects how the device is actually
     * held.
     */
    public static boolean isDevScrV(final Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * A null editText does nothing. The field is made focusable and focused before the keyboard is
     * asked for, because showSoftInput works on the view that holds focus.
     */
    public static void showSoftInputFromWindow(final EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            final InputMethodManager inputMethodManager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(editText, 0);
            }
        }
    }

    /**
     * Saturation 0.1 leaves a tenth of the colour, so the window looks nearly grey, not fully
     * grey.
     */
    public static void setGreyMode(final Activity activity) {
        final Paint paint = new Paint();
        final ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.1f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The paint's colour filter applies to the whole decor view
        // through its layer.
        activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * The send intent is wrapped in a chooser with a fixed title. A failure to start it is
     * ignored.
     */
    public static void shareText(final Context context, final String text, final String subject) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            context.startActivity(Intent.createChooser(intent, "分享到"));
        }
        catch (Exception ex) {}
    }

    /**
     * Replaces any listener already set on the checkbox. Checked shows the password as plain text
     * and unchecked masks it.
     */
    public static void setPasswordVisibleGoneChange(final EditText editText, final CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            else {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the transformation changes.
            editText.setSelection(editText.getText().length());
        });
    }

    /**
     * Clears four stores in separate try blocks: the WebView cache, the two database files, the
     * session cookies and web storage. A failure in one step does not stop the later ones.
     */
    public static void clearWebCache(final Context context) {
        try {
            // A throwaway WebView is created only so its cache can be cleared, then destroyed.
            final WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.destroy();
        }
        catch (Exception ex) {
            LogUtil.printLogE("clearWebCache", "clearCache");
        }
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        }
        catch (Exception ex2) {
            LogUtil.printLogE("clearWebCache", "deleteDatabase");
        }
        try {
            CookieSyncManager.createInstance(context);
            final CookieManager instance = CookieManager.getInstance();
            // A null callback means completion is not reported. flush then writes the cookie store
            // to disk.
            instance.removeSessionCookies(null);
            instance.flush();
        }
        catch (Exception ex3) {}
        try {
            WebStorage.getInstance().deleteAllData();
        }
        catch (Exception ex4) {}
    }

    /**
     * Replaces the current clipboard content with a plain-text clip carrying label.
     */
    public static void copyText(final Context context, final String label, final String text) {
        ((ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * The web_set resource, read through isOnly, switches on or off JavaScript and all three
     * file-access settings together. The other settings are fixed.
     */
    public static void initWebView(final WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(isOnly(ApplicationUtil.getApplication()));
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_DEFAULT honours HTTP cache headers.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(isOnly(ApplicationUtil.getApplication()));
        webSettings.setAllowFileAccessFromFileURLs(isOnly(ApplicationUtil.getApplication()));
        webSettings.setAllowUniversalAccessFromFileURLs(isOnly(ApplicationUtil.getApplication()));
        // isLollipopOrMore always returns true, so this branch always runs.
        if (isLollipopOrMore()) {
            // http resources do not load inside https pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Session cookies are removed before the new ones are set, so only persistent cookies survive
     * alongside the strings given. Each string is one "name=value" cookie line for url.
     */
    public static void synWebviewCookies(final Context context, final String url, final String... cookies) {
        // Both createInstance and flush run, so CookieSyncManager is set up and the store is
        // written even when cookies is empty.
        CookieSyncManager.createInstance(context);
        final CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.removeSessionCookie();
        if (cookies != null && cookies.length > 0) {
            for (final String cookie : cookies) {
                instance.setCookie(url, cookie);
            }
        }
        instance.flush();
    }

    /**
     * Every cookie is set on every URL, so two URLs and three cookies make six setCookie calls. If
     * either list is null or empty, nothing is set, but session cookies are still removed.
     */
    public static void synWebviewCookies(final Context context, final ArrayList<String> urls, final ArrayList<String> cookies) {
        CookieSyncManager.createInstance(context);
        final CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.removeSessionCookie();
        if (cookies != null && cookies.size() > 0 && urls != null && urls.size() > 0) {
            for (final String url : urls) {
                for (final String cookie : cookies) {
                    instance.setCookie(url, cookie);
                }
            }
        }
        instance.flush();
    }

    /**
     * Same as the varargs overload, with the cookie lines given as a list.
     */
    public static void synWebviewCookies(final Context context, final String url, final ArrayList<String> cookies) {
        CookieSyncManager.createInstance(context);
        final CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.removeSessionCookie();
        if (cookies != null && cookies.size() > 0) {
            for (final String cookie : cookies) {
                instance.setCookie(url, cookie);
            }
        }
        instance.flush();
    }

    /**
     * Reads the boolean resource web_set from the pedicurecommutil R class. initWebView uses the
     * value as its on/off switch for JavaScript and file access.
     */
    public static boolean isOnly(final Context context) {
        return context.getResources().getBoolean(com.telvivan.pedicurecommutil.R.bool.web_set);
    }

    /**
     * The font is loaded from the assets folder on every call. A bad path throws from
     * createFromAsset.
     */
    public static void setFont(final Context context, final TextView textView, final String fontPath) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
    }

    /**
     * The system boolean config_showNavigationBar is the default. The override property can force
     * it: "1" means no bar and "0" means a bar.
     */
    @TargetApi(14)
    public static boolean hasNavBar(final Context context) {
        final Resources resources = context.getResources();
        final int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (identifier != 0) {
            final boolean showNavigationBar = resources.getBoolean(identifier);
            final String navBarOverride = getNavBarOverride();
            if ("1".equals(navBarOverride)) {
                return false;
            }
            if ("0".equals(navBarOverride)) {
                return true;
            }
            return showNavigationBar;
        }
        else {
            // When the system resource is missing, the device counts as having a navigation bar
            // exactly when it has no permanent menu key.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    // reads the hidden system property that forces the navigation bar on or off
    private static String getNavBarOverride() {
        // SystemProperties is not public API, so it is reached by reflection. Any failure returns
        // null, and hasNavBar then keeps the resource value.
        try {
            final Class<?> forName = Class.forName("android.os.SystemProperties");
            final Method declaredMethod = forName.getDeclaredMethod("get", String.class);
            declaredMethod.setAccessible(true);
            return (String)declaredMethod.invoke(forName, "qemu.hw.mainkeys");
        }
        catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns 0 when hasNavBar says there is no bar or the system dimen navigation_bar_height is
     * missing. Otherwise it returns that dimen in pixels.
     */
    public static int getNavigationBarHeight(final Context context) {
        int dimensionPixelSize = 0;
        if (hasNavBar(context)) {
            final Resources resources = context.getResources();
            final int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (identifier > 0) {
                dimensionPixelSize = resources.getDimensionPixelSize(identifier);
            }
        }
        return dimensionPixelSize;
    }

    /**
     * Reads the resource id from the internal dimen class by reflection and converts it to pixels.
     * Any failure, such as the class or field being unavailable, returns -1, so callers must check
     * for a negative value.
     */
    public static int getStatusHeight(final Context context) {
        try {
            final Class<?> forName = Class.forName("com.android.internal.R$dimen");
            return context.getResources().getDimensionPixelSize(Integer.parseInt(forName.getField("status_bar_height").get(forName.newInstance()).toString()));
        }
        catch (Exception ex) {
            return -1;
        }
    }

    /**
     * On N and later the APK goes out as a FileProvider content URI under authority. If
     * getUriForFile throws, for example because the authority or file path is not configured, it
     * falls back to a file URI. Older versions always use a file URI.
     */
    public static void installApkFile(final Context context, final File file, final String authority) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                final Uri uriForFile = FileProvider.getUriForFile(context, authority, file);
                // The read grant lets the installer open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                try {
                    // Each matching package is also granted read and
                    // write explicitly. A failure here is ignored, and the intent's own grant
                    // flag remains.
                    for (final ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                        context.grantUriPermission(resolveInfo.activityInfo.packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                catch (Exception ex) {}
            }
            catch (Exception ex2) {
                // The flags set so far, including the read grant, stay on the intent in this
                // fallback.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
        }
        else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // A failure to start the installer shows a fixed toast message and does not throw.
        try {
            context.startActivity(intent);
        }
        catch (Exception ex3) {
            LogUtil.showToast("安装程序出现异常");
        }
    }

    /**
     * Opens the launcher's home screen. The app itself keeps running in the background.
     */
    public static void goHome(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        }
        catch (Exception ex) {}
    }

    /**
     * True when either GPS or network location is enabled. Only the GPS query is wrapped in a try,
     * so an exception from the network query reaches the caller.
     */
    public static final boolean isGpsEnable(final Context context) {
        final LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        boolean gpsEnabled = false;
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception ex) {}
        final boolean providerEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || providerEnabled;
    }

    /**
     * When the Wi-Fi settings screen cannot be opened, a fixed toast message is shown.
     */
    public static final void goWifiSetting(final Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
        catch (Exception ex) {
            LogUtil.showToast("打开设置界面失败");
        }
    }

    // asks AppOpsManager through reflection whether posting notifications is allowed
    public static boolean isNotificationEnabled(final Context context) {
        // uid and packageName identify this app to checkOpNoThrow, which returns a mode for the
        // op.
        final AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        final String packageName = context.getApplicationContext().getPackageName();
        final int uid = applicationInfo.uid;
        try {
            // checkOpNoThrow with int arguments and the OP_POST_NOTIFICATION field are not public,
            // so both are looked up by reflection.
            final Class<?> forName = Class.forName(AppOpsManager.class.getName());
            final Method method = forName.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            final Integer op = (Integer)forName.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class);
            op.intValue();
            // Any mode other than MODE_ALLOWED counts as disabled.
            return (int)method.invoke(appOpsManager, op, uid, packageName) == AppOpsManager.MODE_ALLOWED;
        }
        catch (Exception ex) {
            // Any reflection failure reports notifications as enabled.
            return true;
        }
    }

    public static final void goSystemSetting(final Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
        catch (Exception ex) {
            LogUtil.showToast("打开设置界面失败");
        }
    }

    /**
     * Returns a constant true with no version check.
     */
    public static boolean isLollipopOrMore() {
        return true;
    }

    // total memory in MB, parsed from the first line of /proc/meminfo
    public static long getAllMem() {
        final int memMb;
        try {
            BufferedReader bufferedReader = null;
            String firstLine = null;
            try {
                // The reader is made with a buffer of 8 characters, and only the first line is
                // read.
                bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
                final String line = bufferedReader.readLine();
                if (line != null) {
                    firstLine = line;
                }
            }
            catch (IOException ex) {}
            finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    }
                    catch (IOException ex2) {}
                }
            }
            // Parses the first line, e.g. "MemTotal:  3875436 kB": it takes the text between ':'
            // and the first 'k', giving 3875436 / 1024 = 3784 MB. If the file is
            // unreadable or empty, firstLine stays null and the parse throws, so the result is -1.
            memMb = Integer.parseInt(firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim()) / 1024;
        }
        catch (Exception ex3) {
            return -1L;
        }
        return memMb;
    }

    /**
     * True only when an active network exists, reports connected and is in state CONNECTED. A
     * missing service or any exception gives false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        try {
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        catch (Exception ex) {}
        return false;
    }

    /**
     * Returns null when the asset cannot be opened. The caller owns the stream and must close it.
     */
    public static InputStream getInputStreamFroAssets(final Context context, final String fileName) {
        InputStream open;
        try {
            open = context.getAssets().open(fileName);
        }
        catch (IOException ex) {
            return null;
        }
        return open;
    }

    /**
     * Lines are joined with '\n' and no newline is added at the end, so "a\nb\n" comes back as
     * "a\nb". An empty stream gives "", and a read error gives null.
     */
    public static String getStringFromInputStream(final InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        try {
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = bufferedReader.readLine();
            while (line != null) {
                sb.append(line);
                line = bufferedReader.readLine();
                if (line != null) {
                    sb.append('\n');
                }
            }
            return sb.toString();
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * A missing asset gives a null stream. getStringFromInputStream then returns null, close
     * throws on the null stream and the empty catch absorbs it, so the result is null.
     */
    public static String getAssetsString(final Context context, final String fileName) {
        final InputStream inputStreamFroAssets = getInputStreamFroAssets(context, fileName);
        final String stringFromInputStream = getStringFromInputStream(inputStreamFroAssets);
        try {
            inputStreamFroAssets.close();
        }
        catch (Exception ex) {}
        return stringFromInputStream;
    }

    /**
     * Reads only the declared Content-Length and downloads nothing when the size is out of range.
     * The result is null on any failure, and also when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap getNetSmallImg(final String url, final int maxKb) {
        InputStream inputStream = null;
        try {
            int limitKb;
            if ((limitKb = maxKb) < 0) {
                limitKb = 512;
            }
            final URLConnection openConnection = new URL(url).openConnection();
            final int contentLength = openConnection.getContentLength();
            // maxKb is a limit in KB, and a negative maxKb means 512 KB. A length of 0 or less, including
            // -1 when the server sends no length, returns null without downloading. For example, maxKb
            // = 100 accepts only bodies under 102400 bytes.
            if (contentLength <= 0 || contentLength >= limitKb * 1024) {
                return null;
            }
            inputStream = openConnection.getInputStream();
            final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            }
            catch (Exception ex3) {}
            return bitmap;
        }
        catch (Exception ex) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (Exception ex2) {}
            }
        }
        return null;
    }

    public static Uri resourceIdToUri(final Context context, final int resId) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    /**
     * On N and later the authority is the package name plus ".provider", and the flags are only
     * the read grant, with no FLAG_ACTIVITY_NEW_TASK. getUriForFile sits outside the try, so its
     * exceptions reach the caller. The method returns false only when startActivity throws.
     */
    public static boolean showImage(final File file, final Context context) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file), "image/*");
        }
        else {
            final Uri parse = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(parse, "image/*");
        }
        try {
            context.startActivity(intent);
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    public static boolean showVideo(final File file, final Context context) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file), "video/*");
        }
        else {
            final Uri parse = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(parse, "video/*");
        }
        try {
            context.startActivity(intent);
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * insertImage adds the file as a new image entry in MediaStore, and its failure is ignored.
     * The scan broadcast is then sent for the original file path in every case.
     */
    public static void noticeMediaStore(final Context context, final File file) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        }
        catch (Exception ex) {}
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Flag 64 is PackageManager.GET_SIGNATURES. Returns null for a null or empty package name, for
     * a package that is not installed, or when no info comes back.
     */
    public static Signature[] getSingle(final String s, final Context context) {
        if (s != null && s.length() != 0) {
            final PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(s, 64);
            }
            catch (PackageManager.NameNotFoundException ex) {
                return null;
            }
            return (packageInfo == null) ? null : packageInfo.signatures;
        }
        return null;
    }

    /**
     * Appends the MD5 helper's digest of each signature, each followed by a space, so one
     * signature gives its digest plus a trailing space. When there are no signatures it prints a
     * message and returns "".
     */
    public static String getTencentSign(final Context context, final String s) {
        final Signature[] single = getSingle(s, context);
        StringBuilder sb = null;
        if (single != null && single.length != 0) {
            sb = new StringBuilder();
            for (int length = single.length, i = 0; i < length; ++i) {
                sb.append(MD5.getMessageDigest(single[i].toByteArray()));
                sb.append(" ");
            }
            return sb.toString();
        }
        System.out.println("signs is null");
        return "";
    }

    /**
     * Returns true only when a location-settings activity resolves and was started for result with
     * requestCode. Otherwise it returns false without throwing.
     */
    public static boolean goLocationSetting(final Activity activity, final int requestCode) {
        try {
            final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, requestCode);
                return true;
            }
        }
        catch (Exception ex) {}
        return false;
    }

    /**
     * True only when location is off and no activity handles the location-settings action, meaning
     * the user has no screen to turn it on.
     */
    public static boolean isNoLOCATION_SOURCE_SETTINGS(final Context context) {
        if (!isLocationEnabled(context)) {
            try {
                if (new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).resolveActivity(context.getPackageManager()) == null) {
                    return true;
                }
            }
            catch (Exception ex) {}
        }
        return false;
    }

    /**
     * LOCATION_MODE 0 means location is off. A missing setting throws, which the catch turns into
     * false.
     */
    public static final boolean isLocationEnabled(final Context context) {
        try {
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != 0) {
                return true;
            }
        }
        catch (Exception ex) {}
        return false;
    }

    /**
     * Below API 33 it reads the legacy signatures with flag 64. From 33 on it asks for signing
     * certificates with flag 134217728 (GET_SIGNING_CERTIFICATES) and checks the APK contents
     * signers. Any exception or a missing signingInfo gives false.
     */
    public static boolean checkSignature(final Context context, final String s) {
        try {
            if (Build.VERSION.SDK_INT < 33) {
                return verify(context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures, s);
            }
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(134217728L));
            if (packageInfo.signingInfo != null) {
                return verify(packageInfo.signingInfo.getApkContentsSigners(), s);
            }
        }
        catch (Exception ex) {}
        return false;
    }

    /**
     * Hashes each signature with SHA-256 and writes it as 64 uppercase hex characters, then
     * compares it with s case-sensitively. A lowercase s never matches, and a null s throws inside
     * the try and returns false.
     */
    private static boolean verify(final Signature[] array, final String s) {
        if (array == null) {
            return false;
        }
        if (array.length == 0) {
            return false;
        }
        try {
            final Signature[] array2 = array;
            for (int length = array2.length, i = 0; i < length; ++i) {
                final byte[] digest = MessageDigest.getInstance("SHA-256").digest(array2[i].toByteArray());
                final StringBuilder sb = new StringBuilder();
                for (final byte b : digest) {
                    sb.append(String.format("%02X", b));
                }
                if (s.equals(sb.toString())) {
                    return true;
                }
            }
            return false;
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Always returns false, whatever the class name of the activity's Resources is.
     */
    public static boolean isMiui(final Activity activity) {
        if (!"MiuiResources".equals(activity.getResources().getClass().getSimpleName())) {
            "XResources".equals(activity.getResources().getClass().getSimpleName());
        }
        return false;
    }

    /**
     * True only when UiModeManager reports the television mode type. A missing service or any
     * exception gives false.
     */
    public static boolean isTV(final Context context) {
        try {
            final UiModeManager uiModeManager = (UiModeManager)context.getSystemService(Context.UI_MODE_SERVICE);
            return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * availMem is in bytes and is divided twice by 1024 to give MB, so 2147483648 bytes gives
     * 2048. Returns -1 when ActivityManager is unavailable.
     */
    public static long getFreeMem(final Context context) {
        final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return -1L;
        }
        final ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        return outInfo.availMem / 1024L / 1024L;
    }
}
