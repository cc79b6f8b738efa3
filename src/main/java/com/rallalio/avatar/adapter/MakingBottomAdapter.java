/*
 * Binds the option grid for one avatar part. Each cell shows either an image on a light background
 * or a plain color swatch, a VIP badge when the item needs it, and a check mark at the selected
 * position. Selections are kept per part type in a map, and index holds the selection of the part
 * now shown.
 */
package com.rallalio.avatar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.rallalio.avatar.R;
import com.rallalio.avatar.entity.MakingEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 制作部位
 */
public class MakingBottomAdapter extends CommonAdapter<MakingEntity> {

    /**
     * Maps a type key to its last chosen position; a key with no entry means nothing chosen.
     */
    private Map<String,Integer> map = new HashMap<>();
    private int index = -1; //默认是无选中

    public MakingBottomAdapter(Context context, List<MakingEntity> datas) {
        super(context, datas, R.layout.activity_avatar_making_data_item);
    }

    /**
     * Remembers the chosen position per type key, so switching parts restores each part's own
     * selection.
     */
    public void setIndex(String type,int index) {
        this.index = index;
        map.put(type, index);
    }

    /**
     * Also sets index as a side effect, so calling this for a type before a refresh changes which
     * cell convert marks.
     */
    public int getIndex(String type) {
        if (map.get(type) == null){
            index =  -1;
        }else {
            index = map.get(type);
        }
        return index;
    }

    @Override
    public void convert(ViewHolder holder, MakingEntity item, int position) {
        ImageView ivPhoto = holder.getView(R.id.iv_avatar_making_data_item_photo);
        ImageView ivVip = holder.getView(R.id.iv_news_item_vip);
        ivVip.setVisibility(item.isVip ? View.VISIBLE : View.GONE);

        if (item.url == -1) { //-1代表无图

            ivPhoto.setImageBitmap(null);
            // With no image, name goes to Color.parseColor, so it must hold a color string such as
            // "#FF0000" or parseColor throws.
            ivPhoto.setBackgroundColor(Color.parseColor(item.name));
        } else {

            ivPhoto.setBackgroundColor(context.getResources().getColor(R.color.color_F3F3F3));
            ivPhoto.setImageResource(item.url);
        }

        ImageView ivSelect = holder.getView(R.id.iv_avatar_making_type_item_select);
        ivSelect.setVisibility(index == position ? View.VISIBLE : View.GONE);
    }

}
