/*
 * Shows every adapter item in one horizontal LinearLayout inside the scroll view, with no view
 * recycling. setAdapter registers an observer, so any data change rebuilds the whole row. Each
 * item's click listener reports its position to whichever callback is set at the time of the tap.
 */
package com.taltero.japanese.keyboard.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that scrolls sideways: it lays out every item of its adapter in one row and tells the
 * callback which one is tapped.
 */
public class HorizontalListView extends HorizontalScrollView {

    public interface OnItemClickCallback {
        void onItemClick(View view, int position);
    }

    private final LinearLayout row;
    private ListAdapter adapter;
    private OnItemClickCallback callback;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The adapter must not be null. Any earlier adapter is unregistered first, so it no longer
        // rebuilds this row.
        adapter.registerDataSetObserver(observer);
        fillRow();
    }

    public void setOnItemClickCallback(OnItemClickCallback callback) {
        this.callback = callback;
    }

    private void fillRow() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is null, so every item view is made afresh on each rebuild.
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(view -> {
                // The callback is read at tap time, so it may be set after the row is built.
                if (callback != null) {
                    callback.onItemClick(view, position);
                }
            });
            row.addView(item);
        }
    }
}
