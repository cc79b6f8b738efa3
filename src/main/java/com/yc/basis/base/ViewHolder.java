/*
 * Wraps one row view of CommonAdapter and sets itself as that view's tag, which is how getView
 * finds it again on a recycled row.
 */
package com.yc.basis.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Item holder of CommonAdapter; caches the views it has looked up.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    final View convertView;

    ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
