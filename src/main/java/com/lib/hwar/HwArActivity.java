/*
 * Runs an AR measuring screen on top of an ARSession, with the activity acting as its own
 * GLSurfaceView renderer. The main thread handles the lifecycle: onCreate builds the worker
 * thread, layer renderer, overlay and GL surface; onResume reads the unit and creates or resumes
 * the session; onPause pauses the view and session and may release them. On the GL thread,
 * onDrawFrame feeds each camera frame through processFrame, which stops unless tracking, point
 * confidence and a tracked plane all pass, and otherwise hands the frame to the current
 * MeasureMode. Mode switches and picture requests sync with rendering through the
 * advanceFrameWorker condition variable, which every onDrawFrame exit opens. ActivityBridge is the
 * callback object given to the overlay.
 */
package com.lib.hwar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.icu.util.LocaleData;
import android.icu.util.ULocale;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.hiar.ARCamera;
import com.huawei.hiar.ARConfigBase;
import com.huawei.hiar.ARFrame;
import com.huawei.hiar.ARPlane;
import com.huawei.hiar.ARPointCloud;
import com.huawei.hiar.ARPose;
import com.huawei.hiar.ARSession;
import com.huawei.hiar.ARTrackable;
import com.huawei.hiar.exceptions.ARCameraNotAvailableException;
import com.huawei.hiar.exceptions.ARFatalException;
import com.huawei.hiar.exceptions.ARMissingGlContextException;
import com.huawei.hiar.exceptions.ARSessionNotPausedException;
import com.huawei.hiar.exceptions.ARSessionPausedException;
import com.huawei.hiar.exceptions.ARUnavailableClientSdkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableConnectServerTimeOutException;
import com.huawei.hiar.exceptions.ARUnavailableDeviceNotCompatibleException;
import com.huawei.hiar.exceptions.ARUnavailableServiceApkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableServiceNotInstalledException;
import com.huawei.hiar.exceptions.ARUnavailableUserDeclinedInstallationException;
import com.lib.base.actiivty.ImmersiveActivity;
import com.lib.hwar.layerrender.LayerRenderer;
import com.lib.hwar.layerrender.MeasureUnitStore;
import com.lib.hwar.mode.MeasureMode;
import com.lib.hwar.mode.HeightMeasureMode;
import com.lib.hwar.ui.MeasureOverlay;
import com.lib.main_service.IMainService;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import arconfig.AppConfig;

import arcontrol.CameraRenderer;
import arcontrol.WorkerThread;

import dorlelio.MaskDrawer;
import dorlelio.FrameProcessor;
import dorlelio.PlaneRenderer;
import dorlelio.PointCloudRenderer;
import dorlelio.SceneMeshRenderer;

import armask.MaskBitmapGenerator;

import arutil.FeatureFlags;
import arutil.AREngineHelper;
import arutil.SystemPropertyHelper;
import arutil.TipDialog;
import arutil.SaveBitmapTask;

/**
 * As the GLSurfaceView.Renderer, onSurfaceCreated, onSurfaceChanged and onDrawFrame run on the GL
 * thread, while the lifecycle, touch and bridge methods run on the main thread, so fields such as
 * curMeasureMode and isModeChanging are read from both.
 */
public class HwArActivity extends ImmersiveActivity implements GLSurfaceView.Renderer {
    public static final String LOG_TAG = "MainActivity";
    public static final String EXTRA_MEASURE_TYPE = "measureType";
    /**
     * Tip code passed to setTipVisible whenever tracking is paused or no plane is found; onPause
     * uses PAUSE_STATE_CODE instead.
     */
    public static final int TRACKING_STATE_ON = 1;
    //供ar engine使用的相机预览帧宽度
    public static final int FRAME_WIDTH = 480;
    /**
     * Used as each of the red, green, blue and alpha bit sizes passed to setEGLConfigChooser.
     */
    public static final int MASK_ALPHA = 8;
    /**
     * Delay handed to measureOverlay.saveMaskFrame when the activity pauses.
     */
    public static final int MASK_SAVE_DELAY_MS = 500;
    public static final int GL_CONTEXT_VERSION = 2;
    public static final long PREVIEW_MASK_DELAY_MS = 1500;
    public static final long FIRST_ENTER_TIP_DELAY_MS = 3000;
    /**
     * Frame-count limits for tickFrameCounter: the arrow limit applies in height mode, the
     * skipped-frame limit otherwise.
     */
    public static final int MAX_SKIPPED_FRAMES = 2;
    public static final int ARROW_FRAME_LIMIT = 10;
    /**
     * Near clip distance for every projection matrix built here; the far distance is always 100.
     */
    public static final float NEAR_PLANE = 0.1f;
    public static final int DEFAULT_FOV_DEGREES = 70;
    public static final int RIGHT_ANGLE_DEGREES = 90;
    public static final int FULL_ANGLE_DEGREES = 360;
    /**
     * Depth buffer size requested from the EGL config chooser; stencil size is 0.
     */
    public static final int DEPTH_BITS = 16;
    /**
     * Compared against the point confidence scaled by 1000 and rounded, so a confidence must
     * exceed 0.8 to pass.
     */
    public static final int CONFIDENCE_THRESHOLD = 800;
    public static final int PAUSE_STATE_CODE = 3;
    public static final int MEASURE_MODE_CODE = 2;
    public GLSurfaceView glSurfaceView;
    /**
     * session
     */
    public ARSession arSession;
    public CameraRenderer cameraRenderer;
    public GestureDetector gestureDetector;
    public ActivityBridge activityBridge;
    public MeasureOverlay measureOverlay;
    public DisplayMetrics realMetrics;
    public int screenWidth;
    public int screenHeight;
    public WorkerThread workerThread;
    /**
     * The mode that receives frames and touches; null between releaseSession and the next
     * switchMeasureMode.
     */
    public MeasureMode curMeasureMode;
    /**
     * Set by releaseSession and restartMeshSession and reinstalled, then cleared, by
     * resumeMeasure.
     */
    public MeasureMode pendingMeasureMode;
    /**
     * Latest mode chosen through the bridge; resumeMeasure prefers it over pendingMeasureMode when
     * they differ.
     */
    public MeasureMode newMeasureMode;
    /**
     * Holds the last non-empty mask pixel capture from processFrame; it starts empty, so the
     * mask-only branch of onDrawFrame is skipped until one capture has landed, and onPause hands
     * it to saveMaskFrame.
     */
    public int[] maskXferrodata = new int[0];
    public FrameProcessor frameProcessor = new FrameProcessor();
    public MaskBitmapGenerator maskBitmapGenerator = null;
    public MaskDrawer maskDrawer = new MaskDrawer();
    /**
     * Frames counted since the last frame byte capture; reset to 0 each time captureFrameBytes
     * captures.
     */
    public int bgFrameCnt = 0;
    /**
     * Both sizes stay 0 until onSurfaceChanged runs, and processFrame returns early while
     * viewWidth is 0, which also keeps the division there safe.
     */
    public int viewHeight = 0;
    public int viewWidth = 0;
    public LayerRenderer renderer = null;
    //判断是否有平面
    public boolean hasArPlane = false;
    /**
     * Counts frames for tickFrameCounter; onPause resets it to 0.
     */
    public int hasCntThreshold = 0;
    public boolean firstCover = true;
    public boolean portraitOrientation = true;
    public boolean initialized;
    /**
     * Volatile because the bridge sets it while the GL thread reads it in processFrame and
     * captureFrameBytes.
     */
    public volatile boolean isModeChanging = false;
    /**
     * Set by ActivityBridge.waitForFrame and cleared by takePicture after one read, so each
     * request yields one picture.
     */
    public boolean waitForFrameInWorkThread = false;
    public volatile boolean drawMaskOnly = false;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public PlaneRenderer pickPlaneRenderer = new PlaneRenderer();
    public PlaneRenderer planeRenderer = new PlaneRenderer();
    public PointCloudRenderer pointCloudRenderer = new PointCloudRenderer();

    //触摸事件堆列
    public ArrayBlockingQueue<MotionEvent> queuedSingleTaps = new ArrayBlockingQueue<>(2);
    public SceneMeshRenderer backgroundRenderer = new SceneMeshRenderer();
    //画面通知
    public ConditionVariable advanceFrameWorker = new ConditionVariable(false);
    public int measureType = 0;
    public String paramsJson = "";
    public long resumeTime;
    public long pauseTime;
    public long sessionCreateTime;

    /**
     * Returns true at once if a session already exists, without reconfiguring it; otherwise it
     * succeeds only when the engine is ready and createSession returns 0.
     */
    public final boolean tryCreateSession(int feature) {
        if (arSession != null) {
            return true;
        }

        //检查AREngine是否已经安装
        if (!AREngineHelper.isArEngineReady(this)) {
            return false;
        }

        // Cleared before the attempt so that a failure leaves sessionCreateTime at 0.
        sessionCreateTime = 0;
        int errTip = createSession(feature);
        if (errTip > 0) {
            return false;
        }

        sessionCreateTime = System.currentTimeMillis();
        Log.d(LOG_TAG, "createSession success time:" + sessionCreateTime);

        // A new session starts without planes, so the first-plane flag is raised again for
        // updatePlaneState.
        firstCover = true;
        return true;
    }

    /**
     * Called from onResume once the unit has been read; on a failed session it shows the prompt
     * dialog through the main service, if one exists, and finishes the activity.
     */
    public final void resumeMeasure() {
        int sessionFlag = getSessionFlags();
        IMainService service = IMainService.opt();
        //第一次loading AR process
        if (!tryCreateSession(sessionFlag)) {
            if (service != null) {
                service.showArMeasurePromptDialog(true);
            }
            this.finish();
            return;
        }

        if (arSession == null) {
            if (service != null) {
                service.showArMeasurePromptDialog(true);
            }
            this.finish();
            return;
        }

        // A missing camera only logs and shows the prompt; the GL view, camera renderer and mode
        // are still resumed below.
        try {
            resumeSession();
        } catch (ARCameraNotAvailableException e) {
            if (service != null) {
                service.showArMeasurePromptDialog(true);
            }
            Log.e(LOG_TAG, "create session Camera inValid!");
        }
        // The session is resumed before the GL view, so the first onDrawFrame after resume finds a
        // running session.
        glSurfaceView.onResume();
        cameraRenderer.onResume();

        // 从后台拉起则设置当前模式
        if (pendingMeasureMode != null) {
            if (newMeasureMode != null && pendingMeasureMode != newMeasureMode) {
                pendingMeasureMode = newMeasureMode;
            }
            switchMeasureMode(pendingMeasureMode);
            pendingMeasureMode = null;
        }

        if (measureOverlay != null) {
            measureOverlay.onResume();
        }
    }

    /**
     * Depends on initUi having created measureOverlay; without it glSurfaceView stays null, and
     * the later setOnTouchListener and initGlSurface calls in onCreate would fail.
     */
    public final void initContentView() {
        if (measureOverlay != null) {
            View root = measureOverlay.getContentView();
            setContentView(root);
            glSurfaceView = root.findViewById(R.id.surfaceview);
        }
    }

    /**
     * onDown returns true so the touch listener consumes ACTION_DOWN and keeps receiving the rest
     * of the gesture; only a completed single tap is queued.
     */
    public final void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                HwArActivity.this.enqueueTouchEvent(e);
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
    }

    /**
     * Gives the overlay the bridge and mask generator, so it must run after both are built in
     * onCreate; updateScreenSize then pushes the current size to the new overlay.
     */
    public final void initUi() {
        measureOverlay = new MeasureOverlay(this, activityBridge);
        measureOverlay.setMaskBitmapGenerator(maskBitmapGenerator);
        updateScreenSize();
    }

    /**
     * Deinitialises the active mode with the frame condition variable and keeps it as
     * pendingMeasureMode so the next resumeMeasure reinstalls it; newMeasureMode is dropped, and
     * the session is stopped and cleared.
     */
    public final void releaseSession() {
        if (curMeasureMode != null) {
            curMeasureMode.deInit(advanceFrameWorker);
            pendingMeasureMode = curMeasureMode;
            newMeasureMode = null;
            curMeasureMode = null;
        }
        if (arSession != null) {
            arSession.stop();
            arSession = null;
        }
    }

    /**
     * Returns true when the overlay is absent or clearResult reported false; onPause releases the
     * session only in that case.
     */
    public final boolean isResultEmpty() {
        boolean status = false;
        if (measureOverlay != null) {
            status = measureOverlay.clearResult();
        }
        Log.d(LOG_TAG, "clearResult set status:" + status);

        return !status;
    }

    /**
     * The confidence is scaled to an integer, so 0.8 becomes 800, which is not above 800: the
     * overlay shows the tip and false is returned. 0.81 becomes 810 and passes without a tip.
     */
    public final boolean checkPointConfidence(double conf) {
        int threshold = (int) Math.round(conf * 1000.0d);
        Log.d(LOG_TAG, "checkPointConfidenceLevel:" + conf + " tag:" + threshold);

        if (threshold > CONFIDENCE_THRESHOLD) {
            return true;
        }
        if (measureOverlay != null) {
            measureOverlay.showConfidenceTip(threshold);
        }
        return false;
    }

    /**
     * Rejects a frame, in this order, when it or its camera is null, when tracking is paused, when
     * the point confidence is too low, or when no tracked plane exists; the tracking and plane
     * checks also set the tracking tip.
     */
    public final boolean checkFrameValid(ARFrame frame) {

        if (frame == null) {
            return false;
        }

        ARCamera camera = frame.getCamera();
        if (camera == null) {
            return false;
        }

        if (camera.getTrackingState() == ARTrackable.TrackingState.PAUSED) {
            measureOverlay.setTipVisible(true, TRACKING_STATE_ON);
            Log.d(LOG_TAG, "checkFrameValid getTrackingState failed!");
            return false;
        }

        // The point cloud is released in the finally block, so the early confidence return cannot
        // leave it held.
        ARPointCloud cloud = frame.acquirePointCloud();
        try {
            FloatBuffer points = cloud.getPoints();
            // The float at index 3 of the point buffer is the value passed to the confidence
            // check.
            if (points.limit() >= 3 && !checkPointConfidence(points.get(3))) {
                return false;
            }
        } finally {
            cloud.release();
        }

        // updatePlaneState can only raise hasArPlane; onDrawFrame lowered it for this frame, so
        // the check below reflects the current trackables.
        updatePlaneState();
        if(!hasArPlane) {
            measureOverlay.setTipVisible(true, TRACKING_STATE_ON);
            Log.d(LOG_TAG, "checkFrameValid hasArPlane is false !");
            return false;
        } else {
            measureOverlay.setTipVisible(false, TRACKING_STATE_ON);
        }

        // In height mode the preview mask is hidden as soon as a frame passes every check.
        if (isHeightModeActive()) {
            Log.d(LOG_TAG, "Time track : hidePreviewMask");
            measureOverlay.hidePreviewMask();
        }

        return true;
    }

    /**
     * Stops at the first plane whose facing is known and whose state is TRACKING; it never sets
     * hasArPlane back to false.
     */
    public final void updatePlaneState() {
        for (ARPlane arPlane : arSession.getAllTrackables(ARPlane.class)) {
            if (arPlane.getType() != ARPlane.PlaneType.UNKNOWN_FACING) {
                if (arPlane.getTrackingState() == ARTrackable.TrackingState.TRACKING) {
                    hasArPlane = true;
                    // Cleared on the first plane found after session creation, which reset it.
                    if (firstCover) {
                        firstCover = false;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Draws only the mode's picked plane, and only while it is tracking, wrapped as a one-element
     * read-only list; this passes false as the last draw flag, while updatePointCloud passes true
     * for all planes.
     */
    public final void drawPlane(ARCamera camera) {
        ARPlane plane = curMeasureMode.getPickedPlane();
        if (plane == null || plane.getTrackingState() != ARTrackable.TrackingState.TRACKING) {
            return;
        }
        planeRenderer.setPickedPlane(plane);

        ArrayList<ARPlane> tmpPlanes = new ArrayList<>(1);
        tmpPlanes.add(plane);

        List<ARPlane> pickPlanes = Collections.unmodifiableList(tmpPlanes);
        float[] proMatrix = new float[16];
        camera.getProjectionMatrix(proMatrix, 0, NEAR_PLANE, 100.0f);
        pickPlaneRenderer.draw(pickPlanes, camera.getDisplayOrientedPose(), proMatrix, false);
    }

    /**
     * 按设定的帧间隔从当前帧截取缩放后的图像数据，未到间隔时返回空数组
     */
    public final byte[] captureFrameBytes(ARFrame latestFrame, int targetWidth, int targetHeight) {
        // Capture happens once the counter exceeds the interval: with an interval of 2 the counter
        // reaches 1, 2 and then 3, bytes are captured on that third frame, and it resets to 0, so
        // every other call returns the empty array.
        byte[] frameBytes = new byte[0];
        if (FeatureFlags.captureFrameEnabled && !isModeChanging) {
            if (curMeasureMode != null && curMeasureMode.needFrameBytes()) {
                bgFrameCnt++;
                int frameCount = AppConfig.captureFrameInterval;
                if (bgFrameCnt > frameCount) {
                    bgFrameCnt = 0;
                    frameBytes = frameProcessor.captureFrameBytes(latestFrame, viewWidth, viewHeight, targetWidth, targetHeight);
                }
            }
        } else {
            // This also logs when the feature flag is off and no mode change is running.
            Log.d(LOG_TAG, "isModeChanging " + isModeChanging);
        }

        return frameBytes;
    }

    /**
     * Both flag methods return 0 for any input, so configSession receives 0, which it only writes
     * to the log.
     */
    public final int getSessionFlags() {
        return 0;
    }

    public final int getSessionFlagsFor(MeasureMode mode) {
        return 0;
    }

    /**
     * Enables item 1 and auto focus, then applies the config to the live session;
     * restartMeshSession relies on configure throwing ARSessionNotPausedException when the engine
     * cannot reconfigure a running session.
     */
    public final void configSession(int sessionQuality) {
        if (arSession == null) {
            return;
        }
        Log.d(LOG_TAG, "configSession start measureType:" + sessionQuality);
        ARConfigBase config = AREngineHelper.getConfig(arSession).orElse(null);
        if (config == null) {
            Log.d(LOG_TAG, "configSession config is null");
            return;
        }

        config.setEnableItem(1L);
        //聚焦模式
        config.setFocusMode(ARConfigBase.FocusMode.AUTO_FOCUS);
        arSession.configure(config);
    }

    /**
     * Returns 0 on success or the string resource of the error to show; any failure stops a
     * half-built session and shows a dialog whose button closes measuring.
     */
    public final int createSession(int sessionQuality) {
        // Default error for the case where the engine is not ready and no exception is thrown.
        int errTip = R.string.text_close_tips;
        try {
            if (isAREngineReady()) {
                // 初始化session
                arSession = new ARSession(AREngineHelper.getContext());
                configSession(sessionQuality);
                errTip = 0;
            } else {
                Log.d(LOG_TAG, "AREngine not ready, close measure");
                AREngineHelper.closeMeasure(this);
            }
        } catch (ARUnavailableServiceNotInstalledException e) {
            Log.e(LOG_TAG, "Creating arSession err " + ARUnavailableServiceNotInstalledException.class.getSimpleName());
            errTip = R.string.text_engine_exist_check;
        } catch (ARUnavailableServiceApkTooOldException e) {
            Log.e(LOG_TAG, "Creating arSession err " + ARUnavailableServiceApkTooOldException.class.getSimpleName());
            errTip = R.string.text_engine_version_warn;
        } catch (ARUnavailableClientSdkTooOldException e) {
            Log.e(LOG_TAG, "Creating arSession err " + ARUnavailableClientSdkTooOldException.class.getSimpleName());
            errTip = R.string.text_app_version_warn;
        } catch (ARUnavailableDeviceNotCompatibleException e) {
            Log.e(LOG_TAG, "Creating arSession err " + ARUnavailableDeviceNotCompatibleException.class.getSimpleName());
            errTip = R.string.text_close_tips;
        } catch (ARUnavailableUserDeclinedInstallationException e) {
            Log.e(LOG_TAG, "Creating arSession err " + e.getClass().getSimpleName());
            AREngineHelper.closeMeasure(this);
            errTip = R.string.text_close_tips;
        } catch (ARUnavailableConnectServerTimeOutException e) {
            Log.e(LOG_TAG, "Creating arSession err " + e.getClass().getSimpleName());
            AREngineHelper.closeMeasure(this);
            errTip = R.string.text_close_tips;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Creating arSession err " + e.getClass().getSimpleName());
            errTip = R.string.text_close_tips;
        }

        // String resource ids are positive, so any error value is above 0, and 0 means success.
        if (errTip > 0) {
            if (arSession != null) {
                arSession.stop();
                arSession = null;
            }
            showErrorDialog(errTip);
        }
        return errTip;
    }

    /**
     * Preserving the EGL context across pauses keeps textures and programs from onSurfaceCreated
     * alive after glSurfaceView.onPause; the client version and config chooser must be set before
     * setRenderer, and continuous mode calls onDrawFrame on every display refresh.
     */
    public final void initGlSurface() {
        glSurfaceView.setPreserveEGLContextOnPause(true);
        glSurfaceView.setEGLContextClientVersion(GL_CONTEXT_VERSION);
        glSurfaceView.setEGLConfigChooser(MASK_ALPHA, MASK_ALPHA, MASK_ALPHA, MASK_ALPHA, DEPTH_BITS, 0);
        glSurfaceView.setRenderer(this);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public final boolean isHeightModeActive() {
        return curMeasureMode != null && curMeasureMode.isHeightMode();
    }

    /**
     * Hides the arrow animation only when the active mode is a HeightMeasureMode instance.
     */
    public final void hideHeightArrowIfNeeded() {
        if (curMeasureMode != null && curMeasureMode instanceof HeightMeasureMode) {
            measureOverlay.hideHeightArrowAnimation();
        }
    }

    /**
     * Outside height mode the limit is 2: the counter rises to 3 over three calls, the fourth call
     * hides the preview mask and restarts at 1, and then every third call hides it. In height mode
     * the first hide comes on call 12, then on every 11th.
     */
    public final void tickFrameCounter() {
        int maxWithoutMask = isHeightModeActive() ? ARROW_FRAME_LIMIT : MAX_SKIPPED_FRAMES;
        if (hasCntThreshold > maxWithoutMask) {
            measureOverlay.hidePreviewMask();
            hasCntThreshold = 0;
        }
        hasCntThreshold++;
    }

    /**
     * Builds fresh projection and view matrices from the camera, draws the point cloud and then
     * releases it, then draws every plane the session tracks.
     */
    public final void updatePointCloud(ARFrame latestFrame, ARCamera camera) {
        float[] proMatrix = new float[16];
        camera.getProjectionMatrix(proMatrix, 0, NEAR_PLANE, 100.0f);
        float[] viewMatrix = new float[16];
        camera.getViewMatrix(viewMatrix, 0);

        // 绘制点云
        ARPointCloud pointCloud = latestFrame.acquirePointCloud();
        pointCloudRenderer.update(pointCloud);
        pointCloudRenderer.draw(viewMatrix, proMatrix);
        pointCloud.release();

        // 显示平面
        ARPose cameraPose = camera.getDisplayOrientedPose();
        Collection<ARPlane> allPlanes = arSession.getAllTrackables(ARPlane.class);
        planeRenderer.draw(allPlanes, cameraPose, proMatrix, true);
    }

    /**
     * arSession.update runs first so the frame advances even before the surface is sized;
     * background capture and drawing happen before the renderer, mode-change and validity checks,
     * so the preview keeps updating while measuring is skipped.
     */
    public final void processFrame() {
        ARFrame latestFrame = arSession.update();
        ARCamera camera = latestFrame.getCamera();

        if (viewWidth == 0) {
            return;
        }

        int targetWidth = FRAME_WIDTH;
        // The cast truncates: a 1080x2400 view gives 480 * 2400 / 1080 = 1066.67, stored as 1066.
        int targetHeight = (int) (viewHeight * FRAME_WIDTH * 1.0f / viewWidth);
        byte[] frameBytes = captureFrameBytes(latestFrame, targetWidth, targetHeight);
        //从预览图捕获mask bitmap的像素map
        int[] srcData = frameProcessor.captureMaskPixels(latestFrame, viewWidth, viewHeight);
        // An empty capture keeps the previous pixels, so pause and mask-only drawing still have
        // the last good mask.
        if (srcData.length != 0) {
            maskXferrodata = srcData;
        }
        //捕获图像原始bitmap
        frameProcessor.draw(latestFrame);
        //更新frame
        maskDrawer.update(latestFrame);
        if (!renderer.isReady()) {
            return;
        }

        if (isModeChanging) {
            Log.d(LOG_TAG, "Time track :isModeChanging is true so return");
            return;
        }

        // Frames with a zero timestamp do not advance the preview-mask counter.
        if (latestFrame.getTimestampNs() != 0) {
            tickFrameCounter();
        }

        if (FeatureFlags.skipMeasure) {
            return;
        }

        // An invalid frame also hides the height arrow, so it does not stay on screen while
        // measuring is suspended.
        if (!checkFrameValid(latestFrame)) {
            hideHeightArrowIfNeeded();
            return;
        }

        if (FeatureFlags.drawPointCloudEnabled) {
            updatePointCloud(latestFrame, camera);
        }
        drawMeasureFrame(latestFrame, frameBytes, targetWidth, targetHeight);
    }

    /**
     * The picked plane is drawn before the mode updates and draws, and takePicture runs last, so a
     * captured picture includes the measurement overlay for this frame.
     */
    public final void drawMeasureFrame(ARFrame latestFrame, byte[] frameBytes, int targetWidth, int targetHeight) {
        if (FeatureFlags.drawMeasureEnabled) {
            if (curMeasureMode != null) {
                if (FeatureFlags.drawPickPlaneEnabled) {
                    drawPlane(latestFrame.getCamera());
                }
                curMeasureMode.updateFrame(viewWidth, viewHeight, arSession, latestFrame, false);

                Log.d(LOG_TAG, "measureModeDrawFrame isAutoHeightMeasure:false");
                curMeasureMode.drawFrame(frameBytes, targetWidth, targetHeight, false, false);
                takePicture();
            }
        }
    }

    /**
     * Reads the whole viewport as RGBA, one int per pixel, on the GL thread where the context is
     * current; a 1080x2340 view needs 2,527,200 ints. The pixels go with paramsJson to
     * SaveBitmapTask, and the flag is cleared so one request gives one read.
     */
    public final void takePicture() {
        if (!waitForFrameInWorkThread) {
            return;
        }

        Log.i(LOG_TAG, "doTakePicture glReadPixels enter>>>>> ");
        long endTime;
        long startTime = System.currentTimeMillis();
        int[] data = new int[viewWidth * viewHeight];
        IntBuffer mainPixelBuffer = IntBuffer.wrap(data);
        mainPixelBuffer.position(0);
        GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mainPixelBuffer);

        endTime = System.currentTimeMillis();
        Log.i(LOG_TAG, "glReadPixels, cost = " + (endTime - startTime));
        new SaveBitmapTask(HwArActivity.this, data, viewWidth, viewHeight, paramsJson).execute();

        waitForFrameInWorkThread = false;
        Log.i(LOG_TAG, "doTakePicture glReadPixels exit>>>>> ");
    }

    /**
     * May throw ARCameraNotAvailableException; resumeMeasure and restartMeshSession catch it.
     */
    public final void resumeSession() {
        arSession.resume();
    }

    public final boolean isAREngineReady() {
        return AREngineHelper.isArEngineReady(this);
    }

    /**
     * Static accessor used by the anonymous touch listener in onCreate to reach the detector.
     */
    public static GestureDetector getGestureDetector(HwArActivity hwArActivity) {
        return hwArActivity.gestureDetector;
    }

    /**
     * The stored value defaults to "1" when absent and is written as "0" before the guide is
     * shown, so the first-enter guide appears only on the first launch that reads "1".
     */
    public final void showFirstEnterTip() {
        String value = SystemPropertyHelper.getString("persist_never_restore",
                "persist_never_restore_first_enter_value", "1");
        if ("1".equals(value)) {
            SystemPropertyHelper.putString("persist_never_restore_first_enter_value", "0");
            measureOverlay.showFirstEnterGuide(true);
        }
    }

    /**
     * Setup order matters: initUi needs the bridge and mask generator, initContentView needs the
     * overlay, and the touch listener and initGlSurface need the glSurfaceView found by
     * initContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate this:" + this);
        immersiveEnabled = false;
        super.onCreate(savedInstanceState);
        updateOrientation();

        // 获取传递参数
        Intent intent = getIntent();
        if (intent != null) {
            measureType = intent.getIntExtra(EXTRA_MEASURE_TYPE, 0);
            // getStringExtra returns null when the extra is absent, which replaces the empty
            // default.
            paramsJson = intent.getStringExtra("paramsJson");
        }

        // The worker thread is started here because switchMeasureMode hands it to every mode it
        // installs.
        workerThread = new WorkerThread();
        workerThread.start();
        renderer = new LayerRenderer(getApplicationContext(), getAssets());
        renderer.init();
        activityBridge = new ActivityBridge(this);
        maskBitmapGenerator = new MaskBitmapGenerator(this);
        initUi();
        initContentView();
        cameraRenderer = new CameraRenderer(this);
        initGestureDetector();
        // While a dialog or guide is showing, all events except CANCEL and UP are swallowed, so
        // gestures already under way can still end; otherwise the mode sees the event first and
        // the gesture detector gets it only if the mode declines.
        glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == null || event == null) {
                    return false;
                }
                if (measureOverlay != null && (measureOverlay.isDialogShowing() || measureOverlay.isGuideShowing())
                        && event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                //先处理控件位置点击事件，当没有消费这个事件之后开启手势识别
                if (curMeasureMode != null && curMeasureMode.onTouchEvent(event)) {
                    return true;
                }
                return HwArActivity.getGestureDetector(HwArActivity.this).onTouchEvent(event);
            }
        });
        initGlSurface();
        measureOverlay.initViews();
        initialized = false;
        showFirstEnterTip();
        measureOverlay.setMeasureType(measureType);
    }

    /**
     * Locks the activity to the orientation it starts in: a landscape configuration sets
     * portraitOrientation true and requests landscape, and any other orientation requests
     * portrait.
     */
    public final void updateOrientation() {
        portraitOrientation = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Log.i(LOG_TAG, "setRequestedOrientation :" + portraitOrientation);
        setRequestedOrientation(!portraitOrientation ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * curMeasureMode is assigned before init, so the GL thread can read the new mode before its
     * init call returns; the worker thread and overlay are told of the mode afterwards.
     */
    public void switchMeasureMode(MeasureMode measureMode) {
        curMeasureMode = measureMode;
        measureMode.init(HwArActivity.this, renderer, workerThread);
        workerThread.setMeasureMode(measureMode);
        measureOverlay.setMeasureMode(measureMode);
        measureOverlay.onMeasureModeSet();
    }

    /**
     * A stored "2" means no unit has been chosen: on Android P and above the first locale's
     * measurement system resolves it to "1" for US and "0" otherwise, and the result is persisted
     * so this runs once. Below P, "2" is passed on unchanged.
     */
    public final void updateMeasureUnit() {
        String unit = SystemPropertyHelper.getString("persist_never_restore", "persist_never_restore_unit_value", "2");
        // 判断android api版本是否不低于P，如果是则根据地区确定默认单位
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocaleData.MeasurementSystem system =
                    LocaleData.getMeasurementSystem(ULocale.forLocale(getResources().getConfiguration().getLocales().get(0)));
            // 判断为默认单位
            if ("2".equals(unit)) {
                // 地区为美国
                if (LocaleData.MeasurementSystem.US.equals(system)) {
                    unit = "1";
                    SystemPropertyHelper.putString("persist_never_restore_unit_value", "1");
                } else {
                    unit = "0";
                    SystemPropertyHelper.putString("persist_never_restore_unit_value", "0");
                }
            }
        }

        MeasureUnitStore.setUnit(unit);

        // Lets the active mode redraw with the new unit; showUnitDialog's callback reaches this
        // method through refreshMeasureUnit.
        if (curMeasureMode != null) {
            curMeasureMode.onUnitChanged();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are applied again each time the window regains focus, since the
        // system can clear them while focus is elsewhere.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the screen size and pushes it to the overlay, then lets the overlay adapt to
        // the notch for the new configuration.
        updateScreenSize();

        if (null != measureOverlay) {
            measureOverlay.adaptNotch();
        }
    }

    @Override
    public void onResume() {
        Log.d(LOG_TAG, "onResume>>");
        super.onResume();
        resumeTime = System.currentTimeMillis();
        //先读单位
        updateMeasureUnit();
        resumeMeasure();
        Log.d(LOG_TAG, "onResume<<");
    }

    /**
     * The camera renderer and GL view are paused before the session, so the GL thread stops
     * calling update before the session pauses; an ARFatalException drops the session reference
     * without stop.
     */
    @Override
    public void onPause() {
        Log.d(LOG_TAG, "onPause>> this:" + this);
        super.onPause();

        TipDialog.dismiss();
        if (measureOverlay != null) {
            measureOverlay.setTipVisible(false, PAUSE_STATE_CODE);

            measureOverlay.onPause();
        }

        if (arSession != null) {
            cameraRenderer.onPause();
            Log.d(LOG_TAG, "onPause>> mGlSurfaceView start.");

            glSurfaceView.onPause();
            Log.d(LOG_TAG, "onPause>> mGlSurfaceView end.");
            try {
                Log.i(LOG_TAG, "onPause>> session pause start.");
                arSession.pause();
                Log.i(LOG_TAG, "onPause>> session pause end.");
            } catch (ARFatalException e) {
                Log.w(LOG_TAG, "onPause ARFatalException.");
                arSession = null;
            }
        }
        if (measureOverlay != null) {
            // The frame counter restarts, and the latest mask pixels are handed to the overlay
            // with MASK_SAVE_DELAY_MS.
            hasCntThreshold = 0;
            //pause时暂存帧
            measureOverlay.saveMaskFrame(maskXferrodata, viewWidth, viewHeight, MASK_SAVE_DELAY_MS);
        }

        // The session and mode are torn down only when isResultEmpty is true; otherwise they stay
        // paused so the next resume can continue with them.
        if (isResultEmpty()) {
            releaseSession();
        }
        pauseTime = System.currentTimeMillis();
        Log.d(LOG_TAG, "onPause<< this:" + this);
    }

    /**
     * Stops the session, releases the worker thread, layer renderer and overlay, and removes every
     * pending message from the main handler before the base class is destroyed.
     */
    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy this:" + this);
        if (arSession != null) {
            arSession.stop();
            arSession = null;
        }
        if (workerThread != null) {
            workerThread.release();
            workerThread = null;
        }
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (measureOverlay != null) {
            measureOverlay.release();
        }
        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        Log.d(LOG_TAG, "onDestroy");

        super.onDestroy();
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);

        frameProcessor.init(this);

        maskDrawer.init(this);

        try {
            planeRenderer.init(this, "trigrid.png");
        } catch (IOException e) {
            Log.e(LOG_TAG, "Failed to read plane texture");
        }

        try {
            pickPlaneRenderer.init(this, "trigrid.png");
        } catch (IOException e) {
            Log.e(LOG_TAG, "Failed to read pickPlaneRenderer texture");
        }

        pointCloudRenderer.init(this);
        backgroundRenderer.init(this);

    }

    /**
     * Records the surface size that processFrame, takePicture and the mask capture read, and
     * passes it to the viewport, camera renderer and layer renderer.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        Log.i(LOG_TAG, "onSurfaceChanged width:height = " + width + ":" + height);
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        cameraRenderer.onSurfaceChanged(width, height);
        if (renderer != null) {
            renderer.setSurfaceSize(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // 每帧重新检测平面
        hasArPlane = false;

        // With no session the worker is still released, so waiters in restartMeshSession or
        // waitForFrame do not wait the full 100 ms.
        if (arSession == null) {
            advanceFrameWorker.open();
            Log.e(LOG_TAG, "arSession is null or isModeChanging is true = " + isModeChanging);
            return;
        }
        // The layer renderer is prepared lazily on the GL thread once a session exists;
        // processFrame skips measuring until isReady reports true.
        if (!renderer.isReady()) {
            renderer.prepare();
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // In mask-only mode the session is not updated; the last captured mask pixels become a
        // bitmap for maskDrawer, when one can be built, and the frame ends early.
        if (drawMaskOnly && maskXferrodata.length != 0) {
            Optional<Bitmap> bitmapOp = maskBitmapGenerator.createMaskBitmap(maskXferrodata, viewWidth, viewHeight);
            if (bitmapOp.isPresent()) {
                maskDrawer.setMaskBitmap(bitmapOp.get());
            }
            Log.d(LOG_TAG, "Time track: draw mask bitmap");
            advanceFrameWorker.open();
            return;
        }

        try {
            // The camera texture name is set before processFrame calls update, so the new frame is
            // written into the frameProcessor texture.
            cameraRenderer.updateSession(arSession);
            arSession.setCameraTextureName(frameProcessor.getTextureId());
            processFrame();
        } catch (ARSessionPausedException e1) {
            Log.e(LOG_TAG, "Exception on the OpenGL thread:", e1);
        } catch (ARCameraNotAvailableException e2) {
            Log.e(LOG_TAG, "Exception on the OpenGL thread:", e2);
        } catch (ARMissingGlContextException e3) {
            Log.e(LOG_TAG, "Exception on the OpenGL thread:", e3);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "AREngine Server error Exception: " + e.getClass().getSimpleName());
        }
        advanceFrameWorker.open();
    }

    /**
     * Waits for at most one frame, stores the mode for the next resume, and tries to reconfigure
     * the running session. Only ARSessionNotPausedException leads to stopping, recreating and
     * resuming the session; fatal and other errors close measuring and leave isSupportQuickSwitch
     * true, so no recreation follows.
     */
    public void restartMeshSession(MeasureMode measureMode) {
        advanceFrameWorker.close();
        advanceFrameWorker.block(100);
        pendingMeasureMode = measureMode;
        newMeasureMode = null;
        boolean isSupportQuickSwitch = true;
        int sessionQuality = getSessionFlagsFor(measureMode);
        // 尝试快速切换
        try {
            Log.d(LOG_TAG, " Time track: configSession start!" + sessionQuality);
            configSession(sessionQuality);
            Log.d(LOG_TAG, " Time track: configSession end!" + sessionQuality);
        } catch (ARSessionNotPausedException e) {
            Log.w(LOG_TAG, "Server not support quick switch between different measure mode!");
            isSupportQuickSwitch = false;
        } catch (ARFatalException e) {
            Log.e(LOG_TAG, "AREngine Server mesh ARFatalException");
            AREngineHelper.closeMeasure(this);
        } catch (Exception e) {
            Log.e(LOG_TAG, "AREngine Server mesh error Exception: " + e.getClass().getSimpleName());
            AREngineHelper.closeMeasure(this);
        }

        Log.d(LOG_TAG, "restartMeshSession isSupportQuickSwitch:" + isSupportQuickSwitch);

        // 判断是否支持快速切换
        if (!isSupportQuickSwitch) {
            if (arSession != null) {
                // 快速切换失败，暂停，释放
                Log.d(LOG_TAG, " Time track: arSession.stop start !");
                arSession.stop();
                arSession = null;
                Log.d(LOG_TAG, " Time track: arSession.stop end !");
            }
            Log.d(LOG_TAG, " Time track: tryCreateSession start !");
            // A failed creation returns without resuming; createSession has then already shown its
            // error dialog, unless the engine was not ready.
            if (!tryCreateSession(sessionQuality)) {
                Log.e(LOG_TAG, " create session error!" + sessionQuality);
                return;
            }
            Log.d(LOG_TAG, " Time track: tryCreateSession end !");
            //resume
            Log.d(LOG_TAG, " Time track: arSession.resume start !");
            if (null != arSession) {
                try {
                    resumeSession();
                } catch (ARCameraNotAvailableException e) {
                    Log.e(LOG_TAG, "create mesh session Camera inValid!");
                }
            }
            Log.d(LOG_TAG, " Time track: arSession.resume end !");
        }
    }

    /**
     * getMetrics gives the app's usable display area, sent to the overlay, while getRealMetrics
     * fills realMetrics with the full physical display size.
     */
    public final void updateScreenSize() {
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (measureOverlay != null) {
            measureOverlay.setScreenSize(screenWidth, screenHeight);
        }
        realMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(realMetrics);
    }

    /**
     * The dialog's action closes measuring through AREngineHelper when the user taps it.
     */
    public final void showErrorDialog(int tipStringId) {
        TipDialog.show(HwArActivity.this,
                new TipDialog.TipParams(R.string.text_tips_got_it, tipStringId, tipStringId),
                new TipDialog.TipAction(new Runnable() {
            @Override
            public void run() {
                AREngineHelper.closeMeasure(HwArActivity.this);
            }
        }), null);
    }

    /**
     * offer never blocks: once two taps are queued, a new tap is dropped and only logged.
     */
    public void enqueueTouchEvent(MotionEvent motionEvent) {
        boolean offerResult = this.queuedSingleTaps.offer(motionEvent);
        if (!offerResult) {
            Log.d(LOG_TAG, "offerResult is false");
        }
    }

    public static String getParamsJsonOf(HwArActivity hwArActivity) {
        return hwArActivity.paramsJson;
    }

    /**
     * Static entry point for the unit dialog callback, which calls it with the activity taken from
     * the weak reference.
     */
    public static void refreshMeasureUnit(HwArActivity hwArActivity) {
        hwArActivity.updateMeasureUnit();
    }

    /**
     * 以弱引用持有activity，防止内存泄漏
     */
    public class ActivityBridge {
        public WeakReference<HwArActivity> activityRef;

        public ActivityBridge(HwArActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Blocks for at most 100 ms until onDrawFrame opens the condition variable, then sets the
         * flag so that the next drawMeasureFrame calls takePicture.
         */
        public void waitForFrame() {
            //点击拍照后暂停线程点击camera使线程等待
            advanceFrameWorker.close();
            // 睡眠默认等待100ms，等拍照截帧回来再解锁
            advanceFrameWorker.block(100);
            waitForFrameInWorkThread = true;
        }

        /**
         * isModeChanging stays true while the old mode is deinitialised and the new one installed,
         * so processFrame and captureFrameBytes skip mode work for that time; a null mode is
         * ignored.
         */
        public void onMeasureModeChanged(MeasureMode measureMode) {
            if (measureMode == null) {
                Log.w(LOG_TAG, "onMeasureModeChanged,measureMode == null return");
                return;
            }
            Log.d(LOG_TAG, "onMeasureModeChanged,measureMode = " + measureMode.getModeType());
            isModeChanging = true;
            newMeasureMode = measureMode;
            Log.d(LOG_TAG, " Time track: onMeasureModeChanged start ! mCurMeasureMode:" + curMeasureMode);
            if (curMeasureMode != null) {
                Log.d(LOG_TAG, "deinit " + curMeasureMode.getModeName() + ",init " + measureMode.getModeName());
                curMeasureMode.deInit(advanceFrameWorker);
            }

            Log.d(LOG_TAG, " Time track: curMeasureMode.deInit end!");
            if (measureOverlay != null) {
                measureOverlay.resetMeasureViews();
            }

            switchMeasureMode(measureMode);
            isModeChanging = false;

        }

        /**
         * resetMeasure, pauseMeasure and startMeasure only forward to the active mode and do
         * nothing when no mode is installed.
         */
        public void resetMeasure() {
            if (curMeasureMode != null) {
                curMeasureMode.reset();
            }
        }

        public void pauseMeasure() {
            if (curMeasureMode != null) {
                curMeasureMode.pause();
            }
        }

        public void startMeasure() {
            if (curMeasureMode != null) {
                curMeasureMode.start();
            }
        }

        /**
         * Opens the unit dialog only when the activity is still held and not destroyed; choosing a
         * unit re-reads it through refreshMeasureUnit, and any exception from building or showing
         * the dialog is printed.
         */
        public void showUnitDialog() {
            HwArActivity activity = activityRef == null ? null : activityRef.get();
            if (null != activity) {
                if (!activity.isDestroyed()) {
                    try {
                        MeasureUnitDialog.create(activity).setClickListener(new MeasureUnitDialog.ClickListener() {
                            @Override
                            public void onUnitClicked(MeasureUnitDialog dialog) {
                                if (null != activity) {
                                    if (!activity.isDestroyed()) {
                                        refreshMeasureUnit(activity);
                                    }
                                }
                            }
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Returns the JSON taken from the launching intent, which is null when the intent had no
         * such extra.
         */
        public String getParamsJson() {
            return getParamsJsonOf(HwArActivity.this);
        }
    }
}
