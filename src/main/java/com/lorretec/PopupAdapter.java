package com.lorretec;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// the option rows of a PopupDialog; a click hands the option and the long-pressed row to the controller
public class PopupAdapter extends PopupCallbacks {
    public List<String> options = new ArrayList<>();
    public int selected = -1;

    public PopupAdapter(PopupController controller, int position) {
        onItemClickListener = (adapter, view, which) -> controller.onChoice(position, options.get(which));
    }

    @Override
    protected List<?> items() {
        return options;
    }

    @Override
    protected void bind(TextView view, Object item, int position) {
        view.setText((String) item);
        view.setActivated(position == selected);
    }
}
