/*
 * Keeps two flags: loading blocks a second refresh or load-more until the listener's success or
 * error calls finish, and loadingMore marks a load-more so that a failed one moves the page back.
 * Page numbers live in the owner and are reached through page and setPage. wrap installs the
 * SwipeRefreshLayout, after which pulling triggers refresh and scrolling the found list to its end
 * triggers loadMore.
 */
package com.yc.basis.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallalio.avatar.R;
import com.yc.basis.http.BaseHttpListener;

/**
 * Pull-to-refresh and load-more of BaseRefreshActivity and BaseRefreshFragment: wraps the content
 * in a SwipeRefreshLayout and watches its first RecyclerView for its end. Pages run from 1 in the
 * owner's pageIndex; listener feeds the owner's onSuccess / onFailure.
 */
abstract class RefreshControl {

    private SwipeRefreshLayout refreshLayout;
    /**
     * refreshOn is kept so that a closeRefresh made before wrap still applies; loading is set by
     * refresh and loadMore and cleared only by finish.
     */
    private boolean refreshOn = true, loadMoreOn = true, loading, loadingMore;

    /** The owner's pageIndex. */
    abstract int page();

    abstract void setPage(int page);

    /** The owner's getData(). */
    abstract void load();

    abstract void onSuccess(boolean isRefresh, Object data);

    abstract void onFailure(String msg);

    final BaseHttpListener listener = new BaseHttpListener() {
        @Override
        public void success(Object data) {
            // isRefresh follows from the page: after a refresh the page is 1 and gives true, and
            // after one load-more it is 2 and gives false.
            onSuccess(page() == 1, data);
            finish();
        }

        @Override
        public void error(String msg) {
            // Undoes the increment from loadMore: a failure on page 3 leaves page 2, so the next
            // load-more asks for 3 again, and a failed refresh stays on page 1.
            if (loadingMore && page() > 1) setPage(page() - 1);
            onFailure(msg);
            finish();
        }
    };

    /** Pull-to-refresh: back to page 1. */
    void refresh() {
        // While another load runs, the pull is cancelled by hiding the spinner instead of queuing
        // a second request.
        if (loading) {
            if (refreshLayout != null) refreshLayout.setRefreshing(false);
            return;
        }
        loading = true;
        setPage(1);
        load();
    }

    /** The next page, as when the list is scrolled to its end. */
    void loadMore() {
        // A refresh in progress also blocks load-more, so scrolling during a refresh does not move
        // the page.
        if (!loadMoreOn || loading) return;
        loading = loadingMore = true;
        // The page moves forward before load so that getData reads the new pageIndex.
        setPage(page() + 1);
        load();
    }

    void closeRefresh(boolean enable) {
        refreshOn = enable;
        // Disabling the layout stops the pull gesture, but refresh() can still be called directly.
        if (refreshLayout != null) refreshLayout.setEnabled(enable);
    }

    void closeLoadMore(boolean enable) {
        // Only loadMore checks this flag, so a load-more that is already running keeps going.
        loadMoreOn = enable;
    }

    void finish() {
        loading = loadingMore = false;
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    SwipeRefreshLayout wrap(View content) {
        refreshLayout = new SwipeRefreshLayout(content.getContext());
        refreshLayout.addView(content);
        refreshLayout.setColorSchemeResources(R.color.main_color);
        refreshLayout.setOnRefreshListener(this::refresh);
        refreshLayout.setEnabled(refreshOn);
        RecyclerView list = findList(content);
        if (list != null) {
            // The pull gesture starts only when the list is at its top, even when the list is
            // nested inside other views.
            refreshLayout.setOnChildScrollUpCallback((parent, child) -> list.canScrollVertically(-1));
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Fires on downward scrolls that reach the bottom; repeated calls during a
                    // load return at once because loading is set.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMore();
                }
            });
        }
        return refreshLayout;
    }

    /**
     * Searches depth-first with children in order, and the first RecyclerView found wins; null
     * means there is no load-more trigger.
     */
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
