/*
 * Drives one camera2 device at a time. openCamera picks a camera by facing, sizes the preview and
 * JPEG outputs, and opens the device on a background handler thread. The open callback then starts
 * a session that holds both the preview surface and the ImageReader surface, and
 * captureStillPicture later sends stills to that same session. A generation counter, bumped by
 * every open and close, lets late callbacks from an older open discard their device. openCamera,
 * startPreview, capture and release synchronize on the instance, and the camera callbacks take the
 * same lock.
 */
package com.rallalio.avatar.widget;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.util.Arrays;

/**
 * camera2 封装：打开前/后摄像头，在 TextureView 上预览，拍照输出 JPEG 到 ImageReader。
 */
public class Camera2Proxy {

    private static final String TAG = "Camera2Proxy";

    private final CameraManager mCameraManager;
    /**
     * The lens that openCamera looks for; switchCamera flips it between back and front, and the
     * choice persists for later opens.
     */
    private int mCameraFacing = CameraCharacteristics.LENS_FACING_BACK;
    /**
     * Sensor mount angle in degrees, or 0 when the camera does not report one; each still request
     * sends it as the JPEG orientation.
     */
    private int mSensorOrientation;
    /**
     * Incremented by each openCamera and closeCamera call, so an onOpened whose captured value no
     * longer matches belongs to a superseded open.
     */
    private int mGeneration;
    /**
     * Set before the session is requested and cleared when configuration or the request fails or
     * the device is lost, so that only one session is created at a time.
     */
    private boolean mPreviewStarted;

    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession;
    private ImageReader mImageReader;
    private ImageReader.OnImageAvailableListener mImageListener;
    private SurfaceTexture mPreviewSurfaceTexture;
    /**
     * Created once from the texture and reused across reopenings; only releaseCamera releases it.
     */
    private Surface mPreviewSurface;

    private HandlerThread mBackgroundThread;
    /**
     * The ImageReader callbacks and camera callbacks run on this handler; it is null again after
     * releaseCamera.
     */
    private Handler mBackgroundHandler;

    public Camera2Proxy(Context context) {
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public void setPreviewSurfaceTexture(SurfaceTexture surfaceTexture) {
        mPreviewSurfaceTexture = surfaceTexture;
    }

    public synchronized void openCamera(int width, int height) {
        // The reader listener and the open callback are posted to mBackgroundHandler, so the
        // thread has to exist first.
        startBackgroundThread();
        // Captured for onOpened: if closeCamera or another openCamera runs before the device
        // opens, mGeneration moves on and the late device is closed.
        final int gen = ++mGeneration;
        try {
            String[] ids = mCameraManager.getCameraIdList();
            if (ids.length == 0) {
                Log.e(TAG, "no camera");
                return;
            }
            // Falls back to the first listed camera when none has the wanted facing.
            String id = ids[0];
            for (String cid : ids) {
                Integer facing = mCameraManager.getCameraCharacteristics(cid).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == mCameraFacing) {
                    id = cid;
                    break;
                }
            }
            CameraCharacteristics ch = mCameraManager.getCameraCharacteristics(id);
            Integer orientation = ch.get(CameraCharacteristics.SENSOR_ORIENTATION);
            mSensorOrientation = orientation == null ? 0 : orientation;
            StreamConfigurationMap map = ch.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Both outputs aim at the view's aspect ratio, so preview and picture match in shape
            // but may differ in resolution.
            Size preview = chooseSize(map == null ? null : map.getOutputSizes(SurfaceTexture.class), width, height);
            Size picture = chooseSize(map == null ? null : map.getOutputSizes(ImageFormat.JPEG), width, height);
            // The texture must be set before this call for the preview buffer to get the chosen
            // size; without one, the size is left as it is.
            if (mPreviewSurfaceTexture != null) {
                mPreviewSurfaceTexture.setDefaultBufferSize(preview.getWidth(), preview.getHeight());
            }
            // At most two images can be acquired at once, so the listener has to close each image
            // it takes.
            mImageReader = ImageReader.newInstance(picture.getWidth(), picture.getHeight(), ImageFormat.JPEG, 2);
            // The reader is recreated on every open, so a listener registered earlier is attached
            // again here.
            if (mImageListener != null) {
                mImageReader.setOnImageAvailableListener(mImageListener, mBackgroundHandler);
            }
            mCameraManager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    synchronized (Camera2Proxy.this) {
                        // The proxy was closed or reopened meanwhile, so this stale device is
                        // closed without being used.
                        if (gen != mGeneration) {
                            camera.close();
                            return;
                        }
                        mCameraDevice = camera;
                        startPreview();
                    }
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // A disconnect is handled like an error, with code 0.
                    onError(camera, 0);
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    Log.e(TAG, "camera error " + error);
                    synchronized (Camera2Proxy.this) {
                        camera.close();
                        // Only the current device clears the fields, so an error from an older
                        // device cannot wipe a newer one's state.
                        if (mCameraDevice == camera) {
                            mCameraDevice = null;
                            mCaptureSession = null;
                            mPreviewStarted = false;
                        }
                    }
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            // A missing permission or an access failure is only logged; the background thread
            // stays started and no device opens.
            Log.e(TAG, "openCamera", e);
        }
    }

    /**
     * 相机已打开且预览画面存在时才开始预览，否则不做事（相机打开后会再调用）。
     */
    public synchronized void startPreview() {
        // The reader must exist as well, and mPreviewStarted turns a second call into a no-op
        // while a session is pending or running.
        if (mCameraDevice == null || mPreviewSurfaceTexture == null || mImageReader == null || mPreviewStarted) {
            return;
        }
        try {
            if (mPreviewSurface == null) {
                mPreviewSurface = new Surface(mPreviewSurfaceTexture);
            }
            // Kept in a local so that onConfigured can tell whether the device it was made for is
            // still the current one.
            final CameraDevice device = mCameraDevice;
            final CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(mPreviewSurface);
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // The flag is set before the asynchronous session request, so a repeated call made in
            // between does nothing.
            mPreviewStarted = true;
            // The session includes the reader surface because a still capture can only target
            // surfaces that were configured into it.
            device.createCaptureSession(Arrays.asList(mPreviewSurface, mImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            synchronized (Camera2Proxy.this) {
                                // The device was closed or changed before configuration finished,
                                // so this session is discarded.
                                if (mCameraDevice != device) {
                                    session.close();
                                    return;
                                }
                                mCaptureSession = session;
                                try {
                                    // Repeats preview frames until the session closes; capture
                                    // results are not observed.
                                    session.setRepeatingRequest(builder.build(), null, mBackgroundHandler);
                                } catch (CameraAccessException | IllegalStateException e) {
                                    Log.e(TAG, "setRepeatingRequest", e);
                                }
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            Log.e(TAG, "configure failed");
                            synchronized (Camera2Proxy.this) {
                                // Clearing the flag lets a later startPreview try again.
                                mPreviewStarted = false;
                            }
                        }
                    }, mBackgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            mPreviewStarted = false;
            Log.e(TAG, "startPreview", e);
        }
    }

    public void switchCamera(int width, int height) {
        // Closing first bumps the generation and drops the session and device, while the handler
        // thread and preview surface stay in place for the reopen.
        closeCamera();
        mCameraFacing = mCameraFacing == CameraCharacteristics.LENS_FACING_BACK
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        openCamera(width, height);
    }

    public synchronized void setImageAvailableListener(ImageReader.OnImageAvailableListener listener) {
        mImageListener = listener;
        // Starting the thread here gives the listener a handler before any open, and the stored
        // listener is reused by readers that later opens create.
        startBackgroundThread();
        if (mImageReader != null) {
            mImageReader.setOnImageAvailableListener(listener, mBackgroundHandler);
        }
    }

    public synchronized void captureStillPicture() {
        // Does nothing until a session is configured; the image then arrives at the reader's
        // listener on the background thread.
        if (mCaptureSession == null || mCameraDevice == null || mImageReader == null) {
            return;
        }
        try {
            CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(mImageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            builder.set(CaptureRequest.JPEG_ORIENTATION, mSensorOrientation);
            mCaptureSession.capture(builder.build(), null, mBackgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "captureStillPicture", e);
        }
    }

    private synchronized void closeCamera() {
        // Invalidates any open still in flight, so its onOpened closes the late device.
        mGeneration++;
        mPreviewStarted = false;
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    public synchronized void releaseCamera() {
        closeCamera();
        // Unlike closeCamera, this also drops the preview surface and texture, so a reopen needs
        // setPreviewSurfaceTexture again.
        if (mPreviewSurface != null) {
            mPreviewSurface.release();
            mPreviewSurface = null;
        }
        mPreviewSurfaceTexture = null;
        if (mBackgroundThread != null) {
            // quitSafely lets callbacks that were already posted run before the thread ends; a
            // later open or listener call starts a new thread.
            mBackgroundThread.quitSafely();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        }
    }

    private void startBackgroundThread() {
        if (mBackgroundThread == null) {
            mBackgroundThread = new HandlerThread("CameraBackground");
            mBackgroundThread.start();
            mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        }
    }

    /**
     * 取不超过 1920x1080、宽高比最接近预览区域的尺寸（同比例取大的）；没有可选尺寸时用区域大小。
     */
    private static Size chooseSize(Size[] sizes, int width, int height) {
        // Works with the longer side as lo and the shorter as sh, so portrait and landscape views
        // give the same ratio.
        int lo = Math.max(width, height), sh = Math.min(width, height);
        // A view that has not been measured (a zero or negative side) falls back to 640x480.
        if (sh <= 0) {
            lo = 640;
            sh = 480;
        }
        if (sizes == null || sizes.length == 0) {
            return new Size(lo, sh);
        }
        // For a 1080x2160 view, lo is 2160, sh is 1080 and the ratio is 2.0.
        float ratio = (float) lo / sh;
        Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Size s : sizes) {
            if (s.getWidth() > 1920 || s.getHeight() > 1080) {
                continue;
            }
            float diff = Math.abs((float) s.getWidth() / s.getHeight() - ratio);
            // A size wins if its ratio is more than 0.01 closer, or within 0.01 of the best and
            // larger in area; with target 2.0, the list 1280x720, 1920x1080, 1440x720 picks
            // 1920x1080 on area (diff 0.222 tie) and then 1440x720 (diff 0).
            if (best == null || diff < bestDiff - 0.01f
                    || (diff <= bestDiff + 0.01f && s.getWidth() * s.getHeight() > best.getWidth() * best.getHeight())) {
                best = s;
                // bestDiff keeps the smallest difference seen, so a near-tie won on area does not
                // loosen the bar for later sizes.
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        // When every size exceeds 1920x1080, the first listed size is used without the cap.
        return best == null ? sizes[0] : best;
    }
}
