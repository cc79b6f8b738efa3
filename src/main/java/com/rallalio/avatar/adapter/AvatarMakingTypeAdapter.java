/*
 * Binds a row of avatar-making type icons, drawing a light background behind the entry at index
 * and a transparent one behind the rest; getSelect returns the entry at index.
 */
package com.rallalio.avatar.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.rallalio.avatar.R;
import com.rallalio.avatar.entity.MakingTypeEntity;

import java.util.List;

/**
 * 头像制作类型
 */
public class AvatarMakingTypeAdapter extends CommonRecyclerAdapter<MakingTypeEntity> {
    /**
     * Selected position, set by callers; convert highlights no cell when it falls outside the
     * list.
     */
    public int index = 0;

    public AvatarMakingTypeAdapter(Context context, List<MakingTypeEntity> datas) {
        super(context, datas, R.layout.activity_avatar_making_type_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, MakingTypeEntity item, int position) {
        ImageView ivPhoto = holder.getView(R.id.iv_avatar_making_type_item);
        ivPhoto.setImageResource(item.icon);
        ivPhoto.setBackgroundResource(index == position ? R.drawable.bg_f3f3f3_3dp : R.color.color_00000000);
    }

    public MakingTypeEntity getSelect(){
        // An out-of-range index yields a new empty MakingTypeEntity, never null or an exception,
        // so callers always get an object.
        if (index < 0 || index >= mDatas.size()){
            return new MakingTypeEntity();
        }else {
            return mDatas.get(index);
        }
    }

}
