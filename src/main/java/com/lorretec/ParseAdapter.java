/*
 * Lists, by name, the parsers of whichever ParseConfig is current at each call, activating the row
 * that is the same object as the default parser.
 */
package com.lorretec;

import android.widget.TextView;

import com.github.tvbox.osc.bean.ParseBean;

import java.util.List;

// the loaded config's parsers, the default one marked
public class ParseAdapter extends PopupCallbacks {
    @Override
    protected List<?> items() {
        return ParseConfig.get().getParseBeanList();
    }

    @Override
    protected void bind(TextView view, Object item, int position) {
        view.setText(((ParseBean) item).getName());
        view.setActivated(item == ParseConfig.get().getDefaultParse());
    }
}
