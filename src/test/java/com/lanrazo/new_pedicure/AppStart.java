package com.lanrazo.new_pedicure;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidutil.ApplicationUtil;
import com.lanrazo.stub.backend.BackendStub;
import com.rentarex.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here; it is the start, not a test (surefire leaves it
 * out of the test run). Robolectric builds the Application named in the manifest; this starts the
 * manifest's launcher activity, or the one given by -Dactivity=class, lets it settle, follows the
 * screens it opens (-Dhops, default 3), saves a PNG of each window under target/screens/ and prints
 * the texts shown. The backend stand-in (stubs/) runs in-process on loopback and the app's URL
 * setting points at it before the first screen starts; so do the live service and chat room stand-ins.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // As the app's Application does on create, before the URL setting is stored in preferences.
        com.comm.androidutil.ApplicationUtil.saveApplication(org.robolectric.RuntimeEnvironment.getApplication());
        BackendStub backend = BackendStub.start(0);
        pointAppAt(backend.url());
        // The live shows' service and chat rooms (stand-ins), where the live screens look for them.
        standin.ChatRoomServer chat = standin.ChatRoomServer.startServer(0);
        com.lanrazo.live.help.LiveApiService.uri_re = com.lanrazo.live.help.LiveApiService.uri_test = standin.LiveServer.start(0, chat).url();
        com.lanrazo.live.help.ChatRoomUtil.url = chat.url();
        String name = System.getProperty("activity", "");
        Intent intent = new Intent();
        String cls = name.isEmpty() ? launcherActivity() : name;
        if (!name.isEmpty()) {
            // A screen named here starts as after the boot screen, which sets the crash flag (a BaseAct ends itself
            // without) and BootData.runFlag (the main screen ends itself without).
            com.comm.androidview.BaseAct.setCrashFlag();
            com.lanrazo.new_pedicure.data.BootData.runFlag = new Object();
        }
        if (!Activity.class.isAssignableFrom(Class.forName(cls))) {
            // A BaseActHelp screen runs in its host BaseAct.
            intent.putExtra(com.comm.androidview.BaseAct.intent_key, cls);
            cls = com.comm.androidview.BaseAct.class.getName();
        }
        intent.setClassName("com.lanrazo.new_pedicure", cls);
        int hops = Integer.getInteger("hops", 3);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 0; intent != null && i <= hops; i++) {
            ComponentName component = intent.getComponent();
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            Activity activity = controller.get();
            System.out.println("== screen " + i + ": " + type.getName());
            if (activity.isFinishing()) {
                // As on a device, a screen that ends itself in onCreate goes no further.
                System.out.println("  ended itself on create");
            } else {
                controller.start().postCreate(null).resume().visible();
            }
            settle();
            save(activity.getWindow().getDecorView(), new File(dir, i + "-" + type.getSimpleName() + ".png"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog: " + dialog.getClass().getName());
                save(dialog.getWindow().getDecorView(), new File(dir, i + "-" + type.getSimpleName() + "-dialog.png"));
            }
            intent = shadowOf(activity).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /** The app's URL setting, Constants.setUrl and setUrlLogin, pointed at the backend stand-in. */
    private static void pointAppAt(String url) {
        if (ApplicationUtil.getApplication() == null) {
            ApplicationUtil.saveApplication(RuntimeEnvironment.getApplication());
        }
        Constants.setUrl(url);
        Constants.setUrlLogin(url);
        com.lanrazo.stub.qiniu.QiniuStub.pointSdk(url); // the upload SDK's zone query, to the Qiniu stand-in there
        System.out.println("backend stand-in at " + url);
    }

    private static void settle() {
        long seconds = Long.getLong("settle", 5);
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void save(View root, File file) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getPath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  text: " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** The activity whose intent filter has MAIN and LAUNCHER in src/main/AndroidManifest.xml. */
    private static String launcherActivity() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml"));
        String pkg = doc.getDocumentElement().getAttribute("package");
        NodeList activities = doc.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            NodeList categories = activity.getElementsByTagName("category");
            for (int j = 0; j < categories.getLength(); j++) {
                String category = ((Element) categories.item(j)).getAttribute("android:name");
                if ("android.intent.category.LAUNCHER".equals(category)) {
                    String name = activity.getAttribute("android:name");
                    return name.startsWith(".") ? pkg + name : name;
                }
            }
        }
        throw new IllegalStateException("no launcher activity in the manifest");
    }
}
