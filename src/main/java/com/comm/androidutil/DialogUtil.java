/*
 * Builds and shows standard AlertDialogs and provides lookup and styling helpers for their title,
 * message, buttons and title divider. Every creator returns null without building anything when
 * the context is null or is an Activity that is finishing. The show methods create the dialog,
 * show it and then apply setDivider. An exception from showing or styling is ignored, and the
 * dialog is still returned. The view lookups find framework views by resource name at runtime and
 * return null when no such view is found. Each set helper does nothing when its view is missing.
 */
package com.comm.androidutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * 对话弹窗类，
 * 对标准Dialog扩展
 */
public class DialogUtil {
    /**
     * Light divider colour, applied only by setDivider on versions below Lollipop.
     */
    private static final int dividerColor = Color.parseColor("#dddddd");

    /**
     * Returns the builder without showing it, so the caller can adjust it before create(). Both
     * buttons share one listener, which tells them apart by the "which" argument (BUTTON_POSITIVE
     * or BUTTON_NEGATIVE).
     */
    public static AlertDialog.Builder createAlertDialog(Context context, String title, CharSequence message,
                                                        String positiveText, String negativeText,
                                                        boolean cancelable, DialogInterface.OnClickListener listener) {
        if (context == null) {
            return null;
        }
        // A finishing Activity gets no dialog, and the method returns null just as for a null
        // context.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return null;
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        // Only false is applied; true leaves the builder's default behaviour.
        if (!cancelable) {
            dialog.setCancelable(false);
        }
        if (positiveText != null) {
            dialog.setPositiveButton(positiveText, listener);
        }
        if (negativeText != null) {
            dialog.setNegativeButton(negativeText, listener);
        }

        return dialog;
    }

    public static TextView getMessageTextView(AlertDialog dialog) {
        if (dialog == null) {
            return null;
        }
        TextView resultTextView = null;
        // The id is resolved from its full "package:type/name" string with no default type or
        // package. The view can only be found once the dialog has been shown and its content
        // built.
        View message = dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("android:id/message", null, null));
        if (message != null) {
            resultTextView = ((TextView) message);
        }

        return resultTextView;
    }

    public static Button getNegativeButton(AlertDialog dialog) {
        if (dialog == null) {
            return null;
        }

        // getButton gives null when the dialog has no button of that kind, for example when no
        // negative text was set.
        return dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    }

    public static Button getNeutralButton(AlertDialog dialog) {
        if (dialog == null) {
            return null;
        }

        return dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
    }

    public static Button getPositiveButton(AlertDialog dialog) {

        if (dialog == null) {
            return null;
        }
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    public static View getTitleDivider(AlertDialog dialog) {
        if (dialog == null) {
            return null;
        }
        View divider = null;
        // Returns null when the dialog's current layout has no view with the titleDivider id.
        divider = dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("android:id/titleDivider", null, null));
        return divider;
    }

    public static TextView getTitleTextView(AlertDialog dialog) {
        if (dialog == null) {
            return null;
        }
        TextView resultTextView = null;
        View title = dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("android:id/alertTitle", null, null));
        if (title != null) {
            resultTextView = (TextView) title;
        }

        return resultTextView;
    }

    public static void hideTitleDivider(AlertDialog dialog) {
        View mv = getTitleDivider(dialog);
        if (mv != null) {
            mv.setVisibility(View.GONE);
        }
    }

    public static void setDivider(AlertDialog dialog) {
        // Below Lollipop only: the title divider is thinned to 1 px and recoloured; newer versions
        // are left unchanged.
        if (!AndroidUtil.isLollipopOrMore()) {
            setTitleDivider1Px(dialog);
            setTitleDividerColor(dialog, dividerColor);//亮色主题色
        }
    }

    public static void setMessageColor(AlertDialog dialog, int color) {
        TextView mv = getMessageTextView(dialog);
        if (mv != null) {
            mv.setTextColor(color);
        }
    }

    public static void setNegativeButtonColor(AlertDialog dialog, int color) {
        // Button extends TextView, so the same setTextColor path works for all three buttons.
        TextView mv = getNegativeButton(dialog);
        if (mv != null) {
            mv.setTextColor(color);
        }
    }

    public static void setNeutralButtonColor(AlertDialog dialog, int color) {
        TextView mv = getNeutralButton(dialog);
        if (mv != null) {
            mv.setTextColor(color);
        }
    }

    public static void setPositiveButtonColor(AlertDialog dialog, int color) {
        TextView mv = getPositiveButton(dialog);
        if (mv != null) {
            mv.setTextColor(color);
        }
    }

    public static void setTitleColor(AlertDialog dialog, int color) {
        TextView mv = getTitleTextView(dialog);
        if (mv != null) {
            mv.setTextColor(color);
        }
    }

    public static void setTitleDivider1Px(AlertDialog dialog) {
        View mv = getTitleDivider(dialog);
        if (mv != null) {
            // The height is in raw pixels, not dp, so the divider is one physical pixel thick on
            // any screen density.
            mv.getLayoutParams().height = 1;
        }
    }

    public static void setTitleDividerColor(AlertDialog dialog, int color) {
        View mv = getTitleDivider(dialog);
        if (mv != null) {
            mv.setBackgroundColor(color);
        }
    }

    /**
     * Item clicks go to itemListener, and button clicks go to buttonListener.
     */
    public static AlertDialog showItemAlertDialog(Context context, String title, String[] items,
                                                  DialogInterface.OnClickListener itemListener,
                                                  String positiveText, String negativeText,
                                                  boolean cancelable,
                                                  DialogInterface.OnClickListener buttonListener) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return null;
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        if (title != null) {
            dialog.setTitle(title);
        }
        // With null items the dialog shows only its title and buttons. With items, itemListener
        // gets the clicked item's index as "which".
        if (items != null) {
            dialog.setItems(items, itemListener);
        }
        if (!cancelable) {
            dialog.setCancelable(false);
        }
        if (positiveText != null) {
            dialog.setPositiveButton(positiveText, buttonListener);
        }
        if (negativeText != null) {
            dialog.setNegativeButton(negativeText, buttonListener);
        }
        // show() can throw, e.g. when the Activity's window is already gone. The exception is
        // ignored, and the possibly unshown dialog is still returned.
        AlertDialog result = dialog.create();
        try {
            result.show();
            // Styling runs after show() because the divider view does not exist before the dialog
            // has been shown.
            setDivider(result);
        } catch (Exception e) {
        }

        return result;
    }

    public static AlertDialog showItemAlertDialog(Context context, String title, ListAdapter items,
                                                  DialogInterface.OnClickListener itemListener,
                                                  String positiveText, String negativeText,
                                                  boolean cancelable,
                                                  DialogInterface.OnClickListener buttonListener) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return null;
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        if (title != null) {
            dialog.setTitle(title);
        }
        if (items != null) {
            // With an adapter, itemListener gets the clicked adapter position as "which".
            dialog.setAdapter(items, itemListener);
        }
        if (!cancelable) {
            dialog.setCancelable(false);
        }
        if (positiveText != null) {
            dialog.setPositiveButton(positiveText, buttonListener);
        }
        if (negativeText != null) {
            dialog.setNegativeButton(negativeText, buttonListener);
        }
        AlertDialog result = dialog.create();
        try {
            result.show();
            setDivider(result);
        } catch (Exception e) {
        }

        return result;
    }


    public static AlertDialog showMessageAlertDialog(Context context,
                                                     String title, CharSequence message, String positiveText,
                                                     String negativeText,
                                                     boolean cancelable, DialogInterface.OnClickListener listener) {
        // Same as the full variant, with no neutral button.
        return showMessageAlertDialog(context, title, message, positiveText, negativeText,
                null, cancelable, listener);
    }

    public static AlertDialog showMessageAlertDialog(Context context, String title, CharSequence message,
                                                     boolean cancelable) {
        // A single positive button labelled "确定" with no listener, so clicking it only closes the
        // dialog.
        return showMessageAlertDialog(context, title, message, "确定",
                null, null, cancelable, null);
    }

    /**
     * All three buttons report to the one listener, which tells them apart by the "which"
     * argument. A button appears only when its text is non-null.
     */
    public static AlertDialog showMessageAlertDialog(Context context, String title, CharSequence message,
                                                     String positiveText,
                                                     String negativeText, String neutralText,
                                                     boolean cancelable, DialogInterface.OnClickListener listener) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return null;
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        if (!cancelable) {
            dialog.setCancelable(false);
        }
        if (positiveText != null) {
            dialog.setPositiveButton(positiveText, listener);
        }
        if (negativeText != null) {
            dialog.setNegativeButton(negativeText, listener);
        }
        if (neutralText != null) {
            dialog.setNeutralButton(neutralText, listener);
        }
        AlertDialog result = dialog.create();
        try {
            result.show();
            setDivider(result);
        } catch (Exception e) {
        }

        return result;
    }
}
