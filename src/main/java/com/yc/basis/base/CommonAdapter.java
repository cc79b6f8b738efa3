/*
 * getView reuses a recycled row through the ViewHolder stored in its tag, or inflates a new row
 * whose ViewHolder tags itself, and then lets convert bind the item.
 */
package com.yc.basis.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter (GridView, ListView) over a list, one layout per item, bound in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> mDatas;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> mDatas, int layoutId) {
        this.context = context;
        this.mDatas = mDatas;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries the ViewHolder that the constructor set as its tag when this
        // adapter inflated it.
        ViewHolder holder = convertView == null
                ? new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        convert(holder, getItem(position), position);
        return holder.convertView;
    }
}
