package com.yc.basis.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallalio.avatar.R;
import com.yc.basis.http.BaseHttpListener;

/**
 * The fragment form of BaseRefreshActivity: its layout is wrapped in pull-to-refresh, under a
 * loading layer.
 */
public abstract class BaseRefreshFragment extends BaseFragment {

    protected int pageIndex = 1;
    private SwipeRefreshLayout refreshLayout;
    private View loadLayout;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        refreshLayout = BaseRefreshActivity.wrap(super.onCreateView(inflater, container, savedInstanceState),
                this::refresh, this::loadMore);
        refreshLayout.setEnabled(refreshOn);
        root.addView(refreshLayout);
        loadLayout = inflater.inflate(R.layout.basis_loading, root, false);
        root.addView(loadLayout);
        return root;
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

    public void showLoadLayout() {
        setLoad(View.VISIBLE);
    }

    public void removeLoadLayout() {
        setLoad(View.GONE);
    }

    private void setLoad(int visibility) {
        Runnable r = () -> {
            if (loadLayout != null) loadLayout.setVisibility(visibility);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
