package com.evvitor.aibaopos.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * Camera scan screen. The camera is a device: the screen holds the scanner stand-in view, and a code
 * read by it is returned to the caller as RESULT_OK with the text under "codedContent".
 */
public class CaptureActivity extends Activity implements QRCodeView.Delegate {
    private static final String DECODED_CONTENT_KEY = "codedContent";

    private ZXingView mZXingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mZXingView = new ZXingView(this);
        setContentView(mZXingView);
        mZXingView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera();
        mZXingView.setType(BarcodeType.ALL, null);
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Intent data = new Intent();
        data.putExtra(DECODED_CONTENT_KEY, result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        finish();
    }
}
