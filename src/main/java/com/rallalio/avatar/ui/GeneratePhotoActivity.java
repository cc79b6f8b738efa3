/*
 * Camera screen that produces the photo file for the cartoon-face preview. A captured frame is
 * written to disk by mOnImageAvailableListener, and a gallery pick comes back through
 * onActivityResult and is copied by File10Util.saveFile. Both paths end in
 * startMakingPreviewActivity, which waits for HttpData.isOk before opening MakingPreviewActivity
 * with the path. For non-VIP users, the camera button allows one free capture, tracked by
 * SPUtils.setKtl and getKtl.
 */
package com.rallalio.avatar.ui;

import android.content.Intent;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseDownloadCallBack;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.SystemPhoto;
import com.yc.basis.utils.Toaster;
import com.rallalio.avatar.R;
import com.rallalio.avatar.http.HttpData;
import com.rallalio.avatar.widget.Camera2Proxy;
import com.rallalio.avatar.widget.Camera2TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 照头像
 */
public class GeneratePhotoActivity extends BasisBaseActivity {

    private Camera2Proxy mCameraProxy;
    private Camera2TextureView mCameraView;

    /**
     * Built in initView, but attached to the camera only just before each capture.
     */
    private ImageReader.OnImageAvailableListener mOnImageAvailableListener;

    private CommonDialog dialog;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_generate_photo);

        mCameraView = findViewById(R.id.textureView_photo);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        mCameraProxy = mCameraView.getCameraProxy();

        mOnImageAvailableListener = reader -> {
            Image image = reader.acquireNextImage();
            // Only plane 0 is read, and its remaining bytes are written to disk unchanged.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            // The file is named by the current time in milliseconds under the image base folder.
            String pathName = File10Util.getBasePath("image") + "/" + System.currentTimeMillis()+".png";
            File file = new File(pathName);//图片保存的地址

            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(data);
                fileOutputStream.close();
                MyLog.i("保存成功  ");
                // The preview flow starts only after the write succeeds; on IOException a toast is
                // shown and no network call is made.
                startMakingPreviewActivity(pathName);
            } catch (IOException e) {
                e.printStackTrace();
                Toaster.toast("制作卡通头像失败");
            } finally {
                // The Image is closed in every case so the ImageReader can deliver the next frame.
                image.close();
            }
        };

        // One dialog is reused, and its cancel label and listener are set again on each capture
        // tap.
        dialog = new CommonDialog(this);
        dialog.setOk("立即开通");
        dialog.setDesc("非VIP用户只能使用一次卡通脸功能哦，快去开通会员获取更多权限吧!");


    }

    @Override
    protected void initData() {
        setTitleText("卡通脸");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview restarts each time the screen comes back to the foreground, such as after
        // the gallery or the VIP screen.
        mCameraProxy.startPreview();
    }

    private void startMakingPreviewActivity(String pathName) {
        showLoadLayout();
        HttpData.isOk(new BaseHttpListener() {
            @Override
            public void success(Object object) {
                // The free use is marked as spent only after the server allows it, and finish
                // removes this screen so back skips past it.
                SPUtils.setKtl();
                Intent intent = new Intent(getApplicationContext(), MakingPreviewActivity.class);
                intent.putExtra("name", "GeneratePhotoActivity");
                intent.putExtra("path", pathName);
                startActivity(intent);
                removeLoadLayout();
                finish();
            }

            @Override
            public void error(String error) {
                // A new dialog shows the server message with the cancel button hidden; the screen
                // stays open for another try.
                CommonDialog commonDialog = new CommonDialog(GeneratePhotoActivity.this);
                commonDialog.setDesc(error);
                commonDialog.myShow();
                commonDialog.setCancelGone();
                removeLoadLayout();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1002 with RESULT_OK and non-null data is handled, and any other result is
        // ignored.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (DataUtils.isEmpty(uri.toString())) {
                Toaster.toast("图片有误，请重试");
                return;
            }
            try {
                showLoadLayout();
                // Copies the picked content into the image folder under a timestamped .jpg name,
                // and success passes the saved path into the same isOk flow the camera uses.
                File10Util.saveFile("image", System.currentTimeMillis() + ".jpg",
                        getContentResolver().openInputStream(uri), new BaseDownloadCallBack() {
                            @Override
                            public void success(String path) {
                                // The loading layout is removed here and shown again by
                                // startMakingPreviewActivity.
                                removeLoadLayout();
                                startMakingPreviewActivity(path);
                            }

                            @Override
                            public void failed() {
                                Toaster.toast("制作卡通头像失败");
                                removeLoadLayout();
                            }

                            @Override
                            public void progress(int progress) {

                            }
                        });
            } catch (IOException e) {
                // A failure from openInputStream lands here; failures inside saveFile arrive
                // through failed() instead.
                e.printStackTrace();
                Toaster.toast("制作卡通头像失败");
                removeLoadLayout();
            }
        }
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.iv_generate_fz:
                // Switching camera needs the view's current size, and the preview is restarted
                // right after.
                mCameraProxy.switchCamera(mCameraView.getWidth(), mCameraView.getHeight());
                mCameraProxy.startPreview();
                break;

            case R.id.iv_generate_xc:
                SystemPhoto.startSystemPhoto(this);
                break;

            case R.id.iv_generate_pz:
                // VIP users capture at once. A non-VIP user whose free use is spent (getKtl true)
                // gets only the offer, with cancel labelled 残忍拒绝. Otherwise cancel is labelled
                // 免费试用 and triggers the free capture.
                if (!SPUtils.isVip()) {
                    if (SPUtils.getKtl()) {
                        dialog.setcancel("残忍拒绝");
                        dialog.setBaseDialogListener(new BaseDialogListener() {
                            @Override
                            public void ok(Object object) {
                                Intent intent = new Intent(getApplicationContext(), VipActivity.class);
                                startActivity(intent);
                            }
                        });
                        dialog.myShow();
                    } else {
                        dialog.setcancel("免费试用");
                        dialog.setBaseDialogListener(new BaseDialogListener() {
                            @Override
                            public void ok(Object object) {
                                Intent intent = new Intent(getApplicationContext(), VipActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void cancel(Object object) {
                                // The listener is attached before captureStillPicture so the
                                // resulting frame is saved.
                                mCameraProxy.setImageAvailableListener(mOnImageAvailableListener);
                                mCameraProxy.captureStillPicture();
                            }
                        });
                        dialog.myShow();
                    }
                } else {
                    mCameraProxy.setImageAvailableListener(mOnImageAvailableListener);
                    mCameraProxy.captureStillPicture();
                }
                break;

            default:
        }
    }
}
