/*
 * Makes its view clickable again when run, for example from a posted or delayed callback.
 */
package com.lorretec;

import android.view.View;

public final class EnableClickRunnable implements Runnable {
    public final View view;

    public EnableClickRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setClickable(true);
    }
}
