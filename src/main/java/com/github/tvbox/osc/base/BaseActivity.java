package com.github.tvbox.osc.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;
import com.lorretec.StatusCallback;
import com.lorretec.StatusCallbackAlt;

// a screen with a loading view, an empty view and its own preference keys
public abstract class BaseActivity extends Activity {
    public String prefKeySuffix = "_shown";
    private View statusView;

    public String[] getPrefKeys() {
        return new String[]{getClass().getSimpleName()};
    }

    public void showLoading() {
        showStatus(new StatusCallback());
    }

    public void showEmpty() {
        showStatus(new StatusCallbackAlt());
    }

    // takes the loading or empty view away
    public void showSuccess() {
        if (statusView != null) {
            ((ViewGroup) statusView.getParent()).removeView(statusView);
            statusView = null;
        }
    }

    private void showStatus(Callback callback) {
        showSuccess();
        statusView = callback.getRootView(this);
        ((ViewGroup) findViewById(android.R.id.content)).addView(statusView);
    }
}
