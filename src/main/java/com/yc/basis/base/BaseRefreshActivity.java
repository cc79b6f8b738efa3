package com.yc.basis.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallalio.avatar.R;
import com.yc.basis.http.BaseHttpListener;

/**
 * A screen whose content is wrapped in pull-to-refresh, with load-more when its first
 * RecyclerView reaches its end. Pages run from 1; httpListener feeds onSuccess / onFailure.
 */
public abstract class BaseRefreshActivity extends BasisBaseActivity {

    protected int pageIndex = 1;
    private SwipeRefreshLayout refreshLayout;
    private boolean refreshOn = true, loadMoreOn = true, loading, loadingMore;

    protected BaseHttpListener httpListener = new BaseHttpListener() {
        @Override
        public void success(Object data) {
            onSuccess(pageIndex == 1, data);
            finishRefreshAndLoadMore();
        }

        @Override
        public void error(String msg) {
            if (loadingMore && pageIndex > 1) pageIndex--;
            onFailure(msg);
            finishRefreshAndLoadMore();
        }
    };

    protected abstract void getData();

    protected abstract void onSuccess(boolean isRefresh, Object data);

    protected abstract void onFailure(String msg);

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View content = body.getChildAt(0);
        body.removeView(content);
        refreshLayout = wrap(content, this::refresh, this::loadMore);
        refreshLayout.setEnabled(refreshOn);
        body.addView(refreshLayout);
    }

    /** Pull-to-refresh: back to page 1. */
    public void refresh() {
        if (loading) {
            if (refreshLayout != null) refreshLayout.setRefreshing(false);
            return;
        }
        loading = true;
        pageIndex = 1;
        getData();
    }

    /** The next page, as when the list is scrolled to its end. */
    public void loadMore() {
        if (!loadMoreOn || loading) return;
        loading = loadingMore = true;
        pageIndex++;
        getData();
    }

    public void closeRefresh(boolean enable) {
        refreshOn = enable;
        if (refreshLayout != null) refreshLayout.setEnabled(enable);
    }

    public void closeLoadMore(boolean enable) {
        loadMoreOn = enable;
    }

    public void finishRefreshAndLoadMore() {
        loading = loadingMore = false;
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    /** Wraps content in a SwipeRefreshLayout and watches its first RecyclerView for its end. */
    static SwipeRefreshLayout wrap(View content, Runnable onRefresh, Runnable onLoadMore) {
        SwipeRefreshLayout layout = new SwipeRefreshLayout(content.getContext());
        layout.addView(content);
        layout.setColorSchemeResources(R.color.main_color);
        layout.setOnRefreshListener(onRefresh::run);
        RecyclerView list = findList(content);
        if (list != null) {
            layout.setOnChildScrollUpCallback((parent, child) -> list.canScrollVertically(-1));
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) onLoadMore.run();
                }
            });
        }
        return layout;
    }

    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView list = findList(group.getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }
}
