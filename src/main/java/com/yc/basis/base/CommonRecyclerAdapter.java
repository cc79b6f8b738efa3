/*
 * Creates one holder per row and binds it by handing convert the item at the bound position. Each
 * holder gets one click listener that reports the holder's current adapter position, so the item
 * listener can be set or replaced at any time and later taps use the new one.
 */
package com.yc.basis.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list, one layout per item, bound in convert; item taps go to the
 * OnItemClickListener.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context context;
    protected List<T> mDatas;
    private final int layoutId;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CommonRecyclerAdapter(Context context, List<T> mDatas, int layoutId) {
        this.context = context;
        this.mDatas = mDatas;
        this.layoutId = layoutId;
    }

    public abstract void convert(RecyclerViewHolder holder, T item, int position);

    public void setRecyclerOnIntemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = new RecyclerViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time rather than at creation because recycled holders are rebound to
            // other positions; NO_POSITION, as during a removal or a pending update, is skipped.
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) listener.onItemClick(v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mDatas == null ? 0 : mDatas.size();
    }
}
