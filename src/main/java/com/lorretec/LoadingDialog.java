/*
 * Builds a plain Dialog in code, with a progress bar, a label line and a details line stacked
 * vertically. The details text and dismissal go through a handler on the main looper, while
 * setStyle changes the bar directly on the calling thread. Each time the dialog starts, it applies
 * the outer object's dimAmount to the window, so a change takes effect on the next show.
 */
package com.lorretec;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

// a progress dialog with a label and a details line; its text and dismiss may come from any thread
public class LoadingDialog {
    public enum Style { SPIN_INDETERMINATE }

    public Context context;
    public HudDialog dialog;
    public boolean finished;
    public int animateSpeed;
    public float dimAmount;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoadingDialog(Context context) {
        this.context = context;
        this.dialog = new HudDialog(context);
    }

    public void setStyle(Style style) {
        dialog.progress.setIndeterminate(style == Style.SPIN_INDETERMINATE);
    }

    public void setDetailsLabel(String text) {
        handler.post(() -> {
            if (dialog != null) {
                dialog.detailsText.setText(text);
            }
        });
    }

    public void dismiss() {
        // Set before posting, so finished reads true at once even though the dialog closes only
        // when the main thread runs the task.
        finished = true;
        handler.post(() -> {
            // The isShowing check makes a dismiss of a never-shown or already closed dialog do
            // nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    public class HudDialog extends Dialog {
        public String label;
        public TextView labelText;
        final TextView detailsText;
        final ProgressBar progress;

        HudDialog(Context context) {
            super(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            progress = new ProgressBar(context);
            labelText = new TextView(context);
            detailsText = new TextView(context);
            layout.addView(progress);
            layout.addView(labelText);
            layout.addView(detailsText);
            setContentView(layout);
        }

        @Override
        protected void onStart() {
            super.onStart();
            getWindow().setDimAmount(dimAmount);
        }
    }
}
