/*
 * Scans seat QR codes from the camera preview. The camera is opened in onResume and released in
 * onPause. The preview starts only once both the camera and the surface exist, started by
 * whichever of onResume or surfaceCreated comes second. Every preview frame is decoded until the
 * first hit sets isHandling and hands the text to CaptureScanPre. A "captureScanPre" EventBus
 * message clears the flag so scanning resumes.
 */
package com.calvibex.wodaole.activity.index.captureReserver;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ypy.eventbus.EventBus;
import com.calvibex.wodaole.R;
import com.calvibex.wodaole.activity.AbstractBaseActivity;
import com.calvibex.wodaole.model.EventBusModel;
import com.calvibex.wodaole.presenter.order.CaptureScanPre;
import com.calvibex.wodaoleUtils.util.ToastUtils;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 扫描座位二维码：解码相机预览的每一帧，扫到的座位id交给CaptureScanPre处理
 */
public class CaptureActivity extends AbstractBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final Logger logger = Logger.getLogger(CaptureActivity.class);

    @ViewInject(R.id.sv_capture_preview)
    private SurfaceView sv_capture_preview;//相机预览

    @ViewInject(R.id.tv_capture_hint)
    private TextView tv_capture_hint;//扫描提示

    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    /**
     * Set and cleared by the surface callbacks, so onResume knows whether it can start the preview
     * now or must leave that to surfaceCreated.
     */
    private boolean hasSurface;
    private boolean isHandling;//已扫到二维码，处理期间不再解码

    private final QRCodeReader qrCodeReader = new QRCodeReader();

    @Override
    public boolean isSetTitleBg() {
        return false;
    }

    @Override
    protected int getContentLayoutView() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initUi() {
        EventBus.getDefault().register(this);
        sv_capture_preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so coming back to this screen scans again even if the last hit
        // was never released by an event.
        isHandling = false;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            logger.error("相机打开失败", e);
        }
        // Camera.open returns null when there is no back-facing camera and throws when opening
        // fails. onPause leaves the field null, so both cases end here.
        if (camera == null) {
            tv_capture_hint.setText("无法打开相机");
            ToastUtils.show(this, "无法打开相机，请检查相机权限");
            return;
        }
        // Read before frames arrive because onPreviewFrame needs the buffer's width and height to
        // lay out the luminance plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // This rotates only what is shown on screen. Frames passed to onPreviewFrame keep the
        // sensor orientation, so previewWidth and previewHeight still describe the unrotated
        // buffer.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview(sv_capture_preview.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed before stopping and releasing, so no frame is delivered for
            // a camera that is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Set to null so the null checks in onResume and surfaceCreated see that no camera is
            // open.
            camera = null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            logger.error("相机预览失败", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 预览帧（NV21）的亮度部分中找二维码
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        if (isHandling) {
            return;
        }
        // An NV21 frame starts with one luminance byte per pixel, so this window covers the whole
        // frame. For example, a 640x480 preview uses the first 307200 bytes. The last argument
        // asks for no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                0, 0, previewWidth, previewHeight, false);
        Result result;
        try {
            result = qrCodeReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;//本帧没有二维码
        } finally {
            // Runs whether or not decoding succeeded, so no reader state carries over to the next
            // frame.
            qrCodeReader.reset();
        }
        // Set before handing off, so frames that arrive while the presenter works are dropped at
        // the top of this method.
        isHandling = true;
        logger.debug("扫描到座位id：" + result.getText());
        new CaptureScanPre(this).handleDecode(result.getText());
    }

    /**
     * CaptureScanPre 网络请求失败时重新扫描
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        if ("captureScanPre".equals(eventBusModel.getMsg())) {
            isHandling = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initUi.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
