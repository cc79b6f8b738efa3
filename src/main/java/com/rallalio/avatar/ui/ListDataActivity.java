/*
 * Shows a three-column grid of items for one category, which is passed in the intent as
 * "TypeEntity" and paged in through HttpData.headVideoDetail. Loaded results are cached in static
 * fields that outlive the activity. entityList holds each category already fetched, together with
 * its last page index, and allMap holds a copy of its items keyed by type. Opening a cached
 * category again restores its list and page instead of fetching it. Tapping an item opens
 * LookPhotoDialog at that position.
 */
package com.rallalio.avatar.ui;

import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BaseRefreshActivity;
import com.rallalio.avatar.R;
import com.rallalio.avatar.adapter.OneDataAdapter;
import com.rallalio.avatar.dialog.LookPhotoDialog;
import com.rallalio.avatar.entity.DataEntity;
import com.rallalio.avatar.entity.TypeEntity;
import com.rallalio.avatar.http.HttpData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListDataActivity extends BaseRefreshActivity {
    RecyclerView rlv;
    OneDataAdapter adapter;
    ArrayList<DataEntity> mData = new ArrayList<>();
    private LookPhotoDialog photoDialog;
    private TypeEntity typeEntity;
    //缓存各分类已加载的数据
    private static List<TypeEntity> entityList = new ArrayList<>();
    /**
     * The list for each type is a snapshot of mData taken after each successful load, and it is
     * kept in a static field for the life of the process.
     */
    private static Map<Integer, ArrayList<DataEntity>> allMap = new HashMap<>();


    @Override
    protected void initView() {
        setContentView(R.layout.activity_list_data);
        // FLAG_SECURE blocks screenshots and display of this window on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        photoDialog = new LookPhotoDialog(this);
        // initData reads typeEntity.name directly, so the intent must carry this extra.
        typeEntity = (TypeEntity) getIntent().getSerializableExtra("TypeEntity");

        rlv = findViewById(R.id.rlv_list_data);
        rlv.setLayoutManager(new GridLayoutManager(this, 3));

        adapter = new OneDataAdapter(this, mData);
        rlv.setAdapter(adapter);
        adapter.setRecyclerOnIntemClickListener((v, position) -> {
            photoDialog.myShow(mData, position);
        });
    }


    @Override
    protected void initData() {
        closeRefresh(false);
        setTitleText(typeEntity.name);
        //已请求过的分类直接使用缓存
        if (!entityList.contains(typeEntity)) {
            getData();
        } else {
            // The lookup relies on TypeEntity.equals. The cached instance replaces the one from
            // the intent so that its saved index, the last page loaded, becomes pageIndex.
            int index = entityList.indexOf(typeEntity);
            typeEntity = entityList.get(index);
            pageIndex = this.typeEntity.index;
            if (allMap.get(typeEntity.type) == null || allMap.get(typeEntity.type).size() == 0) {
                getData();
            } else {
                mData.clear();
                mData.addAll(allMap.get(typeEntity.type));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void getData() {
        HttpData.headVideoDetail(typeEntity.type, pageIndex, httpListener);
    }

    @Override
    protected void onSuccess(boolean isRefresh, Object obj) {
        if (isRefresh) {
            mData.clear();
        }
        // Removing and then re-adding keeps one entry per category and makes the current instance
        // the cached one.
        entityList.remove(typeEntity);
        entityList.add(typeEntity);
        mData.addAll((Collection<? extends DataEntity>) obj);
        adapter.notifyDataSetChanged();
        // Stores the page just loaded so that a later visit to this category resumes from it.
        typeEntity.index = pageIndex;
        // Stored as a copy, so later changes to mData do not alter the cache.
        allMap.put(typeEntity.type, new ArrayList<>(mData));
    }

    @Override
    protected void onFailure(String msg) {

    }

    @Override
    public void baseClick(View v) {

    }
}
