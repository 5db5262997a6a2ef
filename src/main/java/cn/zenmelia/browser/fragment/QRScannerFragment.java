/*
 * Hosts a camera QR scanner that receives decoded text through its own result callback and passes
 * it to MainActivity, which either opens it as an address or shows it as text. Scanning starts in
 * onStart and onResume, and the camera is stopped in onPause and onStop. A button switches the
 * flashlight, and pausing always turns it off and resets the button image.
 */
package cn.zenmelia.browser.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.zenmelia.browser.R;
import cn.zenmelia.browser.activity.MainActivity;

public class QRScannerFragment extends Fragment  implements QRCodeView.ResultHandler {
    private QRCodeView scannerView;
    private ImageView flashButton;
    private boolean flashOn;
    MainActivity activity;
    private boolean previewing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity, or this cast throws when the fragment is created.
        activity=(MainActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        View view = inflater.inflate(R.layout.fragment_qr_scanner, container, false);
        scannerView = (ZXingView)view.findViewById(R.id.zxingview);
        scannerView.setResultHandler(this);

        flashButton = (ImageView) view.findViewById(R.id.img_flash);
        view.setOnClickListener(new EmptyClickListener(this));
        flashButton.setOnClickListener(new FlashToggleListener(this));
        view.findViewById(R.id.img_back).setOnClickListener(new ScannerCloseListener(this));
        return view;
    }

    final void toggleFlash(){
        // The flag is flipped first, so the branch acts on the new state and the icon matches it.
        flashOn =! flashOn;
        if(flashOn){
            scannerView.openFlashlight();
            flashButton.setImageResource(R.drawable.flash_active);
        }else {
            scannerView.closeFlashlight();
            flashButton.setImageResource(R.drawable.flash_inactive);
        }
    }


    private void togglePreview(){
        if(previewing){
            stopPreview();
        }else {
            startPreview();
        }
    }

    private void startPreview(){
        scannerView.startSpotAndShowRect();
        previewing = true;
    }

    private void stopPreview(){
        scannerView.stopSpotAndHiddenRect();
        previewing = false;
    }

    @Override
    public void onResume() {
        // On a normal start onStart and then onResume both run, so startPreview is called twice.
        startPreview();
        super.onResume();
    }

    @Override
    public void onStart() {
        startPreview();
        super.onStart();
    }

    @Override
    public void onPause() {
        // previewing is not reset here, so it still reads true after a pause. The flash goes off.
        scannerView.stopCamera();
        scannerView.closeFlashlight();
        flashOn = false;
        flashButton.setImageResource(R.drawable.flash_inactive);
        super.onPause();
    }

    @Override
    public void onStop() {
        scannerView.stopCamera();
        scannerView.closeFlashlight();
        super.onStop();
    }

    @Override
    public void handleResult(String result) {
        // The result is handed to the activity before scannerView.startSpot() is called.
        openScanResult(result);
        scannerView.startSpot();
    }

    @Override
    public void handleCameraError() {

    }

    // Text that looks like a host or address is opened; anything else is shown as plain text.
    private void openScanResult(String result){
        // Examples: "example.com" is opened; "hello world" (space), "localhost" (no dot) and
        // "example." (trailing dot) are shown as text.
        if(result.contains(" ") || !result.contains(".") || result.endsWith(".")){
            activity.showScanResult(result);
        }else {
            activity.openUrlAndHideQr(result);
        }
    }
}
