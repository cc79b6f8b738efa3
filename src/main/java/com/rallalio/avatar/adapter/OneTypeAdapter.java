/*
 * Binds the avatar category tabs: the tab at index is drawn larger, in medium weight and in the
 * main color, and the others smaller and gray.
 */
package com.rallalio.avatar.adapter;

import android.content.Context;
import android.widget.TextView;

import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.utils.DataUtils;
import com.rallalio.avatar.R;
import com.rallalio.avatar.entity.TypeEntity;

import java.util.List;

/**
 * 头像类型
 */
public class OneTypeAdapter extends CommonAdapter<TypeEntity> {

    public OneTypeAdapter(Context context, List<TypeEntity> datas) {
        super(context, datas, R.layout.fragment_one_type_item);
        // Both colors are resolved once here, so convert does not look them up for every row.
        colorN = context.getResources().getColor(R.color.color_999999);
        colorY = context.getResources().getColor(R.color.main_color);
    }

    public int index = 0;// 默认选择第一个

    private int colorN, colorY;


    @Override
    public void convert(ViewHolder holder, TypeEntity item, int position) {
        TextView tv = holder.getView(R.id.tv_one_type_item);
        tv.setText(item.name);

        if (index == position) {
            DataUtils.textMedium(tv, 1f);
            tv.setTextSize(19);
            tv.setTextColor(colorY);
        } else {
            DataUtils.textMedium(tv, 0f);
            tv.setTextSize(15);
            tv.setTextColor(colorN);
        }
        tv.setSelected(index == position);
        // This check runs last, so a type 1 entry is red whether or not it is selected, overriding
        // the color just set; its size and weight still follow the selection.
        if (item.type == 1) {
            tv.setTextColor(context.getResources().getColor(R.color.color_FF2100));
        }
    }
}
