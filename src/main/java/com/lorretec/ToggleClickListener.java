/*
 * Flips VodController's toggleState on each click: 1 becomes 0, and any other value becomes 1.
 * When sessionData exists, it records the new value there before updateState and onDataChanged
 * run, so both see it. The control listener is then hidden.
 */
package com.lorretec;

import android.view.View;

import com.github.tvbox.osc.player.controller.VodController;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToggleClickListener implements View.OnClickListener {
    public final VodController controller;

    public ToggleClickListener(VodController vodController) {
        this.controller = vodController;
    }

    @Override
    public final void onClick(View view) {
        VodController vodController = this.controller;
        if (vodController.toggleState == 1) {
            vodController.toggleState = 0;
        } else {
            vodController.toggleState = 1;
        }
        if (vodController.sessionData != null) {
            try {
                vodController.sessionData.put(StringDecoder.decode("", ""), vodController.toggleState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        vodController.updateState();
        vodController.controlListener.onDataChanged();
        vodController.controlListener.setVisible(false);
    }
}
