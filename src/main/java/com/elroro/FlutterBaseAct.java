/*
 * Hosts a Flutter screen inside an AppCompat activity and keeps one FlutterEngine per route string
 * in FlutterEngineCache. onCreate finds or builds the engine for getRouleStr and attaches it to
 * this activity through a LifecycleRegistry that the activity drives itself. It also adds a
 * FlutterView that stays hidden behind a loading view until the first frame is drawn. onStart
 * launches Dart only when the engine is not already running it, so a cached engine keeps its Dart
 * state. The other lifecycle callbacks forward events to the registry and the engine's lifecycle
 * channel; onDestroy detaches view, plugin and engine but leaves the engine cached until
 * removeByRoute drops it.
 */
package com.elroro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.bumptech.glide.Glide;
import com.comm.androidutil.HandlerUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.BootActivity;

import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import io.flutter.plugin.platform.PlatformPlugin;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterMain;

public abstract class FlutterBaseAct extends AppCompatActivity {
    /**
     * Holds the FlutterView; it starts invisible and is shown by listener once the first frame has
     * rendered.
     */
    FrameLayout flContainer;
    FlutterView mFlutter1View;
    FlutterEngine mFlutter1Engine;
    PlatformPlugin platformPlugin;
    LifecycleRegistry lifecycle;
    private View loadView;
    /**
     * Swaps the loading view for the Flutter content on the first rendered frame; onDestroy
     * unregisters it from the view.
     */
    final FlutterUiDisplayListener listener = new FlutterUiDisplayListener() {
        @Override
        public void onFlutterUiDisplayed() {
            // The subclass hook runs before the container is made visible and the loading view is
            // hidden.
            onUiDisplayed();
            flContainer.setVisibility(View.VISIBLE);
            if(loadView!=null){
                loadView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {
        }
    };


    /**
     * Destroys the engine cached under this route and removes it from the cache, so the next
     * activity for that route builds and starts a fresh engine; it does nothing when no engine is
     * cached.
     */
    public static void removeByRoute(String router){
        FlutterEngine mFlutterEngine=FlutterEngineCache.getInstance().get(router);
        if(mFlutterEngine!=null){
            mFlutterEngine.destroy();
            FlutterEngineCache.getInstance().remove(router);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes the activity before any field is set, which is why the later callbacks check
        // lifecycle, mFlutter1Engine and mFlutter1View for null.
        if(BootActivity.runFlag==null){
            finish();
            return;
        }
        setContentView(R.layout.flutter_base_act);
        // The engine's plugins observe this registry once attachToActivity has run, so every
        // activity callback below must push the matching event.
        lifecycle = new LifecycleRegistry(this);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        loadView = findViewById(R.id.flutter_loadview);

        // The route string is the cache key, so a second activity with the same route reuses the
        // running engine and its Dart state.
        mFlutter1Engine = FlutterEngineCache.getInstance().get(getRouleStr());
        if (mFlutter1Engine == null) {
            // With the third argument false, plugins are not registered automatically;
            // configureFlutterEngine registers them once, for new engines only, and only then is
            // the loading animation loaded.
            mFlutter1Engine = new FlutterEngine(this, null, false);
            configureFlutterEngine(mFlutter1Engine);
            FlutterEngineCache.getInstance().put(getRouleStr(), mFlutter1Engine);

            /**设置加载显示的内容*/
            ImageView imgView = findViewById(R.id.img);
            Glide.with(this).load(R.mipmap.gif_loading_logo).into(imgView);
        }

        platformPlugin = providePlatformPlugin(this, mFlutter1Engine);
        // Saved state is handed to the plugins before they are attached to this activity.
        mFlutter1Engine.getActivityControlSurface().onRestoreInstanceState(savedInstanceState);
        mFlutter1Engine.getActivityControlSurface().attachToActivity(this, lifecycle);
        mFlutter1View = createFlutterView();
        mFlutter1View.attachToFlutterEngine(mFlutter1Engine);

        // The weak reference keeps the registered callback from holding the activity alive;
        // appending the current time gives each instance its own key, and invoking the callback
        // finishes this activity if it still exists.
        final WeakReference<Activity> selfRef = new WeakReference<>(this);
        HandlerUtil.regCallback("BridgeActivity_msg_finish_key"+System.currentTimeMillis(), "Msg_finish_Activity", () -> {
            Activity self = selfRef.get();
            if (self != null) {
                self.finish();
            }
        });
    }

    protected void onUiDisplayed(){}

    /**
     * Used both as the engine cache key and as the initial Flutter route.
     */
    protected abstract String getRouleStr();

    /**
     * Called from every onStart; the guard makes sure the entrypoint runs once per engine, and the
     * initial route has to be set before Dart starts.
     */
    private void doInitialFlutterViewRun() {
        if (mFlutter1Engine.getDartExecutor().isExecutingDart()) {
            return;
        }
        mFlutter1Engine.getNavigationChannel().setInitialRoute(getRouleStr());
        String app_bound_path = FlutterMain.findAppBundlePath();
        DartExecutor.DartEntrypoint dartEntrypoint =
                new DartExecutor.DartEntrypoint(app_bound_path, getDartEntrypointFunctionName());
        mFlutter1Engine.getDartExecutor().executeDartEntrypoint(dartEntrypoint);

    }

    /**
     * Reads the io.flutter.Entrypoint meta-data of this activity's manifest entry and falls back
     * to "main" when there is no meta-data, no such key, or the lookup fails.
     */
    public String getDartEntrypointFunctionName() {
        try {
            ComponentName activityName = getComponentName();
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(activityName, PackageManager.GET_META_DATA);
            Bundle metadata = activityInfo.metaData;
            String desiredDartEntrypoint = metadata != null ? metadata.getString("io.flutter.Entrypoint") : null;
            return desiredDartEntrypoint != null ? desiredDartEntrypoint : "main";
        } catch (PackageManager.NameNotFoundException e) {
            return "main";
        }
    }

    /**
     * Runs once, when a new engine is created; a subclass can override it to register other
     * plugins.
     */
    public void configureFlutterEngine(FlutterEngine engine) {
        GeneratedPluginRegistrant.registerWith(engine);
    }

    private FlutterView createFlutterView() {
        FlutterView flutterView=getFlutterView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flContainer = findViewById(R.id.fl_flutter);
        flContainer.addView(flutterView, layoutParams);
        // INVISIBLE rather than GONE keeps the view in layout, so it gets a size and can render
        // its first frame while hidden.
        flContainer.setVisibility(View.INVISIBLE);
        flutterView.addOnFirstFrameRenderedListener(listener);
        return flutterView;
    }

    private FlutterView getFlutterView() {
        // The false argument asks for an opaque surface that does not render with transparency.
        FlutterSurfaceView flutterSurfaceView=new FlutterSurfaceView(this,false);
        return new FlutterView(this, flutterSurfaceView);
    }

    /**
     * Returns null for a null activity; onDetach checks for that before destroying.
     */
    public PlatformPlugin providePlatformPlugin(Activity activity, FlutterEngine flutterEngine) {
        if (activity != null) {
            return new PlatformPlugin(activity, flutterEngine.getPlatformChannel());
        } else return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycle != null) {
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
        // Runs on every start, including returns from the background; doInitialFlutterViewRun
        // itself skips an engine that is already running.
        doInitialFlutterViewRun();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycle != null) {
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
        if (mFlutter1Engine != null) {
            mFlutter1Engine.getLifecycleChannel().appIsResumed();
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycle != null) {
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        if (mFlutter1Engine != null) {
            mFlutter1Engine.getLifecycleChannel().appIsInactive();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifecycle != null) {
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
        if (mFlutter1Engine != null) {
            mFlutter1Engine.getLifecycleChannel().appIsPaused();
        }
    }

    /**
     * The platform plugin is destroyed before the engine detaches; during a configuration change
     * the engine uses the config-change detach so that plugins can reattach to the recreated
     * activity.
     */
    void onDetach() {
        if (platformPlugin != null) {
            platformPlugin.destroy();
            platformPlugin = null;
        }
        if (mFlutter1Engine != null) {
            if (isChangingConfigurations()) {
                mFlutter1Engine.getActivityControlSurface().detachFromActivityForConfigChanges();
            } else {
                mFlutter1Engine.getActivityControlSurface().detachFromActivity();
            }
            mFlutter1Engine.getLifecycleChannel().appIsDetached();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the view is never created when onCreate finishes early
        if (mFlutter1View != null) {
            // The view is detached from the engine before onDetach detaches the engine from the
            // activity.
            mFlutter1View.detachFromFlutterEngine();
            mFlutter1View.removeOnFirstFrameRenderedListener(listener);
        }
        onDetach();
        if (lifecycle != null) {
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
    }

}
