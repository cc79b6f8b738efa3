/*
 * Shows a list of avatar photos in a swipeable pager with previous and next buttons, and offers
 * three actions on the current photo: download it to the gallery, share it, or set it as
 * wallpaper. Each action first needs the photo saved. save checks login, then the free-use limit
 * for non-VIP users, then storage permission; only then does it load the bitmap, insert it into
 * MediaStore and record the uri in history. savePath caches that uri for the current page so later
 * actions reuse it, and each page change clears it.
 */
package com.rallalio.avatar.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yc.basis.dialog.BaseDialog;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.share.SystemShareUtils;
import com.yc.basis.utils.BitmapUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.PermissionUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.rallalio.avatar.R;
import com.rallalio.avatar.db.DBHelper;
import com.rallalio.avatar.entity.DataEntity;
import com.rallalio.avatar.event.SavePhotoEvent;
import com.rallalio.avatar.ui.VipActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LookPhotoDialog extends BaseDialog implements View.OnClickListener {

    private ViewPager viewPager;
    private List<DataEntity> mData;

    public LookPhotoDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * This overload sets mData, which the pager adapter reads for its count and for every page, so
     * it is the way to open the dialog; savePath is cleared so a uri saved from an earlier list is
     * not reused.
     */
    public void myShow(List<DataEntity> mData, int index) {
        this.mData = mData;
        this.index = index;
        savePath = null;
        myShow();
        setPhoto();
    }

    private String savePath; //保存的地址,如果保存成功
    private DBHelper dbHelper;
    private CommonDialog dialog;
    private TextView tvBz;

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_look_photo);
        tvBz = findViewById(R.id.tv_look_photo_bz);

        // Upsell prompt that save shows when a non-VIP user has used up the free save; confirming
        // opens VipActivity.
        dialog = new CommonDialog(context);
        dialog.setOk("立即开通");
        dialog.setcancel("残忍拒绝");
        dialog.setDesc("非VIP用户只能使用一次头像功能哦，快去开通会员获取更多权限吧!");
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override public void ok(Object o) { setVip(); }
        });

        viewPager = findViewById(R.id.vp_look_photo);
        dbHelper = new DBHelper(context);
        setWidth();
        setHeight();
        findViewById(R.id.iv_look_photo_up).setOnClickListener(this);
        findViewById(R.id.iv_look_photo_next).setOnClickListener(this);
        findViewById(R.id.tv_look_photo_xz).setOnClickListener(this);
        findViewById(R.id.tv_look_photo_fx).setOnClickListener(this);
        findViewById(R.id.tv_look_photo_bz).setOnClickListener(this);
        // Builds a fresh ImageView for each page and loads downloadPhoto with a half-size
        // thumbnail first, using the placeholder and error images from options; tapping a photo
        // closes the dialog.
        viewPager.setAdapter(new PagerAdapter() {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView photoView = new ImageView(context);
                photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                Glide.with(context).load(mData.get(position).downloadPhoto)
                        .thumbnail(0.5f).apply(options).into(photoView);
                container.addView(photoView);
                photoView.setOnClickListener(v -> myDismiss());
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // ViewPager drops pages outside its offscreen window, so only nearby pages keep
                // their views.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        viewPager.setCurrentItem(index);
        // A swipe moves to another photo as the buttons do: the actions follow it and save it anew.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index = position;
                savePath = null;
            }
        });
    }

    private RequestOptions options = RequestOptions.errorOf(R.drawable.error_img)
            .placeholder(R.drawable.zwt);
    /**
     * Current page position, shared by the buttons, the swipe listener and save, which reads the
     * photo at this index.
     */
    private int index = 0;

    private void setPhoto() {
        viewPager.setCurrentItem(index);
    }

    /**
     * Returns PermissionUtils' answer for read and write storage under the request code; when it
     * is false, save returns without calling its listener, so no toast appears.
     */
    private boolean checkPermission()
    {
        if(PermissionUtils
                .isPermission((Activity) context,
                        "该操作需要存储权限，用于保存图片到本地",
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        code))
        {
            return true;
        }
        return false;
    }

    /**
     * Gates run in order: login, then the free-use count for non-VIP users, then permission. A
     * failed gate shows a dialog or a permission request and never calls the listener.
     */
    private void save(final BaseHttpListener listener){
        if (!SPUtils.isLogin()){
            new LoginDialog(context).myShow();
            return;
        }
        if (SPUtils.getCount() && !SPUtils.isVip()) {
            dialog.myShow();
            return;
        }
        if (checkPermission()) {
            try {
                GlideUtil.getBitmap(mData.get(index).downloadPhoto, new GlideUtil.Listener() {
                    @Override
                    public void ok(Bitmap bitmap) {
                        // insertImage returns a content uri string, stored as history type 3, or
                        // null on failure, which is stored nowhere and reported as an error.
                        savePath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, System.currentTimeMillis() + ".jpg", "description");
                        if (savePath != null) dbHelper.save(savePath, 3);
                        MyLog.i("保存的图片路径  " + savePath);
                        // The free-use counter is set once the image is loaded and the save has
                        // run, so cancelled saves and failed loads cost nothing.
                        SPUtils.setCount();
                        // Posted after every loaded bitmap, whether or not insertImage produced a
                        // uri.
                        EventBus.getDefault().post(new SavePhotoEvent(SavePhotoEvent.save));
                        if (savePath != null) listener.success("");
                        else listener.error("");
                    }

                    @Override
                    public void error() {
                        listener.error("");
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while starting the load are reported through the same error
                // path.
                e.printStackTrace();
                listener.error("");
            }
        }
    }
    /**
     * Download: when the current page is already saved, only the success toast is shown, with no
     * second insert and no count.
     */
    private void setXz(){
        if (DataUtils.isEmpty(savePath)) {
            save(new BaseHttpListener() {
                @Override
                public void success(Object result) {
                    Toaster.toast("下载成功");
                }

                @Override
                public void error(String str) {
                    Toaster.toast("下载失败");
                }
            });
        } else {
            Toaster.toast("下载成功");
        }
    }
    /**
     * Shares the saved content uri string, saving first when needed; a failed save shows the
     * download failure toast.
     */
    private void setShare(){
        if (DataUtils.isEmpty(savePath)) {
            save(new BaseHttpListener() {
                @Override
                public void success(Object result) {
                    SystemShareUtils.shareFile(savePath);
                }

                @Override
                public void error(String str) {
                    Toaster.toast("下载失败");
                }
            });
        } else {
            SystemShareUtils.shareFile(savePath);
        }
    }
    /**
     * Opened by the upsell prompt's confirm button.
     */
    private void setVip(){
        Intent intent = new Intent(context, VipActivity.class);
        context.startActivity(intent);
    }
    /**
     * Wallpaper: decodes the saved image from savePath with BitmapUtils and hands it to
     * WallpaperManager. A decoding or setting error shows the wallpaper failure toast, while a
     * failed save shows the download failure toast.
     */
    private void setBz(){
        if (DataUtils.isEmpty(savePath)) {
            save(new BaseHttpListener() {
                @Override
                public void success(Object result) {
                    try {
                        WallpaperManager wpm = WallpaperManager.getInstance(context);
                        Bitmap bitmap = BitmapUtils.getBitmap(savePath);
                        wpm.setBitmap(bitmap);
                        Toaster.toast("设置壁纸成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.toast("设置壁纸失败");
                    }
                }

                @Override
                public void error(String str) {
                    Toaster.toast("下载失败");
                }
            });
        } else {
            try {
                WallpaperManager wpm = WallpaperManager.getInstance(context);
                Bitmap bitmap = BitmapUtils.getBitmap(savePath);
                wpm.setBitmap(bitmap);
                Toaster.toast("设置壁纸成功");
            } catch (Exception e) {
                e.printStackTrace();
                Toaster.toast("设置壁纸失败");
            }
        }
    }
    /**
     * Request code sent with the storage permission request.
     */
    private int code = 11010;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_look_photo_up:
                // The cached uri belongs to the old page, so it is cleared before moving.
                savePath = null;
                // Wraps backwards: with 5 photos, index 0 becomes -1 and then 4.
                if (--index < 0) {
                    index = mData.size() - 1;
                }
                setPhoto();
                break;
            case R.id.iv_look_photo_next:
                savePath = null;
                // Wraps forwards: with 5 photos, index 4 becomes 5 and then 0.
                if (++index >= mData.size()) {
                    index = 0;
                }
                setPhoto();
                break;
            case R.id.tv_look_photo_xz:
                setXz();
                break;
            case R.id.tv_look_photo_fx:
                setShare();
                break;
            case R.id.tv_look_photo_bz:
                setBz();
                break;
        }
    }
}
