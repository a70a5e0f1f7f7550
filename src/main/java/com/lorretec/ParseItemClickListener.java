/*
 * Handles a tap in the parser list: stores the tapped parser as the default, redraws the list and
 * passes the choice to the player controller.
 */
package com.lorretec;

import android.view.View;

import com.github.tvbox.osc.bean.ParseBean;
import com.github.tvbox.osc.player.controller.VodController;

import java.util.Objects;

public final class ParseItemClickListener implements PopupCallbacks.OnItemClickListener {
    public final VodController controller;
    public final ParseAdapter adapter;

    public ParseItemClickListener(VodController controller, ParseAdapter adapter) {
        this.controller = controller;
        this.adapter = adapter;

    }

    @Override
    public final void onItemClick(PopupCallbacks popupCallbacks, View view, int position) {
        // Throws NullPointerException before any state changes if no controller was given.
        Objects.requireNonNull(controller);
        ParseBean parseBean = (ParseBean) adapter.getItem(position);
        ParseConfig.get().setDefaultParse(parseBean);
        // Redraws every row so the list shows the new default.
        adapter.notifyDataSetChanged();
        controller.listener.changeParse(parseBean);
        controller.onParseSelected();
    }


}
