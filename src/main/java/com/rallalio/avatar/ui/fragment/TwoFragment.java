/*
 * Avatar maker tab. A horizontal strip lists the part categories built from TypeUtils, and a grid
 * below lists the options of the selected category. MakingHeaderUtils draws each choice onto the
 * header preview, while MakingBottomAdapter remembers the chosen index for each category type.
 * Background position 1 opens the gallery and the picked image returns through onActivityResult.
 * Confirming checks the stored indexes against the free limits for non-VIP users before opening
 * MakingPreviewActivity.
 */
package com.rallalio.avatar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BaseFragment;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.SystemPhoto;
import com.rallalio.avatar.R;
import com.rallalio.avatar.adapter.AvatarMakingTypeAdapter;
import com.rallalio.avatar.adapter.MakingBottomAdapter;
import com.rallalio.avatar.dialog.LoginDialog;
import com.rallalio.avatar.entity.MakingEntity;
import com.rallalio.avatar.entity.MakingTypeEntity;
import com.rallalio.avatar.event.SavePhotoEvent;
import com.rallalio.avatar.ui.MakingPreviewActivity;
import com.rallalio.avatar.ui.VipActivity;
import com.rallalio.avatar.utils.MakingHeaderUtils;
import com.rallalio.avatar.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TwoFragment extends BaseFragment {

    private MakingHeaderUtils headerUtils;
    private GridView gv;
    private MakingBottomAdapter adapter;
    private List<MakingEntity> entities = new ArrayList<>();
    private TextView ok;
    private RecyclerView rlv;
    private AvatarMakingTypeAdapter typeAdapter;
    private List<MakingTypeEntity> types = new ArrayList<>();

    private CommonDialog dialog;
    /**
     * Static, and set again on each initView to this instance's header view.
     */
    public static View layout;


    @Override
    protected int setLayout() {
        return R.layout.activity_avatar_making;
    }

    @Override
    protected void initView() {
        dialog = new CommonDialog(getActivity());
        dialog.setOk("立即开通");
        dialog.setcancel("残忍拒绝");
        dialog.setDesc("非VIP用户发型和背景只能使用免费的资源哦，快去开通会员获取更多权限吧!");
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object msg) {
                Intent intent = new Intent(getContext(), VipActivity.class);
                startActivity(intent);
            }
        });
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_two_title));
        // TypeUtils.types and TypeUtils.icon are read in step, so entry i pairs the i-th name with
        // the i-th icon.
        for (int i = 0; i < TypeUtils.types.length; i++) {
            types.add(new MakingTypeEntity(TypeUtils.types[i], TypeUtils.icon[i]));
        }

        layout = findViewById(R.id.fl_avatar_making_header);
        headerUtils = new MakingHeaderUtils(layout);

        ok = findViewById(R.id.tv_making_ok);
        ok.setOnClickListener(this);
        //标题
        rlv = findViewById(R.id.rlv_avatar_making);
        rlv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        typeAdapter = new AvatarMakingTypeAdapter(getContext(), types);
        rlv.setAdapter(typeAdapter);
        typeAdapter.setRecyclerOnIntemClickListener((view, position) -> {
            // Tapping the category already selected does nothing. Otherwise the grid reloads with
            // that category's options.
            if (typeAdapter.index != position) {
                typeAdapter.index = position;
                typeAdapter.notifyDataSetChanged();
                //得到选中项的索引
                adapter.getIndex(typeAdapter.getSelect().type);
                //更改子项目
                initEntities(typeAdapter.getSelect().type);
            }
        });

        gv = findViewById(R.id.gv_avatar_making);
        adapter = new MakingBottomAdapter(getContext(), entities);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener((parent, view, position, id) -> {
            //如果是vip但是没有登录则弹出登录框
            if (entities.get(position).isVip && !SPUtils.isLogin()) {
                new LoginDialog(getActivity()).myShow();
            } else {
                MakingTypeEntity entity = typeAdapter.getSelect();
                //如果是背景并且点了第二项则打开相册
                if (entity.type.contains("background10") && position == 1) {
                    SystemPhoto.startSystemPhoto(getActivity());
                } else {
                    adapter.setIndex(entity.type, position);
                    // Categories whose type contains "Color" are applied as a tint. In both
                    // branches position 0 passes "清除" to clear the part.
                    if (entity.type.contains("Color")) {
                        //如果是清除
                        if (position == 0) {
                            headerUtils.setImageColor("清除", entity.type);
                        } else {
                            headerUtils.setImageColor(entities.get(position).name, entity.type);
                        }
                    } else {
                        if (position == 0) {
                            headerUtils.setImage("清除", entity.type);
                        } else {
                            headerUtils.setImage(entities.get(position).name, entity.type);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The first category's options are shown first, so the strip's initial selection must be
        // position 0 to match.
        initEntities(TypeUtils.types[0]);
        TypeUtils.initPositionEntities();
    }

    private void initEntities(String type) {
        entities.clear();
        entities.addAll(TypeUtils.getPhotoData(type));
        adapter.notifyDataSetChanged();
        //修改后更新索引
        if (adapter.getIndex(type) >= 0) {
            gv.setSelection(adapter.getIndex(type));
        } else {
            gv.setSelection(0);
        }
    }

    @Override
    protected void initData() {
        defaultSelect1();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从相册里拿到图片
        //加载
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            headerUtils.setLocalBackground(uri);
            adapter.setIndex("background10", 1);
            adapter.notifyDataSetChanged();
        }
    }

    //默认选中第1个
    private void defaultSelect1() {
        // Every category without "Color" in its type gets a default pick: index 2 for
        // background10, index 1 for the others. Its header image is set to the type name plus
        // "000".
        for (int i = 0; i < types.size(); i++) {
            MakingTypeEntity entity = types.get(i);
            if (!entity.type.contains("Color")) {
                if (entity.type.contains("background10")) {
                    adapter.setIndex(entity.type, 2);
                } else {
                    adapter.setIndex(entity.type, 1);
                }
                headerUtils.setImage(entity.type + "000", entity.type);
            }
        }
        adapter.setIndex("hair10", 1);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SavePhotoEvent event) {
        SavePhotoEvent.save.equals(event.flag);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void baseClick(View v) {
        if (v.getId() == R.id.tv_making_ok) {
            //非vip用户只能使用免费的发型和背景
            if (!SPUtils.isVip()) {
                // Free limits for non-VIP users: hair index 0–2 and background index 0, 2 or 3.
                // For example, hair 3 or background 4 shows the upgrade dialog, and so does
                // background 1, the gallery photo.
                if (adapter.getIndex("hair10") > 2 ||
                        adapter.getIndex("background10") == 1 ||
                        adapter.getIndex("background10") > 3) {
                    dialog.myShow();
                } else {
                    // Both the free path and the VIP path open the preview with the same "name"
                    // extra.
                    Intent intent = new Intent(getContext(), MakingPreviewActivity.class);
                    intent.putExtra("name", "TwoFragment");
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getContext(), MakingPreviewActivity.class);
                intent.putExtra("name", "TwoFragment");
                startActivity(intent);
            }
        }
    }
}
