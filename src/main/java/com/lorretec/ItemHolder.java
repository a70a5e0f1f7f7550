package com.lorretec;

// a row of a PopupCallbacks list and the position it shows
public class ItemHolder {
    public final PopupCallbacks callbacks;
    public int position;

    public ItemHolder(PopupCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public static int getPosition(ItemHolder holder) {
        return holder.position;
    }
}
