/*
 * Handles clicks on VodController's text views as a Kotlin Function1 that casts the clicked view
 * to TextView and acts on its id. One id forwards to onLockClick, and another resets the
 * listener's timer and the controller's hide timer. A third flips lockedState, relabels the view
 * and saves the new state through ConfigReader.
 */
package com.lorretec;

import android.widget.TextView;

import com.github.tvbox.osc.player.controller.VodController;
import com.mygithub0.tv0.osdXg.R;

import java.util.Objects;

import kotlin.jvm.functions.Function1;

public final class TextViewClickHandler implements Function1 {
    public final VodController controller;

    public TextViewClickHandler(VodController vodController) {
        this.controller = vodController;
    }

    @Override
    public final Object invoke(Object view) {
        VodController vodController = this.controller;
        // A view that is not a TextView throws ClassCastException.
        TextView textView = (TextView) view;
        Objects.requireNonNull(vodController);
        if (textView.getId() == R.id.id01c9) {
            vodController.onLockClick(textView);
        }
        if (textView.getId() == R.id.id0056) {
            vodController.controlListener.resetTimer();
            vodController.resetHideTimer();
        }
        if (textView.getId() == R.id.id025f) {
            vodController.lockedState = !vodController.lockedState;
            textView.setText(vodController.lockedState ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
            ConfigReader.putBoolean(StringDecoder.decode("", ""), vodController.lockedState);
        }
        return null;
    }
}
