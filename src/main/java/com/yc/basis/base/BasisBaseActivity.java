/*
 * Because initView runs straight after super.onCreate, setContentView(int) has to be called there
 * or earlier for the views to exist in initData. Only this int overload installs the frame, and
 * the title and loading fields stay null until it runs, which setTitleText and setLoad check.
 */
package com.yc.basis.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rallalio.avatar.R;

/**
 * Base screen: setContentView(int) puts the layout under a title bar (hidden until setTitleText)
 * inside a root that also holds a loading layer.
 */
public abstract class BasisBaseActivity extends FragmentActivity implements View.OnClickListener {

    protected View backLayout;
    protected TextView rightText;
    private View titleLayout, loadLayout;
    private TextView titleText;
    /** Holds the subclass layout. */
    ViewGroup body;

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.basis_activity);
        body = findViewById(R.id.fl_basis_content);
        // Attaching directly puts the subclass layout as the body's first child, which
        // BaseRefreshActivity then detaches and wraps.
        getLayoutInflater().inflate(layoutResID, body, true);
        titleLayout = findViewById(R.id.rl_basis_title);
        titleText = findViewById(R.id.tv_title);
        rightText = findViewById(R.id.tv_title_right);
        loadLayout = findViewById(R.id.fl_basis_loading);
        backLayout = findViewById(R.id.iv_title_back);
        backLayout.setOnClickListener(v -> finish());
    }

    public void setTitleText(String title) {
        // Before setContentView there is no title bar, so the call is ignored.
        if (titleLayout == null) return;
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    public void showLoadLayout() {
        setLoad(View.VISIBLE);
    }

    public void removeLoadLayout() {
        setLoad(View.GONE);
    }

    private void setLoad(int visibility) {
        // runOnUiThread runs at once on the UI thread and otherwise posts, so this can be called
        // from network callback threads.
        runOnUiThread(() -> {
            if (loadLayout != null) loadLayout.setVisibility(visibility);
        });
    }

    @Override
    public void onClick(View v) {
        baseClick(v);
    }
}
