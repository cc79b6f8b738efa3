/*
 * Grid of saved images of one category, read from DBHelper with the type given to setType (0 if
 * setType was never called). The list reloads from the database on pull-to-refresh and whenever a
 * SavePhotoEvent with the save flag arrives. Tapping an image opens the photo viewer on a URL list
 * built from the loaded entries.
 */
package com.rallalio.avatar.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BaseRefreshFragment;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.GlideUtil;
import com.rallalio.avatar.R;
import com.rallalio.avatar.db.DBHelper;
import com.rallalio.avatar.entity.HistoryEntity;
import com.rallalio.avatar.event.SavePhotoEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryFragment extends BaseRefreshFragment {

    private RecyclerView rlv;
    private CommonRecyclerAdapter<HistoryEntity> adapter;
    private List<HistoryEntity> list = new ArrayList<>();
    private int type;
    private DBHelper dbHelper;
    /**
     * Holds the URLs of list in the same order, so a tap position maps to the same image in the
     * viewer. It is built lazily on the first tap after each reload.
     */
    private ArrayList<String> photos = new ArrayList<>();

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void initView() {
        // Registration here is paired with unregister in onDestroyView, so each created view
        // subscribes exactly once.
        EventBus.getDefault().register(this);

        dbHelper = new DBHelper(getContext());

        rlv = findViewById(R.id.rlv_history);
        rlv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new CommonRecyclerAdapter<HistoryEntity>(getContext(), list, R.layout.activty_history_item) {
            @Override
            public void convert(RecyclerViewHolder holder, HistoryEntity entity, int position) {
                ImageView iv = holder.getView(R.id.iv_history_item);
                GlideUtil.loadImage(entity.url, iv);
            }
        };
        rlv.setAdapter(adapter);
        //预览照片
        adapter.setRecyclerOnIntemClickListener((view, position) -> {
            // The URL list is rebuilt when its size differs from list; each reload of list clears
            // it, so a same-size change leaves no stale URLs.
            if (photos.size() != list.size()) {
                photos.clear();
                for (int i = 0; i < list.size(); i++) {
                    photos.add(list.get(i).url);
                }
            }
            BasisInfo.startPhotoLook(photos, position);
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SavePhotoEvent event) {
        // Only the save flag triggers a reload. Clearing photos makes the next tap rebuild the URL
        // list from the new rows.
        if (SavePhotoEvent.save.equals(event.flag)) {
            list.clear();
            photos.clear();
            list.addAll(dbHelper.getDataEntities(type));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The helper is closed with the view. A new one is created in initView if the view is
        // built again.
        dbHelper.close();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_history;
    }

    @Override
    protected void initData() {
        closeLoadMore(false);
        // Appends to list without clearing it, so it relies on list being empty at this point.
        list.addAll(dbHelper.getDataEntities(type));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void getData() {
        list.clear();
        photos.clear();
        list.addAll(dbHelper.getDataEntities(type));
        adapter.notifyDataSetChanged();
        // The database read is synchronous. The refresh indicator is simply ended 1500 ms later.
        rlv.postDelayed(() -> finishRefreshAndLoadMore(), 1500);
    }

    @Override
    public void baseClick(View v) {

    }

    @Override
    protected void onSuccess(boolean isLoading, Object data) {

    }

    @Override
    protected void onFailure(String msg) {

    }

}
