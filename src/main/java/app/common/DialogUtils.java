/*
 * Shows the dashboards' two-button dialogs through one private helper that creates the dialog and
 * adds OK and Cancel buttons, each handing that dialog to a callback. The confirm variant passes
 * the listener's methods straight through. The profile variant wraps its callbacks so they call
 * dismiss before the callback runs.
 */
package app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import java.util.function.Consumer;

/** Shows the dashboards' two-button dialogs. */
public class DialogUtils {

    public static void showConfirmDialog(Context context, String message, DialogBuilder.ConfirmDialogListener listener) {
        show(new AlertDialog.Builder(context).setMessage(message), listener::onConfirm, listener::onCancel);
    }

    /** Dismisses itself before it calls the callback. */
    public static void showProfileDialog(Context context, String title, DialogBuilder.ConfirmCallback callback) {
        show(new AlertDialog.Builder(context).setTitle(title),
                d -> { d.dismiss(); callback.onConfirm(d); },
                d -> { d.dismiss(); callback.onCancel(d); });
    }

    private static void show(AlertDialog.Builder builder, Consumer<Dialog> onConfirm, Consumer<Dialog> onCancel) {
        AlertDialog dialog = builder.create();
        // The lambda passes the outer AlertDialog, not the interface argument d, so each callback
        // gets a Dialog without a cast.
        dialog.setButton(Dialog.BUTTON_POSITIVE, dialog.getContext().getString(android.R.string.ok), (d, which) -> onConfirm.accept(dialog));
        dialog.setButton(Dialog.BUTTON_NEGATIVE, dialog.getContext().getString(android.R.string.cancel), (d, which) -> onCancel.accept(dialog));
        dialog.show();
    }
}
