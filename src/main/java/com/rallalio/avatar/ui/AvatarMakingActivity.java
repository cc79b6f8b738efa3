/*
 * Screen where the user builds an avatar from parts. A horizontal RecyclerView lists the
 * categories from TypeUtils.types. Choosing one refills the shared entities list from
 * TypeUtils.getPhotoData and redraws the GridView below it. Tapping a grid cell records the choice
 * in MakingBottomAdapter and asks MakingHeaderUtils to draw or clear that part on the header view;
 * categories whose name contains "Color" go to the color setter. Done opens MakingPreviewActivity,
 * and both back paths go through a confirm dialog.
 */
package com.rallalio.avatar.ui;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.rallalio.avatar.R;
import com.rallalio.avatar.adapter.AvatarMakingTypeAdapter;
import com.rallalio.avatar.adapter.MakingBottomAdapter;
import com.rallalio.avatar.entity.MakingEntity;
import com.rallalio.avatar.entity.MakingTypeEntity;
import com.rallalio.avatar.utils.MakingHeaderUtils;
import com.rallalio.avatar.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像制作界面
 */
public class AvatarMakingActivity extends BasisBaseActivity {

    /**
     * This list instance is shared with MakingBottomAdapter, so initEntities changes it in place
     * instead of replacing it.
     */
    private List<MakingEntity> entities = new ArrayList<>();//底部网格数据
    private List<MakingTypeEntity> types = new ArrayList<>();//左往右滑动的按钮类型

    private RecyclerView rlv;
    private AvatarMakingTypeAdapter typeAdapter;

    private GridView gv;
    private MakingBottomAdapter adapter;

    private CommonDialog commonDialog;

    public View layout;
    private MakingHeaderUtils headerUtils;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_avatar_making);

        // FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        commonDialog = new CommonDialog(this);
        commonDialog.setDesc("确定放弃制作头像吗？");
        commonDialog.setOk("保留");
        commonDialog.setcancel("放弃");
        // Only cancel, labelled 放弃, is overridden, and it finishes the screen.
        commonDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void cancel(Object o) {
                finish();
            }
        });

        // The types and icon arrays are read by the same index, so TypeUtils.icon must be at least
        // as long as TypeUtils.types.
        for (int i = 0; i < TypeUtils.types.length; i++) {
            types.add(new MakingTypeEntity(TypeUtils.types[i], TypeUtils.icon[i]));
        }

        layout = findViewById(R.id.fl_avatar_making_header);
        headerUtils = new MakingHeaderUtils(layout);

        rlv = findViewById(R.id.rlv_avatar_making);
        rlv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        typeAdapter = new AvatarMakingTypeAdapter(this, types);
        rlv.setAdapter(typeAdapter);
        typeAdapter.setRecyclerOnIntemClickListener((view, position) -> {
            // Tapping the tab that is already selected returns early, so the grid is not reloaded.
            if (typeAdapter.index == position) {
                return;
            }
            typeAdapter.index = position;
            typeAdapter.notifyDataSetChanged();
            adapter.getIndex(typeAdapter.getSelect().type);
            initEntities(typeAdapter.getSelect().type);
        });

        gv = findViewById(R.id.gv_avatar_making);
        adapter = new MakingBottomAdapter(this, entities);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener((parent, view, position, id) -> {

            MakingTypeEntity select = typeAdapter.getSelect();
            // Records the chosen position for this category before the header is changed.
            adapter.setIndex(select.type, position);
            // The choice is split two ways: a type containing "Color" gets a color change and any
            // other type gets an image swap. In both grids, position 0 is the clear cell and sends
            // the literal "清除" instead of an item name.
            if (select.type.contains("Color")) {
                if (position == 0) {
                    headerUtils.setImageColor("清除", select.type);
                } else {
                    headerUtils.setImageColor(entities.get(position).name, select.type);
                }
            } else {
                if (position == 0) {
                    headerUtils.setImage("清除", select.type);
                } else {
                    headerUtils.setImage(entities.get(position).name, select.type);
                }
            }

            adapter.notifyDataSetChanged();

        });

        initEntities(TypeUtils.types[0]);
        TypeUtils.initPositionEntities();

    }

    /**
     * 加载gridview的数据
     */
    public void initEntities(String type) {
        // Clearing and then adding keeps the adapter's list reference valid, and the notify call
        // must follow or the grid shows stale rows.
        entities.clear();
        entities.addAll(TypeUtils.getPhotoData(type));
        adapter.notifyDataSetChanged();
        // A non-negative index from adapter.getIndex scrolls to that cell; any negative value
        // falls back to the top.
        if (adapter.getIndex(type) >= 0) {
            gv.setSelection(adapter.getIndex(type));
        } else {
            gv.setSelection(0);
        }
    }


    @Override
    protected void initData() {

        setTitleText("头像制作");
        rightText.setText("完成");
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        // The title-bar back button and the system back button both show the same confirm dialog
        // instead of leaving at once.
        backLayout.setOnClickListener(v -> {
            commonDialog.myShow();
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen without going through the dialog.
        commonDialog.myShow();
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                // Only the caller's name goes into the Intent; this screen sends no image path.
                Intent intent = new Intent(getApplicationContext(), MakingPreviewActivity.class);
                intent.putExtra("name", "AvatarMakingActivity");
                startActivity(intent);
                break;

            default:
        }
    }
}
