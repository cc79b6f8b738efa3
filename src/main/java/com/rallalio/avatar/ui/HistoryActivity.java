/*
 * Shows the user's saved avatars in three swipeable tabs, and each page is a three-column grid of
 * images read from DBHelper. The three tab TextViews and the three pager pages are matched by
 * index. Both tab taps in baseClick and swipes through the page listener pass that index to
 * setLayout, which restyles the tabs. The database helper is opened in initView and closed in
 * onDestroy.
 */
package com.rallalio.avatar.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.DrawableUtil;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.widget.ViewPagerFixed;
import com.rallalio.avatar.R;
import com.rallalio.avatar.db.DBHelper;
import com.rallalio.avatar.entity.HistoryEntity;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BasisBaseActivity {

    /**
     * The order of these views must match pager positions 0..2, because setLayout(pos) and
     * baseClick both treat a list index as a page index.
     */
    List<TextView> textViews = new ArrayList<>();
    ViewPagerFixed vp;
    DBHelper dbHelper;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_history);

        textViews.add(findViewById(R.id.tv_history_zz));
        textViews.add(findViewById(R.id.tv_history_sc));
        textViews.add(findViewById(R.id.tv_history_jx));

        vp = findViewById(R.id.vp_history);
        dbHelper = new DBHelper(this);
        // Each page is built when the pager first asks for it: a new RecyclerView is created and
        // its data is queried right then.
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                RecyclerView recyclerView = new RecyclerView(HistoryActivity.this);
                recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
                recyclerView.setLayoutManager(new GridLayoutManager(HistoryActivity.this, 3));
                setVpData(recyclerView, position);
                container.addView(recyclerView);
                return recyclerView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // This count is fixed at three to match the three tab views and the three cases in
                // baseClick, so all of them must change together.
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the RecyclerView itself as the page key, so a plain
                // identity check is enough.
                return view == o;
            }
        };
        vp.setAdapter(adapter);
        // With only three pages, a limit of three keeps every created page alive, so moving
        // between tabs does not query the database again.
        vp.setOffscreenPageLimit(3);
        vp.addOnPageChangeListener(new ViewPagerFixed.pageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe moves the tab highlight as a tap does.
                setLayout(position);
            }
        });
        // Sets the starting highlight to match the pager's first page.
        setLayout(0);
    }

    /**
     * Restyles every tab in one pass. The tab at pos gets the main colour, 19sp, medium weight 1f
     * and the bottom indicator drawable, and every other tab is reset to grey, 15sp and 0f. For
     * example, pos=1 highlights the second tab and resets the first and third, while a pos outside
     * 0..2 resets all three.
     */
    private void setLayout(int pos) {
        for (int i = 0; i < textViews.size(); i++) {
            if (i == pos) {
                textViews.get(i).setTextColor(getResources().getColor(R.color.main_color));
                textViews.get(i).setTextSize(19f);
                DataUtils.textMedium(textViews.get(i), 1f);
                DrawableUtil.drawableBottom(textViews.get(i), R.drawable.size_815aff_12_3dp);
            } else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_666666));
                textViews.get(i).setTextSize(15f);
                DataUtils.textMedium(textViews.get(i), 0f);
                DrawableUtil.drawableBottom(textViews.get(i), R.drawable.size_ffffff_12_3dp);
            }
        }
    }


    private void setVpData(RecyclerView recyclerView, int pos) {
        // Pager positions 0..2 map to stored categories 1..3, so page 0 reads category 1. The
        // result is copied into a new list that only this adapter holds.
        List<HistoryEntity> data = new ArrayList<>(dbHelper.getDataEntities(pos+1));
        CommonRecyclerAdapter<HistoryEntity> adapter = new CommonRecyclerAdapter<HistoryEntity>(this, data, R.layout.activty_history_item) {

            @Override
            public void convert(RecyclerViewHolder holder, HistoryEntity entity, int position) {
                ImageView iv = holder.getView(R.id.iv_history_item);
                GlideUtil.loadImage(entity.url, iv);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerOnIntemClickListener((v, position) -> {

        });
    }

    @Override
    protected void initData() {
        setTitleText("我的头像");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper that initView opened, after the base teardown.
        dbHelper.close();
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.tv_history_jx:
                // Taps on the current tab do nothing. setLayout runs before setCurrentItem so the
                // highlight changes at once, and when onPageSelected follows it only applies the
                // same styles again.
                if (vp.getCurrentItem() != 2) {
                    setLayout(2);
                    vp.setCurrentItem(2);
                }
                break;
            case R.id.tv_history_sc:
                if (vp.getCurrentItem() != 1) {
                    setLayout(1);
                    vp.setCurrentItem(1);
                }
                break;
            case R.id.tv_history_zz:
                if (vp.getCurrentItem() != 0) {
                    setLayout(0);
                    vp.setCurrentItem(0);
                }
                break;
        }
    }
}
