/*
 * Contract for web content: getDialog builds a Dialog for a URL with a parameter map, and the open
 * overloads show a titled page, optionally with an id or a share key.
 */
package com.lanrazo.new_pedicure.module.weblib;

import android.app.Dialog;
import android.content.Context;

import java.util.HashMap;

public interface WebModuleIml {

    Dialog getDialog(Context context, String url, HashMap<String, String> params);

    void open(Context context, String url, String title);

    void openZoom(Context context, String url, String title);

    void open(Context context, String url, String title, long id);

    void open(Context context, String url, String title, String shareKey);
}
