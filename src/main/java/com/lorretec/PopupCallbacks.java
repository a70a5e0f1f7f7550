/*
 * Base list adapter that inflates the platform's one-line row layout and leaves only the item list
 * and per-row binding to subclasses. Each newly inflated row gets an ItemHolder as its tag, plus a
 * long-press listener and a click listener created once. Recycled rows only get their holder's
 * position updated before binding.
 */
package com.lorretec;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

// a list of one-line rows: a click goes to onItemClickListener, a long press to the row's ItemLongClickListener
public abstract class PopupCallbacks extends BaseAdapter {
    public interface OnItemClickListener {
        void onItemClick(PopupCallbacks adapter, View view, int position);
    }

    // what a long press on a row is handed to
    public interface PopupCallback {
    }

    public PopupCallback callback;
    public OnItemClickListener onItemClickListener;

    protected abstract List<?> items();

    protected abstract void bind(TextView view, Object item, int position);

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Listeners are attached only to new rows and read holder.position when clicked, so a
        // recycled row reports the item it currently shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            ItemHolder holder = new ItemHolder(this);
            convertView.setTag(holder);
            convertView.setOnLongClickListener(new ItemLongClickListener(holder));
            convertView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // If no listener is set when the click happens, the click is ignored; the
                    // listener may be assigned after rows are built.
                    onItemClickListener.onItemClick(this, v, holder.position);
                }
            });
        }
        ((ItemHolder) convertView.getTag()).position = position;
        bind((TextView) convertView, getItem(position), position);
        return convertView;
    }
}
