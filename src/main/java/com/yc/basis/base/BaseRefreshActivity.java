package com.yc.basis.base;

import android.view.View;

import com.yc.basis.http.BaseHttpListener;

/**
 * A screen whose content is wrapped in pull-to-refresh, with load-more when its first
 * RecyclerView reaches its end. Pages run from 1; httpListener feeds onSuccess / onFailure.
 */
public abstract class BaseRefreshActivity extends BasisBaseActivity {

    /**
     * Subclasses read it in getData; RefreshControl moves it.
     */
    protected int pageIndex = 1;
    private final RefreshControl control = new RefreshControl() {
        @Override
        int page() {
            return pageIndex;
        }

        @Override
        void setPage(int page) {
            pageIndex = page;
        }

        @Override
        void load() {
            getData();
        }

        @Override
        void onSuccess(boolean isRefresh, Object data) {
            BaseRefreshActivity.this.onSuccess(isRefresh, data);
        }

        @Override
        void onFailure(String msg) {
            BaseRefreshActivity.this.onFailure(msg);
        }
    };
    /**
     * Must stay below control: fields initialize in order, and above it this would read a null
     * control.
     */
    protected BaseHttpListener httpListener = control.listener;

    protected abstract void getData();

    protected abstract void onSuccess(boolean isRefresh, Object data);

    protected abstract void onFailure(String msg);

    /**
     * Call once, after initView's layout choice; body is built by the super call.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only the first child of body is moved into the refresh layout, so the layout should have
        // a single root.
        View content = body.getChildAt(0);
        body.removeView(content);
        body.addView(control.wrap(content));
    }

    /** Pull-to-refresh: back to page 1. */
    public void refresh() {
        control.refresh();
    }

    /** The next page, as when the list is scrolled to its end. */
    public void loadMore() {
        control.loadMore();
    }

    public void closeRefresh(boolean enable) {
        control.closeRefresh(enable);
    }

    public void closeLoadMore(boolean enable) {
        control.closeLoadMore(enable);
    }

    public void finishRefreshAndLoadMore() {
        control.finish();
    }
}
