package app.common;

import android.app.Dialog;

/** The callbacks of the dashboards' two-button dialogs. */
public class DialogBuilder {

    /** Logout confirmation; the callee dismisses the dialog. */
    public interface ConfirmDialogListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    /** Playlist and profile prompt; the dialog is already dismissed when it is called. */
    public interface ConfirmCallback {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
