/*
 * Opens a popup list dialog when an item view is long-pressed, but only if the holder has a popup
 * callback set. The callback's controller and the holder's position are passed to a new adapter.
 * The dialog is stored on the controller and then shown through that field, so the controller can
 * reach the open dialog later.
 */
package com.lorretec;

import android.view.View;
import android.widget.TextView;

import androidx.media.R;

import kotlin.jvm.internal.Intrinsics;

public class ItemLongClickListener implements View.OnLongClickListener {
    public final ItemHolder owner;

    public ItemLongClickListener(ItemHolder holder) {
        this.owner = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        ItemHolder holder = this.owner;
        PopupCallbacks.PopupCallback callback = holder.callbacks.callback;
        // Returning false leaves the long press unconsumed when no callback is set.
        if (callback == null) {
            return false;
        }
        
        int position = ItemHolder.getPosition(holder);
        PopupController controller = ((PopupBinding) callback).controller;
        
        Intrinsics.checkNotNullParameter(controller, QueryStrings.get("", ""));
        
        PopupDialog dialog = new PopupDialog(view.getContext());
        PopupAdapter adapter = new PopupAdapter(controller, position);
        
        dialog.setup(adapter, null, PopupController.items, -1);
        // This is assigned before the show step because the show below reads the dialog back from
        // controller.dialog.
        controller.dialog = dialog;
        
        String titleText = QueryStrings.get("", "");
        ((TextView) dialog.findViewById(R.id.title)).setText(titleText);
        
        PopupDialogBase baseDialog = controller.dialog;
        if (baseDialog != null) {
            baseDialog.show();
        }
        
        return true;
    }
}
