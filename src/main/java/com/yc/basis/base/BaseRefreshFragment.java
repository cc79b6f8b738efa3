/*
 * Stacks two layers in a FrameLayout: the subclass layout wrapped by a RefreshControl, and over it
 * a loading layer that can be shown or hidden from any thread. The control reads and writes
 * pageIndex and calls getData, onSuccess and onFailure through the anonymous subclass. A request
 * that reports to httpListener reaches onSuccess with isRefresh true when pageIndex is 1, and a
 * failed load-more steps pageIndex back.
 */
package com.yc.basis.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rallalio.avatar.R;
import com.yc.basis.http.BaseHttpListener;

/**
 * The fragment form of BaseRefreshActivity: its layout is wrapped in pull-to-refresh, under a
 * loading layer.
 */
public abstract class BaseRefreshFragment extends BaseFragment {

    /**
     * Starts at 1; the control resets it to 1 on refresh and adds 1 on load-more before getData
     * runs.
     */
    protected int pageIndex = 1;
    private View loadLayout;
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
            BaseRefreshFragment.this.onSuccess(isRefresh, data);
        }

        @Override
        void onFailure(String msg) {
            BaseRefreshFragment.this.onFailure(msg);
        }
    };
    /**
     * Field initialisers run in order, so control already exists when its listener is read here.
     */
    protected BaseHttpListener httpListener = control.listener;

    protected abstract void getData();

    protected abstract void onSuccess(boolean isRefresh, Object data);

    protected abstract void onFailure(String msg);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // wrap searches the freshly inflated layout for its first RecyclerView, so a list meant to
        // trigger load-more has to be in the layout file and not added later in initView.
        root.addView(control.wrap(super.onCreateView(inflater, container, savedInstanceState)));
        // Inflated against root for its layout params, then added last so that it draws above the
        // content.
        loadLayout = inflater.inflate(R.layout.basis_loading, root, false);
        root.addView(loadLayout);
        return root;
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

    public void showLoadLayout() {
        setLoad(View.VISIBLE);
    }

    public void removeLoadLayout() {
        setLoad(View.GONE);
    }

    private void setLoad(int visibility) {
        Runnable r = () -> {
            // The layer is null before onCreateView, so earlier calls are ignored.
            if (loadLayout != null) loadLayout.setVisibility(visibility);
        };
        // On the main thread the change applies at once; from any other thread it is posted and
        // takes effect later.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
