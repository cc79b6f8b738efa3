/*
 * Builds a tabbed pager of HistoryFragment pages whose set of tabs depends on the channel flags
 * from BuildConfigUtils. initView puts three tab labels into textViews in a fixed order (indices
 * 0, 1, 2) but puts into mData only the pages that are shown. So when isHuaWei() holds, each tab
 * index is the page index plus one. Tab clicks in baseClick and page swipes both go through
 * setLayout(int), which keeps the highlighted tab in step with the visible page.
 */
package com.rallalio.avatar.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.yc.basis.base.BaseFragment;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.DrawableUtil;
import com.yc.basis.widget.ViewPagerFixed;
import com.rallalio.avatar.R;
import com.rallalio.avatar.utils.BuildConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class WorksFragment extends BaseFragment {

    private ViewPagerFixed vp;
    /**
     * Tab labels in the fixed order zz, sc, jx. setLayout(int) indexes this list, so a hidden tab
     * still keeps its slot.
     */
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Pages in display order, holding only the pages whose tabs stay visible.
     */
    private List<Fragment> mData = new ArrayList<>();
    private FragmentPagerAdapter adapter;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_history_title));
        textViews.add(findViewById(R.id.tv_history_zz));
        textViews.add(findViewById(R.id.tv_history_sc));
        textViews.add(findViewById(R.id.tv_history_jx));
        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setOnClickListener(this);
        }
        vp = findViewById(R.id.vp_history);
        // When isHuaWei() holds, the first tab is hidden and no type 1 page is added, so the
        // second tab starts highlighted and maps to page 0.
        if(BuildConfigUtils.isHuaWei()){
            findViewById(R.id.tv_history_zz).setVisibility(View.GONE);
            setLayout(1);
        }else {
            setLayout(0);
            HistoryFragment historyFragment = new HistoryFragment();
            historyFragment.setType(1);
            mData.add(historyFragment);
        }
        // The type 2 page is always added. After the branch above it is page 1 normally and page 0
        // when isHuaWei() holds.
        HistoryFragment historyFragment = new HistoryFragment();
        historyFragment.setType(2);
        mData.add(historyFragment);
        // When isOppo() holds, the third tab is hidden and its page is left out, and setLayout(0)
        // highlights the first tab again.
        if(BuildConfigUtils.isOppo()){
            findViewById(R.id.tv_history_jx).setVisibility(View.GONE);
            setLayout(0);
        }else {
            HistoryFragment historyFragment2 = new HistoryFragment();
            historyFragment2.setType(3);
            mData.add(historyFragment2);
        }
        adapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mData.get(position);
            }

            @Override
            public int getCount() {
                return mData.size();
            }
        };
        vp.setAdapter(adapter);
        // Keeps the fragment of every page alive, so swiping back does not rebuild it. Under
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed.
        vp.setOffscreenPageLimit(mData.size());
        vp.addOnPageChangeListener(new ViewPagerFixed.pageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Converts a page index to a tab index. With isHuaWei() the pages are [type 2,
                // type 3], so page 1 highlights tab 2.
                if(BuildConfigUtils.isHuaWei()){
                    setLayout(position+1);
                }else {
                    setLayout(position);
                }
            }
        });
    }


    /**
     * Highlights tab i with the main color, text size 19 and a medium weight, swaps its bottom
     * drawable, and resets every other tab. An i outside 0..2 leaves all tabs unhighlighted. This
     * overload is separate from the no-argument setLayout() that returns the layout resource.
     */
    private void setLayout(int i) {
        for (int j = 0; j < textViews.size(); j++) {
            if (j == i) {
                textViews.get(j).setTextColor(getResources().getColor(R.color.main_color));
                textViews.get(j).setTextSize(19);
                DataUtils.textMedium(textViews.get(j),1);
                DrawableUtil.drawableBottom(textViews.get(j), R.drawable.size_815aff_12_3dp);
            } else {
                textViews.get(j).setTextColor(getResources().getColor(R.color.color_666666));
                textViews.get(j).setTextSize(15);
                DataUtils.textMedium(textViews.get(j),0);
                DrawableUtil.drawableBottom(textViews.get(j), R.drawable.size_ffffff_12_3dp);
            }
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_history;
    }

    /**
     * Maps each tab to its page. Under isHuaWei() the page index is one less than the tab index,
     * because the first page is absent.
     */
    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.tv_history_zz:
                setLayout(0);
                vp.setCurrentItem(0);
                break;
            case R.id.tv_history_sc:
                setLayout(1);
                if(BuildConfigUtils.isHuaWei()){
                    vp.setCurrentItem(0);
                }else {
                    vp.setCurrentItem(1);
                }
                break;
            case R.id.tv_history_jx:
                setLayout(2);
                if(BuildConfigUtils.isHuaWei()){
                    vp.setCurrentItem(1);
                }else {
                    vp.setCurrentItem(2);
                }
                break;
        }
    }

}
