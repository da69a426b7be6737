/*
 * Hosts a helper object whose class name travels in the launch Intent: onCreate builds it by
 * reflection, and the activity then forwards lifecycle, key, touch, back, result and state
 * callbacks to it and to the registered ActivityChange listeners. The static open and openTrans
 * methods fill in that Intent and pick the host activity class from LogUtil.isVscr, so callers
 * only name the helper class. onCreate also sets up the window and status bar, and registers a
 * finish callback with HandlerUtil under a per-instance key, which lets closeAllActivity reach
 * every live instance; onDestroy removes that key again. Keyboard visibility is inferred by a
 * global-layout listener attached to newRootView, which onStart or onResume must set before the
 * listener can attach. The remaining static methods adjust status bar colour, icon tint, layout
 * flags and the soft keyboard for any Activity.
 */
package com.comm.androidview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.permission.PermissionRequest2;

import com.AutoScrUtil;
import com.comm.androidutil.AndroidUtil;
import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.UUID;

public class BaseAct extends AppCompatActivity {
	/**
	 * Assigned only in onCreate, from the intent_key extra. It stays null when that extra is
	 * missing or reflection fails, so every forwarding method checks it for null first.
	 */
	protected BaseActHelp baseActHelp;
    private OnInputLayoutChange onInputLayoutChange;
    /**
     * A fresh random UUID on each onCreate; HandlerUtil callbacks registered under this key are
     * removed in onDestroy.
     */
    protected String handlerMsgKey;
    private InputMethodManager manager;
    private UmengEventIml umengEventIml;
    /**
     * Built as "finish_" plus the creation time in milliseconds; finishRunnable is registered
     * under this key for Msg_finish_Activity.
     */
    private String msg_finish_key;
    /**
     * Extra name that carries the fully qualified class name of the helper to instantiate.
     */
    public static final String intent_key="BaseAct_intent_key";
    public BaseAct mActivity;

    /**
     * Until this is called crashFlag stays null, isCrash returns true, and every onCreate finishes
     * the activity immediately.
     */
    public static void setCrashFlag() {
        crashFlag="6666";
    }

    /**
     * Static, so one call to setCrashFlag covers all later instances in the process.
     */
    private static String crashFlag;

    public static boolean isCrash() {
       return crashFlag==null;
    }

    /**
     * 判断导航栏是否显示，取不到 insets 时按可见区域判断
     */
    public static boolean isNavigationBarShowing(Activity activity) {
        // Prefers window insets. If the insets are null or the lookup throws, it falls back to
        // comparing the decor height with the visible frame; for example a height of 2400 with a
        // frame bottom of 2280 leaves 120 > 0, which counts as showing.
        if (activity == null) {
            return false;
        }
        try {
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
            if (insets != null) {
                boolean visible = insets.isVisible(WindowInsetsCompat.Type.navigationBars());
                int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                // Both conditions are needed: a bar that is reported visible but has a bottom
                // inset of 0, such as one placed on the side, returns false.
                return visible && bottom > 0;
            }
        } catch (Exception e) {

        }
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        return decorView.getHeight() - rect.bottom > 0;
    }

    /**
     * Receives every forwarded lifecycle call in insertion order, and null entries are skipped. It
     * is cleared at the start of onCreate and again in onDestroy; the helper is added in onCreate.
     */
    protected ArrayList<ActivityChange> changeList=new ArrayList<ActivityChange>();

    public static final String key_activity_show="key_activity_show";
    public static final String Msg_finish_Activity = "Msg_finish_Activity";

    /**
     * Only stored by setStatusBarColor(int) and returned by the getter; nothing in this class
     * applies it to the window.
     */
    int statusbarcolor = Color.WHITE;
    private View statusBarView = null;

    /**
     * Set by finish and onDestroy and cleared again in onStart; showProgressDialog refuses to show
     * the dialog while it is true.
     */
    private boolean isDestroy = false;
    private boolean isPause = false;

    /**
     * Static, and set to 100 on every onResume of any instance.
     */
    public static int startFlag = 0;

    /**
     * Sends Msg_finish_Activity, the message for which each instance registers finishRunnable in
     * onCreate.
     */
    public static void closeAllActivity() {
        HandlerUtil.sendRequest(Msg_finish_Activity);
    }

    /**
     * Runs on Msg_finish_Activity. A subclass that overrides regMsgFinish() to return false stays
     * open when closeAllActivity is called.
     */
    protected Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (regMsgFinish())
                finish();
        }
    };


    /**
     * 权限回调
     */
    private ArrayList<PermissionRequest2> permisionUtils = new ArrayList<PermissionRequest2>();

    /**
     * Skips requests the list already contains (by equals) and recreates the list if it is null.
     * Each stored request later receives the requestCode from onActivityResult.
     */
    public void addRequestPermissions(PermissionRequest2... permisionUtils) {
        if (this.permisionUtils == null) {
            this.permisionUtils = new ArrayList<PermissionRequest2>();
        }
        for (PermissionRequest2 permisionUtil : permisionUtils) {
            if (!this.permisionUtils.contains(permisionUtil)) {
                this.permisionUtils.add(permisionUtil);
            }
        }
    }

    @Override
    public void finish() {
        // Marked before super.finish(), so any showProgressDialog call made after finish already
        // sees the activity as ending.
        isDestroy = true;
        super.finish();
    }

    public boolean regMsgFinish() {
        return true;
    }

    public boolean isDestroy() {
        return isDestroy;
    }


    /**
     * Sends Msg_finish_OtherAct first, then registers under msg_finish_key a callback that
     * finishes mActivity when the same message arrives.
     */
    public static void regMsgFinish(final Activity mActivity, String msg_finish_key, String Msg_finish_OtherAct) {
        HandlerUtil.sendRequest(Msg_finish_OtherAct);
        HandlerUtil.regCallback(msg_finish_key, Msg_finish_OtherAct, new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
                LogUtil.printLogE("regMsgFinish","finish");
            }
        });
    }

    private boolean isInitInputChange = false;

    /**
     * Mutates and returns the given Intent. The target is BaseAct when LogUtil.isVscr is true and
     * BaseAct2 otherwise, and the helper's class name goes under intent_key.
     */
    public static Intent getStartIntent(Context mContext,Intent intent,Class<? extends BaseActHelp> cs){
        intent.setClass(mContext, LogUtil.isVscr?BaseAct.class:BaseAct2.class);
        intent.putExtra(intent_key, cs.getName());
        return intent;
    }

    /**
     * These overloads only supply a new empty Intent and delegate to the matching full overload.
     */
    public static void open(Context mContext, Class<? extends BaseActHelp> cs) {
        open(mContext,cs,new Intent());
    }

    public static void openTrans(Context mContext, Class<? extends BaseActHelp> cs) {
        openTrans(mContext,cs,new Intent());
    }

    public static void open(Activity mActivity, Class<? extends BaseActHelp> cs, int requestCode) {
        open(mActivity,cs,new Intent(),requestCode);
    }

    public static void openTrans(Activity mActivity, Class<? extends BaseActHelp> cs, int requestCode) {
        openTrans(mActivity,cs,new Intent(),requestCode);
    }

    /**
     * Uses startActivityForResult, so the caller's onActivityResult receives requestCode once the
     * helper's activity returns.
     */
    public static void open(Activity mActivity, Class<? extends BaseActHelp> cs, Intent intent,int requestCode) {
        intent.setClass(mActivity, LogUtil.isVscr?BaseAct.class:BaseAct2.class);
        intent.putExtra(intent_key, cs.getName());
        mActivity.startActivityForResult(intent,requestCode);
    }

    /**
     * Same as open, but targets the Trans host classes: BaseActTrans when LogUtil.isVscr is true,
     * BaseActTrans2 otherwise.
     */
    public static void openTrans(Activity mActivity, Class<? extends BaseActHelp> cs, Intent intent,int requestCode) {
        intent.setClass(mActivity, LogUtil.isVscr?BaseActTrans.class:BaseActTrans2.class);
        intent.putExtra(intent_key, cs.getName());
        mActivity.startActivityForResult(intent,requestCode);
    }

    public static void open(Context mContext, Class<? extends BaseActHelp> cs, Intent intent) {
        intent.setClass(mContext, LogUtil.isVscr?BaseAct.class:BaseAct2.class);
        intent.putExtra(intent_key, cs.getName());
        mContext.startActivity(intent);
    }

    public static void openTrans(Context mContext, Class<? extends BaseActHelp> cs, Intent intent) {
        intent.setClass(mContext, LogUtil.isVscr?BaseActTrans.class:BaseActTrans2.class);
        intent.putExtra(intent_key, cs.getName());
        mContext.startActivity(intent);
    }

    /**
     * Resolves to the open(Context, Class, Intent) overload, because an Activity is a Context and
     * no request code is given.
     */
    public static void open(Activity mActivity, Class<? extends BaseFragment> cs) {
        Intent intent=new Intent();
        // The fragment class goes under the "class" extra, while intent_key is taken by
        // BaseFragmentHelp.
        intent.putExtra("class",cs.getName());
        open(mActivity,BaseFragmentHelp.class,intent);
    }

    public static void openTrans(Activity mActivity, Class<? extends BaseFragment> cs) {
        Intent intent=new Intent();
        intent.putExtra("class",cs.getName());
        openTrans(mActivity,BaseFragmentHelp.class,intent);
    }

    /**
     * Created lazily and then reused by every show call, so a later call overwrites the message,
     * the cancel settings and the listener.
     */
    protected ProgressDialog progressDialog;


    /**
     * Posted as the auto-hide timeout by the showProgressDialog overloads.
     */
    private final Runnable hideProbarRunnable = new Runnable() {

        @Override
        public void run() {
            hideProgressDialog();
        }
    };

    public void hideProgressDialog() {
        // Removing the pending timeout first keeps an older timeout from dismissing a dialog that
        // is shown again later. Exceptions from dismiss are swallowed.
        HandlerUtil.remove(hideProbarRunnable);
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    public Runnable loadFinishRunnable = new Runnable() {
        @Override
        public void run() {
            hideProgressDialog();
        }
    };

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    /**
     * If the dialog is already showing, only the message changes and no new timeout is posted.
     * Otherwise it shows a non-cancelable dialog that hides itself after 12 seconds when isTimeOut
     * is true.
     */
    public void showProgressDialog(String msg, boolean isTimeOut) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        if (progressDialog.isShowing())
            return;
        try {
            // Showing a dialog on an ending activity can throw. Returning here also skips posting
            // the timeout.
            if (isFinishing() || isDestroy)
                return;
            progressDialog.show();
        } catch (Exception e) {

        }
        if(isTimeOut)
        HandlerUtil.postDelayed(hideProbarRunnable, 12 * 1000);
    }

    /**
     * The caller chooses cancelability and the cancel listener. The 8-second timeout is always
     * posted once the dialog is shown.
     */
    public void showProgressDialog(String msg, boolean cancelable, final DialogInterface.OnCancelListener onCancelListener) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(onCancelListener);
        progressDialog.setMessage(msg);
        if (progressDialog.isShowing())
            return;
        try {
            progressDialog.show();
        } catch (Exception e) {

        }
        HandlerUtil.postDelayed(hideProbarRunnable, 8 * 1000);
    }

    /**
     * Marks the first child of the content frame, which is the layout given to setContentView, to
     * fit system windows.
     */
    public static void setFitSystemWindow(Activity mActivity) {
        ViewGroup viewGroup = (ViewGroup) mActivity.findViewById(android.R.id.content);
        View rootView = viewGroup.getChildAt(0);
        if(rootView!=null)
        rootView.setFitsSystemWindows(true);
    }

    public static void setFitSystemWindow(View mView) {
        if(mView!=null)
            mView.setFitsSystemWindows(true);
    }

    public static void setFitSystemWindowVisible(View mView) {
        if(mView!=null)
            mView.setVisibility(View.VISIBLE);
    }

    public static void setText(TextView mTextView, CharSequence content) {
        mTextView.setText(content);
    }

    /**
     * Returns when the array is null; otherwise it hides the keyboard once for each view's window
     * token.
     */
    public static void hideInput(Context context, View... views) {
        if (views == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view : views) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Static and read in onCreate, so it only affects activities created after setGreyMode is
     * called.
     */
    private static boolean useGreyMode = false;

    public static void setGreyMode(boolean greyMode) {
        useGreyMode = greyMode;
    }

    /**
     * The change is posted to the decor view so that it runs once the window is attached. On R and
     * above, the light-status-bar mask changes only that bit; older versions OR the flag into the
     * existing system UI visibility and keep the other bits.
     */
    public static void setBlackStateFont(Activity act) {
        if (act==null|| act.getWindow()==null) {
            return;
        }
        Window window = act.getWindow();
        View window_decor_view = window.getDecorView();
        window_decor_view.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    final WindowInsetsController insetsController = window.getInsetsController();
                    if (insetsController != null) {
                        insetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                    }
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // 设置状态栏内容颜色为暗色(黑色)
                    window_decor_view.setSystemUiVisibility(window_decor_view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        });
    }

    /**
     * On R and above, a value of 0 under the light-status-bar mask clears just that bit; older
     * versions mask that bit out of the current visibility.
     */
    public static void setWhiteStateFont(Activity act) {
        if (act==null|| act.getWindow()==null) {
            return;
        }
        Window window = act.getWindow();
        View window_decor_view = window.getDecorView();
        window_decor_view.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    final WindowInsetsController insetsController = window.getInsetsController();
                    if (insetsController != null) {
                        insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                    }
                } else {
                    // 清除状态栏内容颜色为暗色(黑色)
                    window_decor_view.setSystemUiVisibility(window_decor_view.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
                }
            }
        });
    }

    /**
     * @category 设置状态栏背景颜色
     */
    public static void setStatusBarColor(Activity mActivity, int colorid) {
        // colorid is a colour resource id, not an ARGB value; it is resolved through
        // getResources().getColor.
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mActivity.getResources().getColor(colorid));
    }

    public static void setStatusBarColor(Activity mActivity, String color) {
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Color.parseColor takes strings such as "#FF0000" and throws IllegalArgumentException for
        // unparseable input.
        window.setStatusBarColor(Color.parseColor(color));
    }

    public static void setFullScrFalse(Activity mActivity){
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Keeps the status bar visible: FLAG_FULLSCREEN is cleared, and the content is laid out behind
     * a transparent bar. On P and above, short-edges cutout mode also lets the content reach into
     * a display cutout. Every exception is swallowed.
     */
    public static void setFullScr(Activity mActivity) {
        try {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                CutoutModeHelp.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                mActivity.getWindow().setAttributes(lp);
            }
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {

        }
    }

    /**
     * @category 状态涨满整个屏幕
     */
    public static void setStatusBarFullTransparent(Activity mActivity, boolean hideNavigation) {
        // Also makes the navigation bar translucent. With hideNavigation, systemUiVisibility in
        // the layout params is replaced by hide-navigation plus immersive rather than combined
        // with the existing flags.
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (hideNavigation) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(params);
        }
    }

    public static void setStatusBarFullTransparent(Activity mActivity) {
        setStatusBarFullTransparent(mActivity,false);
    }

    /**
     * Unlike setFullScr, this ORs the layout flags into the current system UI visibility, so flags
     * set elsewhere survive.
     */
    public static void setStatusBarTransparent(Activity mActivity) {
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int visibility = window.getDecorView().getSystemUiVisibility();
        int systemUiLayoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        visibility |= systemUiLayoutFlags;
        window.getDecorView().setSystemUiVisibility(visibility);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Each method is called from the BaseAct lifecycle method of the same name, for every entry in
     * changeList.
     */
    public static interface ActivityChange {
        public void initView();

        public void onStart();

        public void onStop();

        public void onResume();

        public void onPause();

        public void onRestart();

        public void onDestroy();
    }

    public String getHandlerMsgKey() {
        return handlerMsgKey;
    }

    /**
     * Override hooks read only in onCreate. A true isSystemKill finishes the activity at once,
     * isExitCheck is consulted only when no helper was created, and isFullScrean forces the
     * full-screen layout path.
     */
    public boolean isSystemKill() {
        return false;
    }

    public boolean isExitCheck() {
        return false;
    }

    public boolean isFullScrean() {
        return false;
    }

    /**
     * Attaches the keyboard listener right away if newRootView is already set; otherwise onResume
     * tries again.
     */
    public  void setOnInputLayoutChange(OnInputLayoutChange onInputLayoutChange) {
        this.onInputLayoutChange = onInputLayoutChange;
        initInputChange();
    }

    /**
     * Returns the helper's choice, or true when there is no helper; the result is passed to
     * AutoScrUtil in onCreate.
     */
    public boolean autoScrSize(){
        if(baseActHelp!=null){
            return baseActHelp.autoScrSize();
        }
        return true;
    }

    public boolean autoLevelScr(){
        if(baseActHelp!=null){
            return baseActHelp.autoLevelScr();
        }
        return true;
    }

    public BaseActHelp getBaseActHelp() {
        return baseActHelp;
    }

    /**
     * The helper is notified first, then every stored permission request receives only the
     * requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(baseActHelp!=null)
            baseActHelp.onActivityResult(requestCode, resultCode, data);
        if (permisionUtils != null) {
            for (PermissionRequest2 permisionUtil : permisionUtils) {
                permisionUtil.onActivityResult(requestCode);
            }
        }
    }

    public void onBackPressed() {
        // The helper consumes the back press by returning true; otherwise default handling runs.
        if(baseActHelp==null||!baseActHelp.onBackPressed()){
            super.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(baseActHelp!=null)
            baseActHelp.onConfigurationChanged(newConfig);
    }

    /**
     * The order matters: the helper is created before super.onCreate and before the crash and
     * system-kill checks, the window mode is chosen next, and only then are the handler keys,
     * listener registration and finish callback set up.
     */
    public void onCreate(Bundle savedInstanceState) {
        mActivity=this;
        ApplicationUtil.saveApplication(getApplication());
        changeList.clear();
        isStartOver=false;
        String className=getIntent().getStringExtra(intent_key);
        if(StringUtil.notNull(className)){
            try {
                Class cs= Class.forName(className);
                // The helper is created by reflection, so it needs a public no-argument
                // constructor. Any failure is logged and leaves baseActHelp null, which
                // onCreate then treats as an activity without a helper.
                baseActHelp=(BaseActHelp) cs.newInstance();
            }catch (Exception e){
                LogUtil.printLogE("BaseAct", "create helper " + className + " error: " + e);
            }
        }
        super.onCreate(savedInstanceState);
        // While setCrashFlag has not been called, or when a subclass reports a system kill, the
        // activity finishes here, before any helper wiring or key registration.
        if (isSystemKill()||isCrash()) {
            finish();
            return;
        }
        // Full-screen layout is used when the subclass forces it through isFullScrean or when the
        // helper's setFullScr returns true. Otherwise the decor fits system windows.
        boolean isFullScr=false;
        if(!isFullScrean()){
            if(baseActHelp!=null&&baseActHelp.setFullScr()){
                isFullScr=true;
            }
        }else{
            isFullScr=true;
        }
        if(isFullScr){
            setFullScr(this);
        }else{
            WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        }
        handlerMsgKey = UUID.randomUUID().toString();
        msg_finish_key="finish_"+System.currentTimeMillis();
        // Without a helper, a subclass can use isExitCheck to close itself.
        if(baseActHelp==null){
            if (isExitCheck()) {
                finish();
                return;
            }
        }else{
            // The helper receives the activity and the saved state, then joins changeList so that
            // it gets each later lifecycle call.
            baseActHelp.setAppActivity(this,savedInstanceState);
            addActivityChange(baseActHelp);
        }
        if (useGreyMode) {
            AndroidUtil.setGreyMode(this);
        }
       AutoScrUtil.getInstance().adaptActivity(mActivity,autoScrSize(),autoLevelScr());
        ApplicationUtil.saveShowContext(this);
        if (!isFullScr) {
            // Runs once when the main queue first goes idle, because returning false removes the
            // handler. It refreshes the status bar then and again after every decor layout change.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    refreshStatusBar(BaseAct.this);
                    getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            refreshStatusBar(BaseAct.this);
                        }
                    });
                    return false;
                }
            });
        }

        HandlerUtil.regCallback(msg_finish_key, Msg_finish_Activity, finishRunnable);
        // On API 35 and above, the content view's padding follows the system bar insets when not
        // full screen and is zero in full screen. Returning CONSUMED keeps child views from
        // applying the insets a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View mView = findViewById(android.R.id.content);
            if(mView!=null){
                final boolean isFullScrean=isFullScr;
                ViewCompat.setOnApplyWindowInsetsListener(mView, (v, insets) -> {
                    // 非全屏时按 insets 设置内边距
                    if(!isFullScrean){
                        Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                        // 应用 Padding 到 Root View
                        v.setPadding(
                                systemBarInsets.left,   // 左侧
                                systemBarInsets.top,   // 顶部
                                systemBarInsets.right,   // 右侧
                                systemBarInsets.bottom    // 底部
                        );
                    }else{
                      v.setPadding(0,0,0,0);
                    }
                    // 返回已消费的 insets（防止下层重复处理）
                    return WindowInsetsCompat.CONSUMED;
                });
            }
        }
    }

    /**
     * Removes the keyboard layout listener, notifies the listeners, drops the status bar
     * background, clears the list, hides the keyboard, and finally unregisters both HandlerUtil
     * keys.
     */
    public void onDestroy() {
        super.onDestroy();
        isDestroy=true;
        if(newRootView!=null){
            newRootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
        for(ActivityChange c:changeList){
            if(c==null)
                continue;
            c.onDestroy();
        }
        if(statusBarView!=null){
            statusBarView.setBackground(null);
        }
        changeList.clear();
        hideInput();
        HandlerUtil.removeCallback(msg_finish_key);
        HandlerUtil.removeCallback(handlerMsgKey);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The helper's true return value consumes the key; otherwise default handling runs.
        if(baseActHelp!=null&&baseActHelp.onKeyDown(keyCode, event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onPause() {
        super.onPause();
        isPause=true;
        if (umengEventIml != null)
            umengEventIml.onPause();
        for(ActivityChange c:changeList){
            if(c==null)
                continue;
            c.onPause();
        }
    }

    private boolean isStartOver=false;

    public void onRestart() {
        super.onRestart();
        for(ActivityChange c:changeList){
            if(c==null)
                continue;
            c.onRestart();
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(baseActHelp!=null)
            baseActHelp.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Records this activity as the shown context. newRootView defaults to the decor view, which
     * lets a keyboard callback set before the view existed finally attach.
     */
    public void onResume() {
        super.onResume();
        if (umengEventIml != null)
            umengEventIml.onResume();
        startFlag = 100;
        ApplicationUtil.saveShowContext(this);
        if (newRootView == null)
            newRootView = this.getWindow().getDecorView();
        if (onInputLayoutChange != null) {
            initInputChange();
        }
        for(ActivityChange c:changeList){
            if(c==null)
                continue;
            c.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(baseActHelp!=null)
            baseActHelp.onSaveInstanceState(outState);
    }

    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if(baseActHelp!=null)
            baseActHelp.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Clears isPause and isDestroy on every start, and sets newRootView here too so that it exists
     * before onResume.
     */
    public void onStart() {
        super.onStart();
        isPause = false;
        isDestroy = false;
        if (newRootView == null)
            newRootView = this.getWindow().getDecorView();
        for(ActivityChange c:changeList){
            if(c==null)
                continue;
            c.onStart();
        }
    }

    public void onStop() {
        super.onStop();
        for(ActivityChange c:changeList){
            if(c==null)
                continue;
            c.onStop();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // While the keyboard is inferred as shown, a touch-down that no view consumed hides it
        // before the helper sees the event.
        if (inputViewShow) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideInput();
            }
        }
        if(baseActHelp!=null&&baseActHelp.onTouchEvent(event))
            return true;
        else
            return super.onTouchEvent(event);
    }

    /**
     * Returning true makes dispatchTouchEvent swallow every touch before any view receives it.
     */
    public boolean dispatchTouchEnable(){
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        if(dispatchTouchEnable()){
            return  true;
        }
        // The helper is offered each event before normal dispatch runs.
        if(baseActHelp!=null&&baseActHelp.dispatchTouchEvent(event))
            return super.dispatchTouchEvent(event);
        else
            return super.dispatchTouchEvent(event);
    }

    /**
     * The decor view, set in onStart or onResume, that the keyboard layout listener observes.
     */
    public View newRootView;

    /**
     * 设置状态栏背景
     */
    public void setStatusBarBackgroup(Drawable drawable) {
        if (statusBarView != null)
            statusBarView.setBackground(drawable);
    }

    /**
     * initStatusBar passes the status bar view it finds here, and the helper decides how to style
     * it.
     */
    public void setStatusBarBackgroup(View view) {
        if(baseActHelp!=null)
            baseActHelp.setStatusBarBackgroup(view);
    }

    public void setStatusBarColor(int statusbarcolor) {
        this.statusbarcolor = statusbarcolor;
    }

    public int getStatusBarColor() {
        return statusbarcolor;
    }

    /**
     * 隐藏软键盘
     */
    public void hideInput() {
        hideInput(null);
    }

    /**
     * Does nothing without a focused view that has a window token. With no view given, it hides by
     * the focused EditText's token with flag 0, or else by the current focus with HIDE_NOT_ALWAYS;
     * a given view uses its own token.
     */
    public void hideInput(View view) {
        if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null)
            return;
        if (manager == null)
            manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        if (manager != null) {
        } else {
            return;
        }
        View newView = getWindow().getDecorView();
        if (view == null) {
            View focusView = newView.findFocus();
            if (focusView != null && focusView instanceof EditText && focusView.getWindowToken() != null) {
                manager.hideSoftInputFromWindow(focusView
                        .getWindowToken(), 0);
            } else {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            manager.hideSoftInputFromWindow(view
                    .getWindowToken(), 0);
        }
    }

    /**
     * Set by the global-layout listener, cleared by setHideInput, and read by onTouchEvent.
     */
    private boolean inputViewShow = false;

    public boolean isInputLayoutShow() {
        return inputViewShow;
    }

    public void setHideInput() {
        inputViewShow = false;
    }

    /**
     * Baseline height of the visible frame; 0 means no layout has been measured yet.
     */
    private int rootViewHeight=0;

    public interface OnInputLayoutChange {
        public void change(boolean isShow);
    }

    public void setUmengEventIml(UmengEventIml umengEventIml) {
        this.umengEventIml = umengEventIml;
    }
    private ViewTreeObserver.OnGlobalLayoutListener listener;

    private boolean isAddchange=false;

    /**
     * Adds the listener at most once per instance, guarded by isAddchange. The first layout only
     * records the baseline. After that, a drop of more than 90 px means the keyboard is shown and
     * a rise of more than 90 px means it is hidden. For example, 2200 to 1400 is a drop of 800, so
     * it reports shown and the baseline becomes 1400; a change of 60 is ignored and the baseline
     * stays.
     */
    private void addInputChange(final View rootView){
        if(isAddchange||rootView==null){
            return;
        }
        isAddchange=true;
        listener=()->{
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                if (rootViewHeight == 0) {
                    rootViewHeight=height;
                    return;
                }
                if (rootViewHeight != height) {
                    if (rootViewHeight - height > 90) {
                        rootViewHeight=height;
                        inputViewShow = true;
                        if (onInputLayoutChange != null) {
                            onInputLayoutChange.change(true);
                        }
                        LogUtil.printLogE("onInputLayoutChange","show");
                    } else if (height - rootViewHeight > 90) {
                        rootViewHeight=height;
                        inputViewShow = false;
                        if (onInputLayoutChange != null) {
                            onInputLayoutChange.change(false);
                        }
                        LogUtil.printLogE("onInputLayoutChange","hide");
                    }
                }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Needs both a callback and newRootView, and runs once.
     */
    private void initInputChange(){
        if (isInitInputChange || onInputLayoutChange == null || newRootView == null) {
            return;
        }
        isInitInputChange=true;
        addInputChange(newRootView);
    }

    /**
     * Attaches the listener without requiring a callback, so inputViewShow is still tracked for
     * onTouchEvent. isAddchange still limits it to a single listener.
     */
    public void setInputViewChange(){
         if (newRootView != null) {
            addInputChange(newRootView);
         }
    }

    /**
     * Looks up the platform's "statusBarBackground" view by resource name and caches it once
     * found; it may be absent before the first layout, which is why refresh runs again on later
     * layouts.
     */
    private void initStatusBar(){
        if (statusBarView == null) {
            statusBarView = findViewById(getResources().getIdentifier("statusBarBackground", "id", "android"));
        }
        if(statusBarView!=null)
        setStatusBarBackgroup(statusBarView);
    }

    public static void refreshStatusBar(final BaseAct baseAct){
        baseAct.initStatusBar();
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
     */
    public void showInput(final EditText editText){
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * No duplicate check: adding the same listener twice delivers each callback twice. Adding or
     * removing entries from inside a lifecycle callback changes the list during its for-each loop,
     * which throws ConcurrentModificationException.
     */
    public void addActivityChange(ActivityChange activityChange){
        changeList.add(activityChange);
    }

    public void removeActivityChange(ActivityChange activityChange){
        changeList.remove(activityChange);
    }

    public void removeActivityChange(){
        changeList.clear();
    }

    public boolean isPause() {
        return isPause;
    }
}
