/*
 * Runs a camera scanner for QR codes and barcodes while the fragment is visible and passes each
 * decoded string to an optional ScanContract.Delegate. initView relies on the view fields that
 * bindViews looks up. onStart opens the camera and starts recognition, and onStop stops the camera
 * and turns the flashlight box off. A low-light warning is shown by adding a suffix to the scan
 * box tip text and removing it again.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.mvp.contract.ScanContract;

public class ScanFragment extends MyFragment implements QRCodeView.Delegate, ScanContract.View {
      private static final String TAG = "ScanFragment";
      private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

      private ZXingView mZXingView;
      private ScanContract.Delegate mDelegate;
      private CheckBox mCb_light;

      @Override
      protected int getLayoutRes() {
            return R.layout.activity_test_scan;
      }

      @Override
      protected void bindViews() {
            super.bindViews();
            mZXingView = (ZXingView) findViewById(R.id.zxingview);
            mCb_light = (CheckBox) findViewById(R.id.cb_light);

      }

      @Override
      protected void initView() {
            super.initView();
            mZXingView.setDelegate(this);
            mCb_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                              mZXingView.openFlashlight();
                        } else {
                              mZXingView.closeFlashlight();
                        }
                  }
            });
      }

      @Override
      public void onStart() {
            super.onStart();
            start();
      }

      @Override
      public void onStop() {
            stop();
            // Resets the box so it shows off when onStart restarts scanning; if it was checked,
            // its listener also calls closeFlashlight.
            mCb_light.setChecked(false);
            super.onStop();
      }

      public void start() {
            mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
            mZXingView.setType(BarcodeType.ALL, null); // 扫描二维码和条形码
            mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
      }

      public void stop() {
            mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
      }

      @Override
      public void onDestroy() {
            mZXingView.onDestroy(); // 销毁二维码扫描控件
            super.onDestroy();
      }

      @Override
      public void vibrate() {
            Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
      }

      @Override
      public void onScanQRCodeSuccess(String result) {
            Log.i(TAG, "result:" + result);
            // Without a delegate, results are only logged.
            if (mDelegate != null) mDelegate.onScanQRCodeSuccess(result);
            // Restarting recognition after every result lets consecutive codes be read without
            // reopening the camera.
            mZXingView.startSpot(); // 开始识别
      }

      /**
       * 通过修改提示文案来展示环境是否过暗的状态
       */
      @Override
      public void onCameraAmbientBrightnessChanged(boolean isDark) {
            // Each call starts from the current tip text, so the suffix check below is what keeps
            // repeated callbacks from stacking warnings.
            String tipText = mZXingView.getScanBoxView().getTipText();
            String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
            if (isDark) {
                  // Example: "Align code" becomes "Align code\n" followed by the warning; a second
                  // dark callback leaves it unchanged.
                  if (!tipText.contains(ambientBrightnessTip)) {
                        mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
                  }
            } else {
                  if (tipText.contains(ambientBrightnessTip)) {
                        // Cuts from the warning's start, so any text after it is dropped too,
                        // restoring "Align code" in the example.
                        tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                        mZXingView.getScanBoxView().setTipText(tipText);
                  }
            }
      }

      @Override
      public void onScanQRCodeOpenCameraError() {
            Log.e(TAG, "打开相机出错");
      }


      @Override
      public void setDelegate(ScanContract.Delegate delegate) {
            mDelegate = delegate;
      }

      /**
       * Resumes recognition without touching the camera preview, unlike start.
       */
      public void startSpot() {
            mZXingView.startSpot();
      }

      /**
       * Pauses recognition while the camera preview stays open.
       */
      public void stopSpot() {
            mZXingView.stopSpot();
      }
}
