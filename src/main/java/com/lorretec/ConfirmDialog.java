/*
 * Each button dismisses the dialog, so onFinish follows requestStoragePermission or cancel. Any
 * other dismissal, such as the back key, calls only onFinish.
 */
package com.lorretec;

import android.app.AlertDialog;
import android.content.Context;

// asks before the site plug-ins are set up; the listener gets the answer
public class ConfirmDialog extends AlertDialog {
    public interface Listener {
        void requestStoragePermission();

        void onFinish();

        void cancel();
    }

    public ConfirmDialog(Context context, Listener listener) {
        super(context);
        setMessage("Site plug-ins need storage access. Allow it now?");
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (d, w) -> listener.requestStoragePermission());
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (d, w) -> listener.cancel());
        setOnDismissListener(d -> listener.onFinish());
    }
}
