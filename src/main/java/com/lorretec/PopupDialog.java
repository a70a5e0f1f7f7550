package com.lorretec;

import android.content.Context;
import android.widget.ListView;

import com.mygithub0.tv0.osdXg.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

// a titled list of options to choose from
public class PopupDialog extends PopupDialogBase {
    public PopupDialog(Context context) {
        super(context);
        setContentView(R.layout.popup_dialog);
    }

    // shows items (sorted by order when given) through adapter, marking the row at selected
    public void setup(PopupAdapter adapter, Comparator<String> order, List<String> items, int selected) {
        adapter.options = new ArrayList<>(items);
        if (order != null) {
            adapter.options.sort(order);
        }
        adapter.selected = selected;
        ((ListView) findViewById(android.R.id.list)).setAdapter(adapter);
    }
}
