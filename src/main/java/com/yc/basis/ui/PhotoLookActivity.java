/*
 * Pages through the image paths passed in the "urls" extra, starting at the "position" extra. Each
 * page is one full-screen image view that GlideUtil loads.
 */
package com.yc.basis.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rallalio.avatar.R;
import com.yc.basis.utils.GlideUtil;

import java.util.ArrayList;

/**
 * Full-screen viewer paging through the given images; a tap on an image closes it.
 */
public class PhotoLookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_activity_photo_look);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        // A missing extra becomes an empty list, so getCount returns 0 and no page is built.
        final ArrayList<String> list = urls == null ? new ArrayList<>() : urls;
        ViewPager pager = findViewById(R.id.vp_photo_look);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager asks for each page's view when it needs it, and destroyItem removes
                // the view again; the view itself is the key object, which isViewFromObject
                // compares by identity.
                ImageView iv = new ImageView(PhotoLookActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(v -> finish());
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                GlideUtil.loadImage(list.get(position), iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // ViewPager clamps a position that lies outside the list.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
