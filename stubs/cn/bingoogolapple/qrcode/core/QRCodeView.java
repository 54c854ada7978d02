// A plain device stand-in for cn.bingoogolapple.qrcode's QRCodeView (camera scanner). There is no camera:
// the view only keeps the scanner's state, and a code can be handed in with onScanned(text) as if the
// camera had read it; it reaches the delegate while recognition is on.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate mDelegate;
    private final ScanBoxView mScanBoxView = new ScanBoxView();
    private boolean mPreviewing;
    private boolean mSpotting;
    private boolean mFlashlight;
    private BarcodeType mBarcodeType = BarcodeType.HIGH_FREQUENCY;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void setType(BarcodeType barcodeType, Map<?, ?> hintMap) {
        mBarcodeType = barcodeType;
    }

    public void startCamera() {
        mPreviewing = true;
    }

    public void stopCamera() {
        stopSpot();
        mPreviewing = false;
        mFlashlight = false;
    }

    public void startSpot() {
        if (!mPreviewing) startCamera();
        mSpotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void stopSpot() {
        mSpotting = false;
    }

    public void openFlashlight() {
        mFlashlight = mPreviewing;
    }

    public void closeFlashlight() {
        mFlashlight = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Hands in a code as if the camera had read it. Recognition stops until startSpot() is called again. */
    public boolean onScanned(String result) {
        if (!mSpotting || mDelegate == null || result == null || result.isEmpty()) return false;
        mSpotting = false;
        mDelegate.onScanQRCodeSuccess(result);
        return true;
    }
}
