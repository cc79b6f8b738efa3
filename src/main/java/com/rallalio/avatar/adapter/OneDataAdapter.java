/*
 * Binds each avatar entry to a list cell, setting its name as the label and handing its photo
 * value and the image view to GlideUtil. There is no selection state, so what a cell shows depends
 * only on its item.
 */
package com.rallalio.avatar.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.utils.GlideUtil;
import com.rallalio.avatar.R;
import com.rallalio.avatar.entity.DataEntity;

import java.util.List;

/**
 * 头像数据
 */
public class OneDataAdapter extends CommonRecyclerAdapter<DataEntity> {

    public OneDataAdapter(Context context, List<DataEntity> datas) {
        super(context, datas, R.layout.fragment_one_data_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, DataEntity item, int position) {
        ImageView ivPhoto = holder.getView(R.id.iv_one_data_item);
        TextView text = holder.getView(R.id.tv_one_data_item);
        text.setText(item.name);
        GlideUtil.loadImage(item.photo, ivPhoto);
    }

}
