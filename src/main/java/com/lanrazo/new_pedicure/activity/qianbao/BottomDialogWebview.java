/*
 * Inflates a bottom sheet holding a WebView that loads the given content and wraps it in a
 * BottomDialog kept in bottomDialog for callers to show. The close and cancel views both cancel
 * it.
 */
package com.lanrazo.new_pedicure.activity.qianbao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.comm.androidview.dialog.BottomDialog;
import com.lanrazo.new_pedicure.R;

public class BottomDialogWebview
{
    public final BottomDialog bottomDialog;

    public BottomDialogWebview(Context context, CharSequence content)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.qianbao_webview_dialog, null);
        ((WebView) view.findViewById(R.id.qianbao_dialog_web)) .loadUrl(content.toString());
        bottomDialog = new BottomDialog(context, view);
        view.findViewById(R.id.v_close).setOnClickListener(v ->
        {
            bottomDialog.cancel();
        });
        view.findViewById(R.id.v_cancel).setOnClickListener(v ->
        {
            bottomDialog.cancel();
        });
    }
}
