/*
 * Home tab that first loads the category strip through HttpData.headClassList, then pages of items
 * for the selected category. Categories whose type is 1 open ListDataActivity instead of switching
 * the grid. Each category keeps a copy of its loaded items in allMap and its last page in
 * TypeEntity.index, so switching back restores both without a request. getData and onSuccess share
 * pageIndex and typeAdapter.index, which always refer to the category currently shown.
 */
package com.rallalio.avatar.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BaseRefreshFragment;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.satusbar.StatusBarUtil;
import com.rallalio.avatar.R;
import com.rallalio.avatar.adapter.OneDataAdapter;
import com.rallalio.avatar.adapter.OneTypeAdapter;
import com.rallalio.avatar.entity.DataEntity;
import com.rallalio.avatar.entity.TypeEntity;
import com.rallalio.avatar.http.HttpData;
import com.rallalio.avatar.ui.ListDataActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneFragment extends BaseRefreshFragment {

    //标题
    GridView gv;
    OneTypeAdapter typeAdapter;
    //列表
    RecyclerView rlv;
    OneDataAdapter dataAdapter;

    List<TypeEntity> types = new ArrayList<>();

    ArrayList<DataEntity> mData = new ArrayList<>();
    //全部的数据,用于保存切换时的状态
    Map<Integer, ArrayList<DataEntity>> allMap = new HashMap<>();

    @Override
    protected int setLayout() {
        return R.layout.fragment_one;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_one_title));
        gv = findViewById(R.id.gv_one_type);
        typeAdapter = new OneTypeAdapter(getContext(), types);
        gv.setAdapter(typeAdapter);

        rlv = findViewById(R.id.rlv_one_data);
        rlv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        dataAdapter = new OneDataAdapter(getContext(), mData);
        rlv.setAdapter(dataAdapter);
        //点击图片
        dataAdapter.setRecyclerOnIntemClickListener((view, position) -> {
            Intent intent = new Intent(getContext(), ListDataActivity.class);
            intent.putExtra("TypeEntity", new TypeEntity(mData.get(position).id, mData.get(position).name));
            startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        closeRefresh(false);
        //点击标题
        gv.setOnItemClickListener((parent, view, position, id) -> {
            //类型为1时直接打开列表页
            if (types.get(position).type == 1) {
                Intent intent = new Intent(getContext(), ListDataActivity.class);
                intent.putExtra("TypeEntity", types.get(position));
                startActivity(intent);
            } else {
                if (typeAdapter.index != position) {
                    typeAdapter.index = position;
                    typeAdapter.notifyDataSetChanged();
                    // The category's last loaded page is restored, so a load-more continues from
                    // where it stopped.
                    pageIndex = types.get(typeAdapter.index).index;
                    //判断缓存有无
                    //无缓存则请求网络
                    if (allMap.get(types.get(typeAdapter.index).type) == null || allMap.get(types.get(typeAdapter.index).type).size() == 0) {
                        pageIndex = 1;
                        getData();
                    } else {
                        //有缓存则直接在缓存中拿去
                        mData.clear();
                        // The cached copy is copied again into mData, so the cache itself is never
                        // the adapter's list.
                        mData.addAll(allMap.get(types.get(typeAdapter.index).type));
                        dataAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        getType();

    }

    private void getType() {
        showLoadLayout();
        // On success the category list is replaced and the first page is fetched for whatever
        // category typeAdapter.index points at. On error only the overlay is removed.
        HttpData.headClassList(new BaseHttpListener() {
            @Override
            public void success(Object data) {
                types.clear();
                types.addAll((List<TypeEntity>) data);
                typeAdapter.notifyDataSetChanged();
                if (types.size() > 0) {
                    getData();
                }
                removeLoadLayout();
            }

            @Override
            public void error(String msg) {
                removeLoadLayout();
            }
        });
    }

    @Override
    protected void getData() {
        // With no categories loaded there is no type to query, so categories are fetched instead
        // and the refresh indicator is stopped.
        if (types.size() == 0) {
            getType();
            finishRefreshAndLoadMore();
        } else {
            // A reply that comes back after another category was chosen is dropped, so it is
            // neither shown nor cached under that category.
            final int index = typeAdapter.index;
            HttpData.headClassList(types.get(index).type, pageIndex, new BaseHttpListener() {
                @Override
                public void success(Object data) {
                    // Matching replies go on to the base class's httpListener.
                    if (index == typeAdapter.index) httpListener.success(data);
                    else finishRefreshAndLoadMore();
                }

                @Override
                public void error(String msg) {
                    if (index == typeAdapter.index) httpListener.error(msg);
                    else finishRefreshAndLoadMore();
                }
            });
        }
    }

    @Override
    protected void onSuccess(boolean isLoadMore, Object data) {
        // Page 1 replaces the list and later pages append to it. For example, page 2 of a category
        // whose type is 5 is appended, that category's index becomes 2, and allMap[5] holds the
        // full list.
        if (pageIndex == 1)
            mData.clear();
        mData.addAll((List<DataEntity>) data);
        dataAdapter.notifyDataSetChanged();
        types.get(typeAdapter.index).index = pageIndex;
        // A fresh copy is stored, so later mData.clear() calls cannot empty the cache.
        allMap.put(types.get(typeAdapter.index).type, new ArrayList<>(mData));
    }

    @Override
    public void baseClick(View v) {

    }

    @Override
    protected void onFailure(String msg) {

    }

}
