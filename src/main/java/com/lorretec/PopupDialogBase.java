/*
 * Plain Dialog subclass that adds no behavior to the platform Dialog.
 */
package com.lorretec;

import android.app.Dialog;
import android.content.Context;

public class PopupDialogBase extends Dialog {
    public PopupDialogBase(Context context) {
        super(context);
    }
}
