/*
 * Shows maintenance details in a dialog that cannot be dismissed by touch or cancel, and reports
 * back when its button is pressed. newInstance puts the detail in the fragment's arguments, and
 * onCreateView reads it back before bindViews fills the title, an HTML message with live links and
 * the button. Pressing the button dismisses the dialog and then passes the detail to the
 * ConfirmListener. The listener is a plain field, so a fragment the system rebuilds has none, and
 * a press then only dismisses. onStart limits the window to 380dp on wider screens.
 */
package dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import display.DisplayUtil;

import app.util.StringUtil;

import logging.ConsoleStreams;

import store.api.MaintenanceStatus;

public class ErrorDialogFragment extends DialogFragment {
    public interface ConfirmListener{
        void onConfirm(MaintenanceStatus.MaintenanceDetail result);
    }

    private MaintenanceStatus.MaintenanceDetail result;
    /**
     * Read and written through synchronized accessors, so a click on the UI thread sees a listener
     * set from another thread.
     */
    private ConfirmListener listener;
    private synchronized ConfirmListener getListener(){
        return listener;
    }

    /**
     * Returns null once the fragment is detached from its activity.
     */
    private Context getAppContext(){
        final Context activity = getActivity();
        if (activity == null){
            return null;
        }
        return activity.getApplicationContext();
    }

    /**
     * The detail goes in the arguments bundle, which the system keeps when it rebuilds the
     * fragment (after a rotation or a restored process).
     */
    public static ErrorDialogFragment newInstance(MaintenanceStatus.MaintenanceDetail detail){
        ErrorDialogFragment retval = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("detail", detail);
        retval.setArguments(args);

        return retval;
    }

    /**
     * Requires result to be set, as onCreateView does just before calling this.
     */
    private View bindViews(View layout) {
        if (layout == null){
            return null;
        }

        TextView titleView = (TextView)layout.findViewById(ViewIds.titleId);
        {
            String text = result.getTitle();
            // An empty or null title falls back to the errorMessage string resource; an empty or
            // null description becomes an empty message.
            if (StringUtil.isEmptyOrNull(text)){
                text = getString(StringIds.errorMessage);
            }
            titleView.setText(text);
        }

        TextView contentView = (TextView)layout.findViewById(ViewIds.messageId);
        {
            String message = StringUtil.isEmptyOrNull(result.getDescription()) ? "" : result.getDescription();
            // Escaped brackets are restored before HTML parsing, so "&lt;b&gt;x&lt;/b&gt;" renders
            // as a bold x.
            Spanned spanned = Html.fromHtml(message.replace("&lt;", "<").replace("&gt;", ">"));
            contentView.setText(spanned);
            // LinkMovementMethod makes links in the parsed HTML respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        View button = layout.findViewById(ViewIds.buttonId);
        button.setClickable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and an exception thrown by the
                // listener is printed, not passed on to the click handler.
                Dialog dialog = getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                ConfirmListener listener = getListener();
                if (listener != null) {
                    try {
                        listener.onConfirm(result);
                    } catch(Throwable e) {
                        e.printStackTrace(ConsoleStreams.getErr());
                    }
                }
            }
        });

        return layout;
    }

    public synchronized void setListener(ConfirmListener value) {
        listener = value;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a title bar and not cancelable, the dialog can only be closed through its
        // button.
        Dialog retval = super.onCreateDialog(savedInstanceState);
        retval.requestWindowFeature(Window.FEATURE_NO_TITLE);
        retval.setCanceledOnTouchOutside(false);
        retval.setCancelable(false);

        return retval;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded here and not in a constructor, so a fragment rebuilt from its arguments gets its
        // detail back.
        result = (MaintenanceStatus.MaintenanceDetail) getArguments().getSerializable("detail");
        return bindViews(inflater.inflate(LayoutIds.dialogLayout, container, false));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window != null) {
            // Example: a 411dp-wide screen gets a window 380dp wide in pixels; a 360dp-wide screen
            // gets a window as wide as the screen.
            if (DisplayUtil.getScreenWidthDp(getAppContext()) > 380){
                window.setLayout(DisplayUtil.dpToPx(getAppContext(), 380), WindowManager.LayoutParams.WRAP_CONTENT);
            }else{
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
