/*
 * Builds and shows AlertDialogs from layout resources, choosing one or two buttons or a tappable
 * list based on how many choices are given. The showDialog variants all delegate to createDialog,
 * which picks the layouts and installs a show listener. That listener fills the message view and
 * calls setupButtons or setupItemList once the dialog's views exist. Each choice dismisses the
 * dialog, then reports its index to a DialogClickListener. showRebootDialog separately shows a
 * non-cancelable countdown driven by a CountDownTimer, which is tied to the dialog so that
 * dismissing the dialog stops the countdown.
 */
package com.zalnoto.esp32sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnoto.esp32sdk.R;

/**
 * UI utility helper for showing consistent dialogs (two-button or item-list styles).
 */
public abstract class DialogHelper {
    /**
     * Receives the dialog and the chosen index: 0 or 1 in button mode, or the tapped list position
     * in list mode. It is called after dismiss has already been requested.
     */
    public interface DialogClickListener {
        void onChoiceClick(@NonNull final AlertDialog dialog,
                           final int which);
    }

    /**
     * Default layouts that createDialog substitutes when it is given 0 for layoutTop or
     * layoutItem.
     */
    public final static int layoutMessageItems = R.layout.sdk_dialog_message_with_items;
    public final static int layoutMessageButtons = R.layout.sdk_dialog_message_with_buttons;
    public final static int layoutItemButton = R.layout.sdk_item_dialog_button;

    /**
     * Cancelable, with no dismiss listener and the default layouts.
     */
    public static AlertDialog showDialog(final @NonNull Context context,
                                         final int intTitle,
                                         final CharSequence message,
                                         final @NonNull String[] items,
                                         final @NonNull DialogClickListener clickListener) {
        return createDialog(context, intTitle, message, items, clickListener, true, null, 0, 0);
    }

    /**
     * Same as showDialog, but the caller decides whether back or an outside touch can cancel.
     */
    public static AlertDialog showDialogCancelable(final @NonNull Context context,
                                                   final int intTitle,
                                                   final CharSequence message,
                                                   final @NonNull String[] items,
                                                   final @NonNull DialogClickListener clickListener,
                                                   boolean cancelable) {
        return createDialog(context, intTitle, message, items, clickListener, cancelable, null, 0, 0);
    }

    /**
     * Adds an optional dismiss listener; the layouts stay at their defaults.
     */
    public static AlertDialog showDialogWithDismissListener(final @NonNull Context context,
                                                            final int intTitle,
                                                            final CharSequence message,
                                                            final @NonNull String[] items,
                                                            final @NonNull DialogClickListener clickListener,
                                                            boolean cancelable,
                                                            final @Nullable DialogInterface.OnDismissListener dismissListener) {
        return createDialog(context, intTitle, message, items, clickListener, cancelable, dismissListener, 0, 0);
    }

    /**
     * A layoutTop or layoutItem of 0 selects the matching default layout, and the dialog is shown
     * before it is returned.
     */
    public static AlertDialog createDialog(final @NonNull Context context,
                                           final int intTitle,
                                           final CharSequence message,
                                           final @NonNull String[] items,
                                           final @NonNull DialogClickListener clickListener,
                                           final boolean cancelable,
                                           final @Nullable DialogInterface.OnDismissListener dismissListener,
                                           int layoutTop, int layoutItem) {
        // One or two items give button mode; zero items or three or more give list mode. For
        // example, {"OK","Cancel"} shows buttons, while three items or an empty array show a list.
        final boolean button = items.length > 0 && items.length <= 2;

        if (layoutTop == 0) layoutTop = button ? layoutMessageButtons : layoutMessageItems;
        if (layoutItem == 0) layoutItem = layoutItemButton;

        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(layoutTop)
                .setCancelable(cancelable);
        // A title of 0 means no title is set.
        if(intTitle != 0) {
            builder.setTitle(intTitle);
        }
        final AlertDialog dialog = builder.create();

        if(dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }

        // layoutItem is reassigned above, so it needs an effectively final copy to be captured by
        // the show listener.
        final int fLayout = layoutItem;
        final boolean fButton = button;
        // The views of a layout set by resource id are only found after the dialog is created, so
        // the message and choices are set up in the show listener rather than before show.
        dialog.setOnShowListener(dialogInterface -> {
            final TextView messageView = dialog.findViewById(R.id.sdk_dialog_message);
            if (messageView != null) {
                // A null or empty message hides the message view instead of leaving an empty gap.
                if (message != null && message.length() > 0) {
                    messageView.setText(message);
                    messageView.setVisibility(View.VISIBLE);
                } else {
                    messageView.setVisibility(View.GONE);
                }
            }
            if (fButton) {
                setupButtons(dialog, items, clickListener);
            } else {
                setupItemList(dialog, context, fLayout, items, clickListener);
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Show a reboot progress dialog with load tip (timed). Automatically dismisses after duration
     * and then runs onFinish (if provided).
     */
    public static AlertDialog showRebootDialog(final @NonNull Context context,
                                                final long durationMs,
                                                final @Nullable Runnable onFinish) {
        // The view is inflated here, unlike in createDialog, so the text view is available before
        // the dialog is shown.
        final View v = LayoutInflater.from(context).inflate(R.layout.sdk_dialog_reboot_loading, null);
        final TextView tv = v.findViewById(R.id.sdk_reboot_text);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(v)
                .setCancelable(false)
                .create();

        // Rounds the duration up to whole seconds with a minimum of 1: 2500 ms gives
        // (2500+999)/1000 = 3, and 0 ms gives 0, which is raised to 1.
        final long secondsTotal = Math.max(1, (durationMs + 999) / 1000);
        // Format the initial message with total seconds
        tv.setText(context.getString(R.string.sdk_msg_reboot_waiting_format, secondsTotal));

        // Ticks once per second and rounds the remaining time up the same way, so 1999 ms left
        // shows 2 and 1 ms left shows 1.
        final CountDownTimer timer = new CountDownTimer(durationMs, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tv == null) return;
                long sec = Math.max(0, (millisUntilFinished + 999) / 1000);
                tv.setText(context.getString(R.string.sdk_msg_reboot_waiting_format, sec));
            }

            @Override
            public void onFinish() {
                // An exception from dismiss is swallowed so that onFinish still runs.
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        };

        // Dismissing the dialog any other way cancels the timer, so no further ticks run and
        // onFinish is not called. The dismiss in onFinish also reaches this, cancelling a timer
        // that has already finished.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                try {
                    timer.cancel();
                } catch (Exception ignored) {
                }
            }
        });

        dialog.show();
        // The countdown starts only after the dialog is shown, so every text update lands on a
        // visible dialog.
        timer.start();
        return dialog;
    }

    /**
     * Reads items[0] without a length check, so it needs at least one item; createDialog only
     * calls it with one or two.
     */
    public static void setupButtons(final AlertDialog dialog, final @NonNull String[] items, final @NonNull DialogClickListener clickListener) {
        final Button btn1 = dialog.findViewById(R.id.sdk_dialog_btn1);
        final Button btn2 = dialog.findViewById(R.id.sdk_dialog_btn2);

        if (btn1 != null) {
            btn1.setText(items[0]);
            // The dialog is dismissed before the callback, and exceptions from either step are
            // swallowed, so a failing listener never reaches the click handler's caller.
            btn1.setOnClickListener(v -> {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
                try {
                    clickListener.onChoiceClick(dialog, 0);
                } catch (Exception ignored) {
                }
            });
        }
        if (btn2 != null) {
            // With a single item the second button is hidden, and only index 0 can be reported.
            if (items.length >= 2) {
                btn2.setText(items[1]);
                btn2.setVisibility(View.VISIBLE);
                btn2.setOnClickListener(v -> {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    try {
                        clickListener.onChoiceClick(dialog, 1);
                    } catch (Exception ignored) {
                    }
                });
            } else {
                btn2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The layout is given to ArrayAdapter as its item layout, so it must be one ArrayAdapter can
     * bind a string to, i.e. a TextView.
     */
    public static void setupItemList(final AlertDialog dialog, final @NonNull Context context, final int layout, final @NonNull String[] items, final @NonNull DialogClickListener clickListener) {
        final ListView lv = dialog.findViewById(R.id.sdk_dialog_list);
        if (lv != null) {
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, layout, items);
            lv.setAdapter(adapter);
            // The adapter position goes straight to the listener as which, so indices match the
            // order of items.
            lv.setOnItemClickListener((parent, view, pos, id) -> {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
                try {
                    clickListener.onChoiceClick(dialog, pos);
                } catch (Exception ignored) {
                }
            });
        }
    }
}
