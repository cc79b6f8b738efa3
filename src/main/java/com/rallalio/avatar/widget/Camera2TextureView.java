/*
 * Ties a Camera2Proxy to this view's texture lifecycle: an available texture is handed over and
 * the camera opens at the view size, and a destroyed texture makes the proxy release the camera,
 * the surface and the thread.
 */
package com.rallalio.avatar.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 相机预览：画面就绪时打开相机并预览，画面销毁时关闭相机。
 */
public class Camera2TextureView extends TextureView {

    private final Camera2Proxy mCameraProxy;

    public Camera2TextureView(Context context) {
        this(context, null);
    }

    public Camera2TextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCameraProxy = new Camera2Proxy(context);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mCameraProxy.setPreviewSurfaceTexture(surface);
                // The texture is set before opening so that openCamera can size its buffer.
                mCameraProxy.openCamera(width, height);
            }

            // Size changes are not passed on, so the camera keeps the sizes it chose at open.
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                mCameraProxy.releaseCamera();
                // Returning true lets the view release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public Camera2Proxy getCameraProxy() {
        return mCameraProxy;
    }
}
