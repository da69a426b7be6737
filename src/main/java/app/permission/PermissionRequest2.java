/*
 * Wraps XXPermissions runtime-permission requests with an in-app explanation dialog and an
 * optional go-to-settings flow, and reports the outcome to a PermissionCallback. A factory such as
 * requestCamera calls create, then request2 or request shows a TipDialog with the group's
 * explanation and asks the library. A full grant calls success(). A partial grant or a denial asks
 * the optional RationaleChecker, and otherwise either fails or, with setUseSettingsDialog(true),
 * shows a settings dialog. Choosing 设置 marks the request as awaiting settings, so the host
 * activity must pass its result (request code 1025) to onActivityResult or dispatchActivityResults
 * to get the final callback.
 */
package app.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.comm.androidutil.AndroidVersionUtil;
import com.comm.androidutil.DialogUtil;
import com.comm.androidutil.StringUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.telvivan.pedicurecommutil.R;

import java.util.List;

/**
 * 权限请求封装
 */
public class PermissionRequest2 {

    public RationaleChecker rationaleChecker;
    public String[] permissions;

    public Activity activity;
    /**
     * May be null; every delivery path checks it before calling.
     */
    public PermissionCallback callback;

    public CharSequence rationaleText;
    public String permissionGroupName;

    /**
     * Set only by openAppSettings and cleared by the two result handlers, so each trip to settings
     * is handled once.
     */
    public boolean awaitingSettings = false;
    public boolean retryPending = false;

    /**
     * The tip dialog shown while the system prompt is up; it is closed when the library answers or
     * when request is called again.
     */
    public Dialog rationaleDialog = null;
    public Dialog settingsDialog;
    /**
     * False by default, which makes every failure path call fail() at once instead of offering the
     * settings page.
     */
    public boolean useSettingsDialog = false;

    /**
     * 在 onActivityResult() 中调用，分发从设置页面返回的结果
     */
    public static void dispatchActivityResults(int requestCode, PermissionRequest2... requests) {
        if (requests != null) {
            for (PermissionRequest2 req : requests) {
                if (req.awaitingSettings) {
                    req.awaitingSettings = false;
                    // 1025 为设置页面的请求码
                    if (req.callback != null && requestCode == 1025) {
                        boolean isGranted = XXPermissions.isGranted(req.activity, req.permissions);
                        if (!isGranted) {
                            RationaleChecker checker = req.rationaleChecker;
                            if (checker == null || !checker.shouldShowRationale(req.permissions)) {
                                // 失败，回调 fail()
                                req.callback.fail();
                            } else
                                req.callback.success();
                        } else
                            req.callback.success();
                    }

                }
            }
        }
    }

    /**
     * 创建权限请求
     *
     * @param activity
     * @param permissionGroupName 权限名称
     * @param callback
     * @param rationaleChecker    可为 null
     * @param permissions
     * @return
     */
    public static PermissionRequest2 create(Activity activity, String permissionGroupName, PermissionCallback callback,
                                            RationaleChecker rationaleChecker, String... permissions) {
        // Turns the library's check mode off globally, so it affects every later XXPermissions
        // request, not only this one.
        XXPermissions.setCheckMode(false);
        PermissionRequest2 req = new PermissionRequest2();
        req.activity = activity;
        req.callback = callback;
        req.rationaleChecker = rationaleChecker;
        req.permissionGroupName = permissionGroupName;
        // The settings text is built once here from the group name, so changing
        // permissionGroupName afterwards leaves it unchanged.
        req.rationaleText = buildRationaleText(permissionGroupName);
        req.permissions = permissions;
        req.awaitingSettings = false;
        return req;
    }


    /**
     * 设置权限为【读取】本地存储空间
     *
     * @param activity
     * @param callback
     * @return
     */
    public static PermissionRequest2 requestStorage(Activity activity, PermissionCallback callback) {
        // Permission.Group.STORAGE is already an array, so it is passed through varargs as the
        // permissions array itself.
        return create(activity, "存储空间", callback, null, Permission.Group.STORAGE);
    }

    /**
     * 加载【照相机】的权限
     *
     * @param activity
     * @param callback
     * @return
     */
    public static PermissionRequest2 requestCamera(Activity activity, PermissionCallback callback) {
        return create(activity, "相机", callback, null, Permission.CAMERA);
    }

    /**
     * 加载图片的权限
     *
     * @param activity
     * @param callback
     * @return
     */
    public static PermissionRequest2 requestImages(Activity activity, PermissionCallback callback) {
        return create(activity, "图片", callback, null, Permission.READ_MEDIA_IMAGES);
    }


    public static PermissionRequest2 requestContacts(Activity activity, PermissionCallback callback) {
        return create(activity, "联系人", callback, null, Permission.READ_CONTACTS);
    }

    /**
     * 请求图片 和 视频 权限
     *
     * @param activity
     * @param callback
     * @return
     */
    public static PermissionRequest2 requestImagesAndVideos(Activity activity, PermissionCallback callback) {
        return create(activity, "图片与视频", callback, null, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO);
    }

    /**
     * 请求 位置信息 权限，精确或大致位置任一已授予即视为成功
     *
     * @param activity
     * @param callback
     * @return
     */
    public static PermissionRequest2 requestLocation(final Activity activity, PermissionCallback callback) {
        // Both location permissions are asked, but the checker accepts either one. If only coarse
        // location is granted, onGranted reports allGranted false, hasLocationPermission is true,
        // and success() is called.
        return create(activity, "位置信息", callback, new RationaleChecker() {
            @Override
            public boolean shouldShowRationale(String[] permissions) {
                return hasLocationPermission(activity);
            }
        }, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION);
    }


    /**
     * 请求 麦克风 权限
     *
     * @param activity
     * @param callback
     * @return
     */
    public static PermissionRequest2 requestMicrophone(Activity activity, PermissionCallback callback) {
        return create(activity, "麦克风", callback, null, Permission.RECORD_AUDIO);
    }

    /**
     * 【附近的】设备的权限申请
     *
     * @param activity
     * @param callback
     * @return
     */
    public static PermissionRequest2 requestNearbyDevices(Activity activity, PermissionCallback callback) {
        return create(activity, "附近的设备", callback, null, Permission.Group.BLUETOOTH);
    }

    /**
     * 【通知】的权限申请
     *
     * @param activity
     * @param callback
     * @return
     */
    public static PermissionRequest2 requestNotification(Activity activity, PermissionCallback callback) {
        return create(activity, "通知", callback, null, Permission.POST_NOTIFICATIONS);
    }


    /**
     * 请求视频权限
     *
     * @param activity
     * @param callback
     * @return
     */
    public static PermissionRequest2 requestVideo(Activity activity, PermissionCallback callback) {
        return create(activity, "视频", callback, null, Permission.READ_MEDIA_VIDEO);
    }

    /**
     * 生成前往设置页面开启权限的提示文字
     *
     * @param name 权限名称
     * @return
     */
    public static SpannableStringBuilder buildRationaleText(String name) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Example: the name 相机 yields 应用需要获取 相机 权限, a blank line, 操作提示:, then 点击 设置 -> 权限 开启 相机
        // 权限, with 设置, 权限 and 相机 colored by the font tags.
        builder.append("应用需要获取 ").append(name)
                .append(" 权限\n\n操作提示:\n")
                .append(Html.fromHtml("点击 <font color=\"#009385\">设置</font>")).append(" -> ")
                .append(Html.fromHtml("<font color=\"#009385\">权限</font>")).append(" ")
                .append(Html.fromHtml("开启 <font color=\"#009385\">" + name + "</font> 权限"));
        return builder;
    }


    /**
     * @notes 显示提示对话框
     */
    public static Dialog showTipDialog(Context context, String title, String msg) {
        // The dialog is shown before it is returned, so callers keep it only to cancel it later.
        Dialog dlg = new TipDialog(context, title, msg);
        dlg.show();
        return dlg;
    }


    /**
     * 打开应用设置
     */
    public void openAppSettings() {
        // The flag is set before leaving so that the later activity result is recognised as the
        // return from settings.
        awaitingSettings = true;
        XXPermissions.startPermissionActivity(activity, permissions);
    }

    /**
     * 已全部授权时直接回调 success()，否则申请权限
     */
    public void request2() {
        // When everything is already granted, success() is called without the tip dialog or the
        // system prompt.
        if (XXPermissions.isGranted(activity, permissions)) {
            deliverResult(true);
        } else {
            request();
        }
    }

    /**
     * 申请权限（同时显示说明对话框）
     */
    public void request() {

        // Closes a tip left from an earlier call so that repeated requests do not stack dialogs.
        if (rationaleDialog != null && rationaleDialog.isShowing()) {
            rationaleDialog.cancel();
        }
        String msg = getRationaleMessage();
        // getRationaleMessage returns null for groups such as 图片, 视频 or any name not in its list;
        // the tip is shown only when the message passes notNull.
        if (StringUtil.notNull(msg)) {
            rationaleDialog = showTipDialog(activity, permissionGroupName, msg);
        }
        // 发起权限申请
        XXPermissions.with(activity)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // The tip is closed before any outcome, including the settings dialog.
                        if (rationaleDialog != null) {
                            rationaleDialog.cancel();
                        }
                        if (allGranted) {
                            // 所有权限申请成功，回调 success()
                            deliverResult(true);
                        } else {
                            // 部分授予时由 rationaleChecker 决定是否视为成功
                            if (rationaleChecker != null && rationaleChecker.shouldShowRationale(PermissionRequest2.this.permissions)) {
                                deliverResult(true);
                            } else {
                                // 弹出设置提示或回调 fail()
                                showSettingsDialog();
                            }

                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (rationaleDialog != null) {
                            rationaleDialog.cancel();
                        }
                        // Part granted: onGranted answers this request.
                        if (permissions.size() < PermissionRequest2.this.permissions.length) {
                            // Example: for the two location permissions with only coarse granted,
                            // the denied list holds one entry, 1 < 2, so this callback returns and
                            // onGranted handles the result.
                            return;
                        }
                        // Even on denial the checker can turn the result into success.
                        if (rationaleChecker != null && rationaleChecker.shouldShowRationale(PermissionRequest2.this.permissions)) {
                            deliverResult(true);
                        } else {
                            // 弹出设置提示或回调 fail()
                            showSettingsDialog();
                        }
                    }
                });
    }

    /**
     * 权限使用说明文字
     *
     * @return 无对应说明时为 null
     */
    public final String getRationaleMessage() {
        // Matches the names used by the factory methods exactly; a null name or any other text,
        // including 图片 and 视频, returns null.
        if (permissionGroupName != null) {
            if (permissionGroupName.equals("附近的设备")) {
                return "应用需要获取附近设备访问权限，用于设备发现，设备绑定，设备连接等功能，如果不同意调用以上权限，将导致该功能无法正常使用，但不影响使用其他功能。允许后，您可随时通过手机系统设置对授权进行管理。";
            } else if (permissionGroupName.equals("通知")) {
                return "应用将申请通知权限，以便平台下发重要的消息。允许后，您可随时通过手机系统设置对授权进行管理。";
            } else if (permissionGroupName.equals("图片与视频")) {
                return "应用将申请访问本地图片与视频,以便于用户快速选择本地存储的图片和视频,可用于头像设置,帖子发布,图片上传等.允许后，您可随时通过手机系统设置对授权进行管理。";

            } else if (permissionGroupName.equals("存储空间")) {
                return "该功能开启后将用于存储离线数据、保存视频和图片等功能，允许后，您可随时通过手机系统设置对授权进行管理。";
            } else if (permissionGroupName.equals("位置信息")) {
                return "应用将使用定位权限，用于蓝牙搜索,设备发现，检测定位，建议选择始终允许。允许后，您可随时通过手机系统设置对授权进行管理。";

            } else if (permissionGroupName.equals("相机")) {
                return "该功能开启后将用于拍照、扫一扫、录制视频等功能。允许后，您可随时通过手机系统设置对授权进行管理。";

            } else if (permissionGroupName.equals("麦克风")) {
                return "该功能开启后将用于语音录制，语音聊天等功能。允许后，您可随时通过手机系统设置对授权进行管理。";

            } else if (permissionGroupName.equals("联系人")) {
                return "我们将在您开启通讯录权限后收集您的通讯录信息,使您在分享推荐好友时，可以更便利地取用您通讯录内的联系人信息，无需再手动输入。允许后，您可随时通过手机系统设置对授权进行管理。";
            }
        }

        return null;
    }

    /**
     * 位置信息
     *
     * @param context
     * @return
     */
    public static boolean hasLocationPermission(Activity context) {
        // True when either fine or coarse location is granted; requestLocation relies on this to
        // accept approximate location.
        return XXPermissions.isGranted(context, Permission.ACCESS_FINE_LOCATION) ||
                XXPermissions.isGranted(context, Permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 通知权限
     *
     * @param context
     * @return
     */
    public static boolean hasNotificationPermission(Context context) {
        // When is13_0() is false, this reports true without asking the library, since the
        // notification runtime permission exists only from Android 13.
        if (AndroidVersionUtil.is13_0()) {
            return XXPermissions.isGranted(context, Permission.POST_NOTIFICATIONS);
        } else {
            return true;
        }
    }

    /**
     * 显示前往设置的对话框；未开启时直接回调 fail()
     */
    public final void showSettingsDialog() {
        // The dialog is built once and reused; later calls only show it again if it is hidden,
        // keeping the same click handling.
        if (useSettingsDialog) {
            if (settingsDialog == null) {
                this.settingsDialog = DialogUtil.showMessageAlertDialog(activity,
                        "提示", rationaleText, "设置",
                        "取消",
                        false,
                        (dialog, which) -> this.onSettingsDialogClick(dialog, which));
            } else {
                if (!settingsDialog.isShowing()) {
                    settingsDialog.show();
                }
            }
        } else {
            deliverResult(false);
        }
    }


    /**
     * 对话框按钮点击
     */
    public final void onSettingsDialogClick(DialogInterface dialog, int which) {
        // 关闭当前的对话框
        dialog.cancel();
        // Any other button, such as 取消, ends with fail(). The positive button defers the callback
        // until onActivityResult.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // 跳转到应用权限设置界面，返回后再回调
            openAppSettings();
        } else {
            // 取消操作，回调 fail
            deliverResult(false);
        }
    }


    /**
     * 从设置页面返回时调用，在 onActivityResult 中使用
     */
    public void onActivityResult(int requestCode) {
        // Cleared before checking, so a second result without a new trip to settings does nothing.
        if (awaitingSettings) {
            awaitingSettings = false;
            // 1025 为设置页面的请求码
            if (callback != null && requestCode == 1025) {
                // 防止用户在设置页面禁用权限
                boolean isGranted = XXPermissions.isGranted(activity, permissions);
                if (isGranted)// 已全部授权
                    callback.success();
                else {
                    RationaleChecker checker = rationaleChecker;
                    // If permissions are still missing and the checker does not accept them, the
                    // settings dialog comes back, so the user can loop between dialog and settings
                    // until granted or cancelled. With useSettingsDialog false, this calls fail().
                    if (checker != null && checker.shouldShowRationale(permissions)) {
                        callback.success();
                    } else
                        // 显示设置的提示
                        showSettingsDialog();
                }
            }
        }
    }


    /**
     * 成功 则回调调用者的 success() 方法
     * 失败 则回调调用者的 fail() 方法
     *
     * @param isSuccess
     */
    public final void deliverResult(boolean isSuccess) {
        PermissionCallback permissionCallback = callback;
        // With a null callback the result is dropped.
        if (permissionCallback != null) {
            if (isSuccess)
                permissionCallback.success();
            else permissionCallback.fail();
        }
    }

    /**
     * 设置被拒绝时是否为用户显示【设置】对话框
     *
     * @param useSettingsDialog
     * @return
     */
    public PermissionRequest2 setUseSettingsDialog(boolean useSettingsDialog) {
        this.useSettingsDialog = useSettingsDialog;
        return this;
    }

    /**
     * 权限回调接口
     */
    public static abstract class PermissionCallback {
        /* 失败 */
        public void fail() {}

        /* 成功 */
        public abstract void success();

    }


    /**
     * 权限未全部授予时的补充判断
     */
    public interface RationaleChecker {
        /**
         * @return true 时视为申请成功
         */
        boolean shouldShowRationale(String[] permissions);
    }

    // region 对话框

    public static class TipDialog extends Dialog {

        public Context context;
        public String message;
        public String title;

        public TipDialog(Context context, String title, String message) {
            super(context, R.style.MyDialogFull);
            this.context = context;
            this.message = message;
            this.title = title;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialg_permission_tip);

            TextView tv_title = findViewById(R.id.dialog_permission_tip_tv_title);
            // Example: the title 相机 is shown as [相机] 权限使用说明.
            tv_title.setText("[" + title + "] " + "权限使用说明");

            TextView tv_msg = findViewById(R.id.dialog_permission_tip_tv_msg);
            tv_msg.setText(message);
        }

        @Override
        public void show() {
            super.show();

            // The window attributes are changed after super.show(), once the window exists, so the
            // dialog fills the screen without dimming what is behind it.
            WindowManager.LayoutParams params = getWindow().getAttributes();

            // 背景不调暗
            params.dimAmount = 0.0f;
            // 居中显示
            params.gravity = Gravity.CENTER;
            // 填充屏幕
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // 移除黑色边框
            getWindow().getDecorView().setPadding(0, 0, 0, 0);

            getWindow().setAttributes(params);
        }
    }
    //endregion
}
