package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the BGAQRCode scanner view. There is no camera here: the host or a test hands a
 * decoded text to onScanned, which passes it to the ResultHandler, as the camera library does,
 * only while the camera is started and scanning.
 * Members as QRScannerFragment calls them: startSpotAndShowRect() starts the camera and scanning
 * with the scan box, stopSpotAndHiddenRect() stops scanning and hides the box, stopCamera() stops
 * the camera, startSpot() scans again after a result, openFlashlight() / closeFlashlight() turn
 * the flash on / off.
 */
public abstract class QRCodeView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(String result);

        /**
         * Never called by this stub, which opens no camera; BGAQRCode calls it when the camera
         * cannot be opened.
         */
        void handleCameraError();
    }

    private ResultHandler resultHandler;
    private boolean cameraOn;
    private boolean scanning;
    private boolean scanBoxShown;
    private boolean flashOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setResultHandler(ResultHandler handler) {
        resultHandler = handler;
    }

    /** 停止相机 */
    public void stopCamera() {
        stopSpotAndHiddenRect();
        cameraOn = false;
    }

    /** 识别出结果后继续识别 */
    public void startSpot() {
        if (cameraOn) {
            scanning = true;
        }
    }

    /** 停止识别并隐藏扫描框 */
    public void stopSpotAndHiddenRect() {
        scanning = false;
        scanBoxShown = false;
    }

    /** 打开相机,开始识别并显示扫描框 */
    public void startSpotAndShowRect() {
        cameraOn = true;
        scanning = true;
        scanBoxShown = true;
    }

    /** 打开闪光灯 */
    public void openFlashlight() {
        if (cameraOn) {
            // Only sets a flag here; the library turns the camera's torch on.
            flashOn = true;
        }
    }

    /** 关闭闪光灯 */
    public void closeFlashlight() {
        flashOn = false;
    }

    /**
     * What the camera decoder does with a decoded text: while scanning, scanning stops (as after
     * each result) and the text goes to the ResultHandler. Returns whether it was delivered.
     */
    public boolean onScanned(String text) {
        if (!scanning || resultHandler == null) {
            return false;
        }
        scanning = false;
        resultHandler.handleResult(text);
        return true;
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isScanBoxShown() {
        return scanBoxShown;
    }

    public boolean isFlashOn() {
        return flashOn;
    }
}
