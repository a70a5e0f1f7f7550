package com.lorretec;

// hands a list's long presses to a PopupController
public class PopupBinding implements PopupCallbacks.PopupCallback {
    public final PopupController controller;

    public PopupBinding(PopupController controller) {
        this.controller = controller;
    }
}
