/*
 * Looks up resource ids by name and type in the app's own package, and reads the device model,
 * manifest meta-data and package version. Each typed getter passes a fixed type string to
 * getIdentifierByType. Failed lookups return fallbacks instead of throwing: "" for meta-data, and
 * "1.0" or 1 for the version. getDeviceName also updates the shared deviceName field.
 */
package com.comm.androidutil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class XMLResoureUtil {

    /**
     * Holds the last model read by getDeviceName and starts at the same fallback value.
     */
    public static String deviceName = "douB";

    public static int getAnimId(Context context, String layoutName) {
        return getIdentifierByType(context, layoutName, "anim");
    }

    public static int getArrayId(Context context, String layoutName) {
        return getIdentifierByType(context, layoutName, "array");
    }

    public static int getAttrId(Context context, String layoutName) {
        return getIdentifierByType(context, layoutName, "attr");
    }

    public static int getBoolId(Context context, String value) {
        return getIdentifierByType(context, value, "bool");
    }

    public static int getColorId(Context context, String layoutName) {
        return getIdentifierByType(context, layoutName, "color");
    }

    /**
     * Reads Build.MODEL, falls back to "douB" when it is null, and stores the result in
     * deviceName.
     */
    public static String getDeviceName() {
        String t = new Build().MODEL;
        if (t == null) {
            t = "douB";
        }
        deviceName = t;
        return t;
    }

    public static int getDimenId(Context context, String layoutName) {
        return getIdentifierByType(context, layoutName, "dimen");
    }

    public static int getDrawableId(Context context, String layoutName) {
        return getIdentifierByType(context, layoutName, "drawable");
    }

    public static int getId(Context context, String layoutName) {
        return getIdentifierByType(context, layoutName, "id");
    }

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists, so every
     * getter returns 0 for an unknown name.
     */
    private static int getIdentifierByType(Context context, String layoutName, String type) {
        return context.getResources().getIdentifier(layoutName, type, context.getPackageName());
    }

    public static int getIntegerId(Context context, String layoutName) {
        return getIdentifierByType(context, layoutName, "integer");
    }

    public static int getLayoutId(Context context, String layoutName) {
        return getIdentifierByType(context, layoutName, "layout");
    }

    /**
     * Reads meta-data declared on this activity. A missing meta-data bundle throws inside the try
     * and gives "", while a missing key gives null from Bundle.getString.
     */
    public static String getMetaDataByActivity(Activity activity, String key) {
        try {
            Bundle bundle = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).metaData;
            return bundle.getString(key);
        } catch (Exception exception) {

        }
        return "";

    }

    /**
     * Same lookup as above, but for meta-data on the application element.
     */
    public static String getMetaDataByApplication(Context context, String key) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return bundle.getString(key);
        } catch (Exception exception) {

        }
        return "";

    }

    public static int getMipmapId(Context context, String layoutName) {
        return getIdentifierByType(context, layoutName, "mipmap");
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getStringId(Context context, String layoutName) {
        return getIdentifierByType(context, layoutName, "string");
    }

    public static int getStyleId(Context context, String layoutName) {
        return getIdentifierByType(context, layoutName, "style");
    }

    /**
     * Falls back to "1.0" only when the package manager cannot find this package.
     */
    public static String getVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "1.0";
    }

    /**
     * Same lookup for the integer version code, falling back to 1.
     */
    public static int getVersionCode(Context context) {
        try {
            int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return 1;
    }

    /**
     * Returns the same value as getPackageName.
     */
    public static String getgetPackageName(Context context) {
        return context.getPackageName();
    }
}
