/*
 * Applies a speed chosen in the speed picker to the player: it restarts the controls' hide timer,
 * stores the speed in the player config, updates the label and views and notifies the listener.
 */
package com.lorretec;

import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.player.controller.VodController;

import org.json.JSONException;

import kotlin.jvm.functions.Function1;

public final class SpeedChangeAction implements Function1 {
    public final VodController.SpeedClickListener owner;
    public final View view;

    public SpeedChangeAction(VodController.SpeedClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final Object invoke(Object value) {
        VodController controller = owner.outer;
        TextView textView = (TextView) view;
        // The value must be a Double; any other type throws ClassCastException before any change
        // is made.
        double speed = (Double) value;
        controller.handler.removeCallbacks(controller.hideRunnable);
        // Restarts the hide countdown, so the controls stay visible for a full hideDelay after the
        // change.
        controller.handler.postDelayed(controller.hideRunnable, controller.hideDelay);
        try {
            // org.json rejects NaN and infinite doubles with JSONException, so such a speed skips
            // every later step and the player keeps its old speed.
            controller.playerConfig.put(QueryStrings.decode("", ""), speed);
            controller.updateConfigViews();
            // The label shows the value read back from the config, not the raw argument.
            textView.setText(QueryStrings.decode("", "") + controller.playerConfig.getDouble(QueryStrings.decode("", "")));
            controller.listener.onConfigChanged();
            controller.controlWrapper.player.setSpeed((float) speed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
