/*
 * Stores the texts and listeners and builds a fresh AlertDialog on each show, so one instance can
 * be shown repeatedly. The first label always becomes the positive button; the second becomes the
 * negative button only when its label is non-null. Both buttons go through notify.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A message dialog with one or two buttons. A button closes the dialog and then calls its listener
 * (a null listener only closes it). The dialog cannot be closed otherwise.
 */
public class MessageDialog {

    /** Called when the dialog is closed by its button. */
    public interface DialogListener {
        void onDismiss();
    }

    private final String title;
    private final String message;
    private final String label1;
    private final DialogListener listener1;
    private final String label2;
    private final DialogListener listener2;

    public MessageDialog(String title, String message, String okLabel, DialogListener okListener) {
        // One-button form: with no second label, show adds no negative button.
        this(title, message, okLabel, okListener, null, null);
    }

    public MessageDialog(String title, String message, String label1, DialogListener listener1,
                         String label2, DialogListener listener2) {
        this.title = title;
        this.message = message;
        this.label1 = label1;
        this.listener1 = listener1;
        this.label2 = label2;
        this.listener2 = listener2;
    }

    public void show(Activity activity) {
        // Non-cancelable, so back presses and outside touches leave the dialog open.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(label1, (dialog, which) -> notify(listener1));
        if (label2 != null) {
            builder.setNegativeButton(label2, (dialog, which) -> notify(listener2));
        }
        builder.show();
    }

    private static void notify(DialogListener listener) {
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
