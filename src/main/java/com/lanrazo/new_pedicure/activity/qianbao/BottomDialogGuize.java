/*
 * Inflates a bottom sheet that puts the given text in its message view and wraps it in a
 * BottomDialog kept in bottomDialog. The constructor never shows it, so callers show it through
 * that field. The close view and the cancel view both cancel it.
 */
package com.lanrazo.new_pedicure.activity.qianbao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.comm.androidview.dialog.BottomDialog;
import com.lanrazo.new_pedicure.R;

public class BottomDialogGuize
{
    public final BottomDialog bottomDialog;

    public BottomDialogGuize(Context context, CharSequence content)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.qianbao_guize_dialog, null);
        ((TextView) view.findViewById(R.id.qianbao_dialog_msg)).setText(content);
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
