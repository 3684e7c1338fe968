/*
 * Wraps the legacy android.hardware.Camera API in a FrameLayout that stacks a SurfaceView for the
 * preview and a FocusView overlay for tap, zoom and focus feedback. Building the view opens the
 * camera and registers a surface callback; when the surface is created the callback sets picture
 * and preview sizes, turns the flash off, starts the preview and attaches the touch listener. Taps
 * set focus and metering areas, two-finger moves change zoom, and ShakeListener callbacks record
 * device orientation and trigger refocusing. Taking a picture is a two-step chain: a flag is set,
 * autofocus runs, and the focus callback takes the picture and hands the JPEG bytes to the
 * listener. The camera handle, the surface-ready flag and the focus and picture flags are shared
 * across all of these callbacks.
 */
package com.albeza.albeza_shop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.albeza.albeza_shop.utils.CameraSizeUtils;
import com.albeza.albeza_shop.utils.ShakeListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 摄像头封装类（支持自定义对焦区域）
 */
public class CameraView extends FrameLayout {

    private static final String TAG = "com.albeza.albeza_shop.view.CameraView";
    private PointF lastPointF = new PointF();
    /**
     * Side length of the focus rectangle in the driver's -1000..1000 area space; handleFocus
     * doubles it for the metering rectangle, giving 100 and 200.
     */
    private float focusAreaSize = 100;
    private boolean isFocusIng;
    /**
     * True from a single-finger UP after a pinch until that UP is handled, so a pinch that ends
     * with one finger lifting draws no focus ring.
     */
    private boolean isZoom;
    /**
     * Finger spacing from the previous pinch event, in pixels; handleZoom compares the new spacing
     * to it and then overwrites it.
     */
    private float mDist;
    private float lastZoom;
    /**
     * Minimum spacing change, in pixels, before one pinch event changes zoom; stays 0 unless the
     * screen density is 240 dpi, where surfaceCreated sets it to 10.
     */
    private int zoomFlag;
    private boolean isRecording = false;
    private int screenDpi;
    private CameraSizeComparator sizeComparator = new CameraSizeComparator();
    private SurfaceView surfaceView;
    private SurfaceHolder mHolder;
    private FocusView focusView;
    private OnCameraCreatListener mOnCameraCreatListener;
    private OnCameraTakePictureListener mOnCameraTakePictureListener;
    private Camera camera;
    /**
     * JPEG quality applied only inside setCameraPictureSize, so a change takes effect the next
     * time that runs (surface creation or resetCamera).
     */
    private int picQuality = 100;
    public static final int FLASH_OFF = 0, FLASH_ON = 1, FLASH_AUTO = 2, FLASH_TORCH = 3;
    private int flashModel = 0;
    private Context context;
    private int topDistance;
    /**
     * Set only by surfaceCreated; startPreview, takePicture, onResume and resetCamera all do
     * nothing or less until it is true.
     */
    private boolean mIsSurfaceReady = false;
    /**
     * Last degree reported by the shake listener; at 90 or more in a non-landscape configuration
     * the picture callback reports that the image needs rotating.
     */
    private int takePhotoOrientation = 90;// 拍照的方向
    private boolean isSquare;// 是否正方形拍摄
    private OnCameraStateChange mOnCameraStateChange;
    /**
     * Static, so the chosen camera persists across every CameraView instance; it is passed
     * straight to Camera.open as the camera id.
     */
    private static int camera_position;// 默认0为后置，1为前置摄像头
    /**
     * Tells the autofocus callback to take a picture instead of drawing the focus result; cleared
     * at the end of every autofocus callback.
     */
    private boolean isTakePicturer = false;// 是否进行拍摄照片
    private boolean isCanUse = true;


    public CameraView(Context context) {
        super(context);
        this.context = context;
        createSurfaceView(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSurfaceView(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        createSurfaceView(context, attrs);
    }

    /**
     * Both children are added in this order so the FocusView sits above the preview surface;
     * opening the camera here means a camera handle exists before the surface callback runs.
     */
    private synchronized void createSurfaceView(Context context,
                                                AttributeSet attrs) {
        this.context = context;
        surfaceView = new SurfaceView(context, attrs);
        focusView = new FocusView(context, attrs);
        this.addView(surfaceView);
        this.addView(focusView);
        mIsSurfaceReady = false;
        initView();
    }

    private void initView() {
        initCamera();
    }

    public void setPicQuality(int picQuality) {
        this.picQuality = picQuality;
    }

    public void setOnCameraTakePictureListener(
            OnCameraTakePictureListener takePictureListener) {
        mOnCameraTakePictureListener = takePictureListener;
    }

    public void setOnCameraStateChange(
            OnCameraStateChange mOnCameraStateChange) {
        this.mOnCameraStateChange = mOnCameraStateChange;
    }

    public void setOnCameraCreatListener(OnCameraCreatListener listener) {
        mOnCameraCreatListener = listener;
    }

    /**
     * 获取相机播放view
     *
     * @return
     */
    public SurfaceView getCameraSurface() {
        return surfaceView;
    }

    /**
     * 获取聚焦view
     *
     * @return
     */
    public FocusView getFocusView() {
        return focusView;
    }

    /**
     * IOException is caught and printed, so a failure here leaves the view built but without a
     * working preview rather than failing construction.
     */
    public void initCamera() {
        try {
            setCameraView(getCameraSurface());
            setFocusView(getFocusView());
            openCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生命周期：销毁
     */
    public void onDestroy() {
        // Releases the camera first, then detaches and stops the shared ShakeListener singleton so
        // it no longer calls back into this view.
        closeCamera();
        ShakeListener.newInstance().setOnShakeListener(null);
        ShakeListener.newInstance().stop();
    }

    /**
     * 生命周期：获取焦点
     */
    public void onResume() {
        // Does nothing before the first surfaceCreated. If the camera was closed, for example by
        // surfaceDestroyed, it is only reopened here; the preview is started by the surface
        // callback or a later startPreview.
        if (mIsSurfaceReady) {
            if (camera == null) {
                openCamera();
            } else {
                camera.stopPreview();
                startPreview();
            }
        }
    }

    /**
     * 拍照
     */
    public final synchronized void takePicture() {
        if (!mIsSurfaceReady) {
            return;
        }
        if (!isCanUse) {
            return;
        }
        takePicture(false);
    }

    /**
     * Does not take the picture directly: it raises isTakePicturer and starts autofocus, and
     * CameraAutoCallback fires camera.takePicture when focusing finishes, whether or not focus
     * succeeded.
     */
    public final synchronized void takePicture(boolean isSquare) {
        if (camera != null) {
            this.isSquare = isSquare;
            isTakePicturer = true;
            autoFocus(camera);
        }
    }

    /**
     * 是否可用
     *
     * @param b
     */
    public void setCanUse(boolean b) {
        isCanUse = b;
    }

    /**
     * @return is can use
     */
    public boolean isCanUse() {
        return isCanUse;
    }

    /**
     * 设置宽高比例
     *
     * @param width
     * @param height
     */
    private void setPreviewProportion(int width, int height) {
        // The height is the measured width scaled by width/height and rounded, e.g. a
        // 1080-pixel-wide view and 1920x1080 arguments give 1080*1920/1080 = 1920; landscape
        // camera sizes thus yield a taller portrait view.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) ((double) getMeasuredWidth() * width / height + 0.5);
        setLayoutParams(params);
    }

    /**
     * Registers this view's shake handler on the ShakeListener singleton and the surface callback
     * on the holder; the preview only starts once that callback reports the surface created.
     */
    private void setCameraView(SurfaceView cameraView) throws IOException {
        this.surfaceView = cameraView;
        // 震动监听
        ShakeListener.newInstance()
                .setOnShakeListener(new CameraOnShakeListener());

        screenDpi = context.getResources().getDisplayMetrics().densityDpi;
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(new HolderListener());
        mHolder.setKeepScreenOn(true);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.requestLayout();
    }

    /**
     * 震动回调实现接口
     */
    public class CameraOnShakeListener implements ShakeListener.OnShakeListener {

        @Override
        public void onShake(int degree) {
            // Forwards the degree to the state listener, if any, before storing it for the next
            // picture's rotation decision.
            if (mOnCameraStateChange != null) {
                mOnCameraStateChange.onShake(degree);
            }
            takePhotoOrientation = degree;
        }

        @Override
        public void onShakeChange() {
            // Skips refocusing while focusing is in progress or while recording, and when there is
            // no camera.
            if (camera == null || isRecording || isFocusIng) {
                return;
            }
            // Pending autofocus is cancelled and the mode forced to auto before handleFocus
            // refocuses on the last tapped point.
            camera.cancelAutoFocus();
            Camera.Parameters params = getCameraParameters(camera);
            if (params != null) {
                if (params.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_AUTO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                setCameraParameters(camera, params);
            }
            try {
                handleFocus(lastPointF);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置聚焦view
     *
     * @param focusView
     */
    public void setFocusView(FocusView focusView) {
        this.focusView = focusView;
    }

    /**
     * 获取相机参数
     *
     * @param camera
     * @return
     */
    private Camera.Parameters getCameraParameters(Camera camera) {
        // Returns null both for a missing camera and when getParameters throws, so every caller
        // checks for null before using the result.
        if (camera != null) {
            Camera.Parameters mParams = null;
            try {
                mParams = camera.getParameters();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mParams;
        }
        return null;
    }

    /**
     * 设置相机参数
     *
     * @param camera
     * @param params
     */
    private void setCameraParameters(Camera camera, Camera.Parameters params) {
        // Exceptions from setParameters are caught and printed, so a rejected parameter set leaves
        // the camera settings unchanged without reaching the caller.
        try {
            camera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 触摸监听类
     *
     */
    public class OnTouchSurfaceListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns true while the view is disabled so touches are consumed and produce neither
            // zoom nor focus.
            if (!isCanUse) {
                return true;
            }
            if (camera == null) {
                return false;
            }
            Camera.Parameters params = getCameraParameters(camera);
            if (params == null) {
                return false;
            }
            int action = event.getActionMasked();
            // With two or more fingers the gesture is treated as a pinch: the focus ring's pending
            // UP drawing is interrupted, the start spacing is recorded on POINTER_DOWN, and each
            // MOVE adjusts zoom.
            if (event.getPointerCount() > 1) {
                focusView.interruptMouseUp();
                isZoom = true;
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    mDist = getFingerSpacing(event);
                } else if (action == MotionEvent.ACTION_MOVE
                        && params.isZoomSupported()) {
                    camera.cancelAutoFocus();
                    float nowZoom = handleZoom(event, params);
                    // The zoom overlay is redrawn only when zoom moved at least 2 steps since the
                    // last drawing, which limits redraws during a pinch.
                    if (focusView != null
                            && Math.abs(nowZoom - lastZoom) >= 2) {
                        focusView.drawZoomRect(nowZoom);
                        lastZoom = nowZoom;
                    }
                }
            } else {
                if (action == MotionEvent.ACTION_DOWN) {
                    if (focusView != null && !isZoom) {
                        // The focus point is stored relative to the surface by subtracting
                        // topDistance from the raw y.
                        lastPointF = new PointF(event.getX(), event.getY()
                                - topDistance);
                        focusView.drawDown(event.getX(), event.getY()
                                - topDistance);
                    }
                }
                if (action == MotionEvent.ACTION_UP) {
                    // Focus is requested on every single-finger UP, including the one ending a
                    // pinch, but the focus ring is drawn only if no pinch occurred.
                    handleFocus(lastPointF);
                    if (focusView != null && !isZoom) {
                        focusView.drawUp(lastPointF);
                    }
                    isZoom = false;
                }
            }
            return true;
        }
    }

    /**
     * 移动时的处理缩放
     *
     * @param event
     * @param params
     * @return
     */
    private int handleZoom(MotionEvent event, Camera.Parameters params) {
        int zoom = 0;
        int maxZoom = params.getMaxZoom();
        zoom = params.getZoom();
        float newDist = getFingerSpacing(event);
        if (newDist > mDist) {
            if ((newDist - mDist) > zoomFlag) {
                zoom += 2;
                if (zoom >= maxZoom) {
                    zoom = maxZoom;
                }
            }
        } else if (newDist < mDist) {
            if ((mDist - newDist) > zoomFlag) {
                zoom -= 2;
                if (zoom <= 0) {
                    zoom = 0;
                }
            }
        }
        mDist = newDist;
        params.setZoom(zoom);
        setCameraParameters(camera, params);
        return zoom;
    }

    /**
     * 双指触摸距离
     *
     * @param event
     * @return
     */
    private float getFingerSpacing(MotionEvent event) {
        // Euclidean distance between the first two pointers; only called while at least two
        // pointers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 处理焦点
     *
     * @param lastPointF
     */
    @SuppressLint("NewApi")
    public void handleFocus(PointF lastPointF) {
        // Focus and metering areas share one centre; metering is twice as large. Area lists are
        // set only when the device supports at least one area of that kind, and each area gets
        // weight 200.
        if (camera != null) {
            Rect focusRect = calculateTapArea(lastPointF.x, lastPointF.y
                    - topDistance, 1f);
            Rect meteringRect = calculateTapArea(lastPointF.x, lastPointF.y
                    - topDistance, 2f);
            Camera.Parameters params = getCameraParameters(camera);
            if (params != null) {
                if (params.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_AUTO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                if (params.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                    focusAreas.add(new Camera.Area(focusRect, 200));
                    params.setFocusAreas(focusAreas);
                }
                if (params.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                    meteringAreas.add(new Camera.Area(meteringRect, 200));
                    params.setMeteringAreas(meteringAreas);
                }
                setCameraParameters(camera, params);
            }

            autoFocus(camera);
            // isFocusIng blocks shake-triggered refocusing; it is cleared by the autofocus
            // callback or, if that never arrives, by this 5-second timer on the calling thread's
            // Handler.
            isFocusIng = true;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isFocusIng) {
                        isFocusIng = false;
                    }
                }
            }, 5000);
        }
    }

    /**
     * Failures starting autofocus are caught and printed; in that case no focus callback arrives,
     * so isTakePicturer stays set until a later autofocus completes.
     */
    private void autoFocus(Camera camera) {
        if (camera != null) {
            try {
                camera.autoFocus(new CameraAutoCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class CameraAutoCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            System.out.println("相机聚焦-------->" + success);
            System.out.println("相机拍照-------->" + isTakePicturer);
            // When a picture was requested, it is taken regardless of the focus result; if
            // takePicture throws, the listener is told the shot failed.
            if (isTakePicturer) {
                try {
                    camera.takePicture(null, null, new TakePictureCallback());
                } catch (Exception e) {
                    mOnCameraTakePictureListener.onTakePicture(false, null,
                            false, false, false);
                }
            } else if (focusView != null && isCanUse) {
                focusView.drawFocusReault(success);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusView.clearDraw();
                    }
                }, 1000);
            } else if (focusView != null) {
                focusView.clearDraw();
            }
            // Both flags are reset at the end of every callback, so a picture request is consumed
            // by the first autofocus that completes.
            isFocusIng = false;
            isTakePicturer = false;
        }
    }

    /**
     * Maps a surface point into the driver's -1000..1000 space with axes swapped to match a
     * 90-degree preview rotation. Example: surface 1080x1920, point (540, 480) gives left 0.5, top
     * 0.25, centerX -500, centerY 0; with size 100 the rect is (-550, -50, -450, 50). Each edge is
     * clamped, so near a border the rect shrinks instead of leaving the range.
     */
    private Rect calculateTapArea(float x, float y, float coefficient) {
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        float left = x / surfaceView.getWidth();
        float top = y / surfaceView.getHeight();
        int centerX = (int) (top * 2000 - 1000);
        int centerY = (int) ((1 - left) * 2000 - 1000);

        int left1 = clamp(centerX - areaSize / 2, -1000, 1000);
        int top1 = clamp(centerY - areaSize / 2, -1000, 1000);

        int right = clamp(left1 + areaSize, -1000, 1000);
        int bottom = clamp(top1 + areaSize, -1000, 1000);
        return new Rect(left1, top1, right, bottom);
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        } else if (x < min) {
            return min;
        } else {
            return x;
        }
    }

    /**
     * The finally block nulls the handle and removes the touch listener even if stopping or
     * releasing throws, so later calls see no camera and openCamera starts fresh.
     */
    private synchronized void closeCamera() {
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            camera = null;
            if (surfaceView != null) {
                surfaceView.setOnTouchListener(null);
            }
        }
    }

    public synchronized void startPreview() {
        // Needs both an open camera and a ready surface; setPreviewDisplay must precede
        // startPreview, and orientation is applied and the create listener notified before the
        // preview starts.
        if (camera == null || !mIsSurfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(mHolder);
            setDispaly();
            if (mOnCameraCreatListener != null) {
                mOnCameraCreatListener.cameraStartPreview(camera);
            }
            // 启动
            camera.startPreview();
            autoFocus(camera);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any existing camera is stopped and released before opening the one selected by
     * camera_position. The reflective field lookup throws if the field is absent; that exception,
     * like a failed open, is only printed.
     */
    public synchronized void openCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        try {
            camera = Camera.open(camera_position);
            Field field = camera.getClass().getDeclaredField("mEventHandler");
            if (camera == null || field == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class HolderListener implements android.view.SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // zoomFlag is raised only for 240 dpi screens; all other densities keep the default
            // threshold of 0.
            if (screenDpi == 240) {
                zoomFlag = 10;
            }
            // The surface is marked ready before the sizes, flash and preview are configured,
            // because startPreview returns early without it.
            mIsSurfaceReady = true;
            setCameraPictureSize();
            setCameraPreviewSize();
            setFlashModel(0);
            startPreview();
            surfaceView.setOnTouchListener(new OnTouchSurfaceListener());
            ShakeListener.newInstance().start(context);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // Only refreshes the holder and keep-screen-on flag and refocuses; the preview is not
            // restarted on size or format changes.
            mHolder = holder;
            mHolder.setKeepScreenOn(true);
            autoFocus(camera);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releasing the camera here means onResume will reopen it once the surface exists
            // again.
            closeCamera();
        }
    }

    public void setFlashModel(int flashModel) {
        this.flashModel = flashModel;
        changeFlashModel(this.flashModel);
    }

    @SuppressWarnings("deprecation")
    private void changeFlashModel(int flashModel) {
        if (this.camera == null) {
            return;
        }
        Camera.Parameters params = getCameraParameters(camera);
        if (params == null) {
            return;
        }
        List<String> flashModes = params.getSupportedFlashModes();
        if (flashModes != null && flashModes.size() > 1) {
            switch (flashModel) {
                case FLASH_OFF:
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        setCameraParameters(camera, params);
                    }
                    break;
                case FLASH_ON:
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        setCameraParameters(camera, params);
                    }
                    break;
                case FLASH_AUTO:
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        setCameraParameters(camera, params);
                    }
                    break;
                case FLASH_TORCH:
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        setCameraParameters(camera, params);
                    }
                    break;
                default:
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        setCameraParameters(camera, params);
                    }
                    break;
            }
        }
    }

    /**
     * Sizes are sorted widest first before CameraSizeUtils picks one; the view height is then set
     * from the chosen size's width/height ratio, as in setPreviewProportion.
     */
    private void setCameraPreviewSize() {
        Camera.Parameters params = getCameraParameters(camera);
        if (params == null) {
            return;
        }
        Camera.Size cs = null;
        if (camera != null) {
            List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
            Collections.sort(previewSizes, sizeComparator);
            if (previewSizes != null) {
                cs = CameraSizeUtils.getCameraSize(previewSizes,
                        params.getPreviewSize(), Build.MODEL, context, 1);
                params.setPreviewSize(cs.width, cs.height);
            }
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = (int) ((double) getMeasuredWidth() * cs.width / cs.height + 0.5);
        setLayoutParams(lp);
        setCameraParameters(camera, params);
    }

    /**
     * Orders sizes by width, largest first; sizes of equal width compare equal whatever their
     * heights.
     */
    public static class CameraSizeComparator implements
            Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {
            if (size1.width == size2.width) {
                return 0;
            } else if (size1.width < size2.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Also fixes the output format to JPEG with the current picQuality, so a new quality needs
     * this method to run again.
     */
    private void setCameraPictureSize() {
        Camera.Parameters params = getCameraParameters(camera);
        if (params == null) {
            return;
        }
        Camera.Size cs = null;
        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        Collections.sort(pictureSizes, sizeComparator);
        if (pictureSizes != null && pictureSizes.size() > 0) {
            cs = CameraSizeUtils.getCameraSize(pictureSizes,
                    params.getPictureSize(), Build.MODEL, context, 0);
            params.setPictureSize(cs.width, cs.height);
            System.out.println("拍摄像素，宽：" + cs.width + "高：" + cs.height);
        }
        params.setJpegQuality(picQuality);
        params.setPictureFormat(ImageFormat.JPEG);
        setCameraParameters(camera, params);
    }

    public class TakePictureCallback implements Camera.PictureCallback {

        @SuppressWarnings("deprecation")
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The preview is stopped here and stays stopped until startPreview or onResume runs
            // again.
            camera.stopPreview();
            focusView.clearDraw();

            // isChangeDegree is true only in a non-landscape configuration with the last shake
            // degree at 90 or more; e.g. degree 0 in portrait gives false, and any degree in
            // landscape gives false.
            boolean isFront = camera_position == Camera.CameraInfo.CAMERA_FACING_FRONT ? true
                    : false;
            boolean isChangeDegree = false;
            if (CameraView.this.context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                isChangeDegree = takePhotoOrientation >= 90 ? true : false;
            } else {
                isChangeDegree = false;
            }


            if (mOnCameraTakePictureListener != null) {
                mOnCameraTakePictureListener.onTakePicture(true, data,
                        isChangeDegree, isSquare, isFront);
            }

            System.gc();
        }
    }


    /**
     * 设置预览的旋转角度
     *
     *
     * @param degrees
     */
    public void setCameraDisplayOrientation(int degrees) {
        if (camera == null) {
            return;
        }
        Class<?> c = this.camera.getClass();
        Method method;
        try {
            method = c.getMethod("setDisplayOrientation", int.class);
            if (method != null) {
                method.invoke(this.camera, degrees);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void setDispaly() {
        Camera.Parameters params = getCameraParameters(camera);
        if (params == null) {
            return;
        }


        // Any configuration other than landscape is treated as portrait and rotates the preview
        // display by 90 degrees; landscape uses 0.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            params.set("orientation", "portrait");
            setCameraDisplayOrientation(90);
        } else {
            params.set("orientation", "landscape");
            setCameraDisplayOrientation(0);
        }
        setCameraParameters(camera, params);
    }


    /**
     * With at least one camera the loop only runs its first iteration, toggling camera_position
     * between 0 and 1 and reopening; with no cameras it returns the position unchanged.
     */
    public final int changeCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        int cameraCount = Camera.getNumberOfCameras();// 得到摄像头的个数

        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);// 得到每一个摄像头的信息
            if (camera_position == 0) {
                // 现在是后置，变更为前置
                camera_position = Camera.CameraInfo.CAMERA_FACING_FRONT;// 代表摄像头的方位，前置
                resetCamera();
                break;
            } else if (camera_position == 1) {
                // 现在是前置， 变更为后置
                camera_position = Camera.CameraInfo.CAMERA_FACING_BACK;// 代表摄像头的方位，目前是后置
                resetCamera();
                break;
            }
        }

        return camera_position;
    }

    /**
     * Reopens the camera for the new position; sizes, preview and touch listener are restored only
     * if the surface already exists, otherwise surfaceCreated does that later.
     */
    private synchronized void resetCamera() {
        closeCamera();
        openCamera();
        if (mIsSurfaceReady) {
            setCameraPictureSize();
            setCameraPreviewSize();
            startPreview();
            surfaceView.setOnTouchListener(new OnTouchSurfaceListener());
        }
    }

    public interface OnCameraCreatListener {
        void cameraStartPreview(Camera camera);
    }

    /**
     * success is false with null data when taking the picture threw; on success data holds the
     * JPEG bytes.
     */
    public interface OnCameraTakePictureListener {
        /**
         * @param success
         * @param data
         * @param isChangeDegree  判断是否需要转向
         * @param isSquare        判断是否正方形
         * @param isFrontPosition 判断是否为前置
         */
        void onTakePicture(boolean success, byte[] data, boolean isChangeDegree, boolean isSquare, boolean isFrontPosition);
    }

    public interface OnCameraStateChange {
        /**
         * @param flashMode
         */
        void onChangeFlashMode(int flashMode);

        /**
         * @param degree
         */
        void onShake(int degree);

        /**
         * @param cameraPosition
         */
        void onChangeCameraPosition(int cameraPosition);
    }

}
