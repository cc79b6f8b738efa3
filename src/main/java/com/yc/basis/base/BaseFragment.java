/*
 * Lets subclasses pass the fragment itself as the click listener for any view and look views up by
 * id through the fragment; initView runs before initData, and both run only after the view exists.
 */
package com.yc.basis.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates setLayout(), then runs initView() and initData(); clicks go to baseClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View v);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(setLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    public <T extends View> T findViewById(int id) {
        // Before the view is created or after it is destroyed, getView() is null and so is every
        // lookup.
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        baseClick(v);
    }
}
