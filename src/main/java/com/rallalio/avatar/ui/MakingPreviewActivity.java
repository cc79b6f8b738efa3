/*
 * Previews a finished avatar bitmap and lets the user save, share or set it as wallpaper. The
 * bitmap is either drawn from the static TwoFragment.layout view or downloaded through BaiDuUtils,
 * depending on the "name" extra. save() writes it to MediaStore, stores a row in DBHelper under
 * category 1 or 2 and posts a SavePhotoEvent. All four actions share savePath, which is empty
 * until a save succeeds. While it is empty, leaving the screen asks for confirmation through
 * commonDialog.
 */
package com.rallalio.avatar.ui;

import android.Manifest;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.share.SystemShareUtils;
import com.yc.basis.utils.BitmapUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.PermissionUtils;
import com.yc.basis.utils.Toaster;
import com.rallalio.avatar.HttpBaiDu.BaiDuUtils;
import com.rallalio.avatar.R;
import com.rallalio.avatar.db.DBHelper;
import com.rallalio.avatar.event.SavePhotoEvent;
import com.rallalio.avatar.ui.fragment.TwoFragment;

import org.greenrobot.eventbus.EventBus;

public class MakingPreviewActivity extends BasisBaseActivity {

    ImageView photo;
    /**
     * Request code handed to PermissionUtils for the storage permission request.
     */
    private int code = 11013;
    Bitmap bitmap;
    /**
     * Empty until a save succeeds. It decides whether leaving needs confirmation and whether an
     * action must save first.
     */
    String savePath;
    /**
     * Selects both the image source and the database category that save() uses.
     */
    String name;
    private CommonDialog commonDialog;
    private DBHelper dbHelper;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_avatar_making_preview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        commonDialog = new CommonDialog(this);
        commonDialog.setDesc("确定放弃保存头像吗？");
        commonDialog.setOk("保留");
        commonDialog.setcancel("放弃");
        // Only the cancel callback is overridden, and it closes the screen without saving.
        commonDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void cancel(Object o) {
                finish();
            }
        });
        dbHelper = new DBHelper(this);
        photo = findViewById(R.id.iv_making_photo);
        name = getIntent().getStringExtra("name");
        if ("TwoFragment".equals(name)) {
            // Takes a bitmap of the TwoFragment layout view. If that view is null, bitmap stays
            // null and the preview shows no image.
            if (TwoFragment.layout != null) {
                bitmap = BitmapUtils.getViewBp(TwoFragment.layout);
            }
            photo.setImageBitmap(bitmap);
        } else {
            getImage(getIntent().getStringExtra("path"));
        }
    }

    private void getImage(String url) {
        showLoadLayout();
        BaiDuUtils.getImage(url, new BaseHttpListener() {
            @Override
            public void success(Object json) {
                bitmap = (Bitmap) json;
                // The bitmap field is set first, and the ImageView update is posted to the UI
                // thread.
                runOnUiThread(() -> photo.setImageBitmap(bitmap));
                removeLoadLayout();
            }

            @Override
            public void error(String msg) {
                Toaster.toast(msg);
                removeLoadLayout();
            }
        });
    }

    @Override
    protected void initData() {
        setTitleText("头像");
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("完成");
        rightText.setOnClickListener(this);
        // The title back button follows the same rule as the system back key in onBackPressed.
        backLayout.setOnClickListener(v -> {
            if (DataUtils.isEmpty(savePath)) {
                commonDialog.myShow();
            } else {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (DataUtils.isEmpty(savePath)) {
            commonDialog.myShow();
        } else {
            finish();
        }
    }

    private boolean hasStoragePermission() {
        // Returns false when storage permission is missing. save() then writes nothing and returns
        // an empty string, so savePath stays empty.
        if (PermissionUtils.isPermission(this, "该操作需要存储权限，用于保存图片到本地", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, code)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }

    private String save() {
        if (hasStoragePermission()) {
            try {
                // insertImage returns a content URI string, or null on failure; a failed insert
                // stores no row and posts no event.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, System.currentTimeMillis() + ".jpg", "description");
                savePath = path;
                if (DataUtils.isEmpty(path)) return "";
                // TwoFragment renders are stored as category 1 and downloaded images as category
                // 2. HistoryActivity shows these as pages 0 and 1 through its pos+1 mapping.
                if ("TwoFragment".equals(name)) {
                    dbHelper.save(path, 1);
                } else {
                    dbHelper.save(path, 2);
                }
                // Tells subscribers that a new avatar row was stored.
                EventBus.getDefault().post(new SavePhotoEvent(SavePhotoEvent.save));
                MyLog.i("保存的图片路径  " + path);
                return path;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                // Every action saves at most once; after that the stored savePath is reused, so
                // repeated taps add no duplicate rows. The screen closes only once the avatar is saved.
                if (DataUtils.isEmpty(savePath)) {
                    save();
                }
                if (!DataUtils.isEmpty(savePath)) {
                    Toaster.toast("保存成功");
                    finish();
                }
                break;
            case R.id.iv_making_fx:
                if (DataUtils.isEmpty(savePath)) {
                    save();
                }
                if (!DataUtils.isEmpty(savePath)) {
                    // Shares the content URI string that MediaStore returned, not a file on disk.
                    SystemShareUtils.shareFile(savePath);
                }
                break;
            case R.id.tv_making_bz:
                if (DataUtils.isEmpty(savePath)) {
                    save();
                }
                if (!DataUtils.isEmpty(savePath)) {
                    try {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        // Loads the bitmap again from the saved URI rather than using the one in
                        // memory. On success, the early return skips the failure toast.
                        wallpaperManager.setBitmap(BitmapUtils.getBitmap(savePath));
                        Toaster.toast("设置壁纸成功");
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached when saving produced no path or when setting the wallpaper threw an
                // exception.
                Toaster.toast("设置壁纸失败");
                break;
            case R.id.tv_making_save:
                if (DataUtils.isEmpty(savePath)) {
                    save();
                }
                if (!DataUtils.isEmpty(savePath)) {
                    Toaster.toast("保存成功");
                }
                break;
        }
    }
}
