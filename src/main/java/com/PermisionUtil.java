/*
 * Gives the camera request of PermissionRequest2 this subclass type. checkCamer builds a request
 * with requestCamera and copies its activity, callback, group name, rationale and permissions into
 * a new PermisionUtil. check then runs request2 on those copied values.
 */
package com;

import android.app.Activity;

import app.permission.PermissionRequest2;

/**
 * 权限检查（相机），建立在 PermissionRequest2 上，可交给 BaseAct.addRequestPermissions 接收设置页的返回
 */
public class PermisionUtil extends PermissionRequest2 {

    /**
     * 相机权限
     */
    public static PermisionUtil checkCamer(Activity activity, PermisionCallBack callBack) {
        PermisionUtil util = new PermisionUtil();
        PermissionRequest2 req = requestCamera(activity, callBack);
        util.activity = req.activity;
        util.callback = req.callback;
        util.permissionGroupName = req.permissionGroupName;
        util.rationaleText = req.rationaleText;
        util.permissions = req.permissions;
        return util;
    }

    /**
     * 已授权时直接回调 success()，否则申请
     */
    public void check() {
        request2();
    }

    public static abstract class PermisionCallBack extends PermissionCallback {
    }
}
