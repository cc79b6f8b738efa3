/*
 * Drives a bottom-tab main screen from parallel lists that the subclass fills before initData
 * reads them. Every page change, from a swipe or from a tab tap through onClick, ends in
 * selectTab. selectTab recolours every tab and swaps its icon, so the tabs follow the pager's
 * current page.
 */
package com.yc.basis.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.widget.ViewPagerFixed;

import java.util.ArrayList;

/**
 * Main screen with bottom tabs: the subclass's initView fills pager, mData (pages), textViews
 * (tabs) and the tab icons and colours, index i meaning the same tab in each; this pages them.
 * The window is drawn under a transparent status bar, which the pages pad for.
 */
public abstract class BasisMainVpActivity extends BasisBaseActivity {

    protected ViewPager pager;
    protected ArrayList<Fragment> mData = new ArrayList<>();
    protected ArrayList<TextView> textViews = new ArrayList<>();
    protected ArrayList<Drawable> drawablesY = new ArrayList<>();
    protected ArrayList<Drawable> drawablesN = new ArrayList<>();
    protected int colorY, colorN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN and LAYOUT_STABLE let content run under the status bar; the
        // light-status-bar flag (dark icons) exists only from API 23, so older versions add 0.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | (Build.VERSION.SDK_INT >= 23 ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mData.get(position);
            }

            @Override
            public int getCount() {
                return mData.size();
            }
        });
        // An offscreen limit equal to the page count keeps every page attached once it is built,
        // while the adapter's behaviour resumes only the current one.
        pager.setOffscreenPageLimit(mData.size());
        pager.addOnPageChangeListener(new ViewPagerFixed.pageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (TextView tv : textViews) tv.setOnClickListener(this);
        // The first tab is marked by hand because the pager starts on page 0 without firing
        // onPageSelected.
        selectTab(0);
    }

    private void selectTab(int index) {
        for (int i = 0; i < textViews.size(); i++) {
            TextView tv = textViews.get(i);
            tv.setTextColor(i == index ? colorY : colorN);
            // drawablesY and drawablesN are indexed by tab, so each list needs at least as many
            // entries as textViews, or get(i) throws.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, (i == index ? drawablesY : drawablesN).get(i), null, null);
        }
    }

    @Override
    public void onClick(View v) {
        int index = textViews.indexOf(v);
        // Views that are not tabs fall through to the base class's click handling.
        if (index >= 0) pager.setCurrentItem(index);
        else super.onClick(v);
    }
}
