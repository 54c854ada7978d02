/*
 * Scanning variant of BaseScanCodeCommonFragment. When Sp.getShowCameraScan() is true, the scan
 * button opens CaptureActivity, and the decoded text of a successful scan is passed to pay().
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.zxing.android.CaptureActivity;

public class ScanCodeCommonFragment extends BaseScanCodeCommonFragment
{
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    
    
    @Override
    protected void bindViews()
    {
        super.bindViews();
        if (Sp.getShowCameraScan())
        {
            findViewById(R.id.bt_scan).setOnClickListener(this);
        } else
        {
            // With camera scanning turned off, the listener is removed, so tapping the button does
            // nothing.
            findViewById(R.id.bt_scan).setOnClickListener(null);
        }
        
    }
    
    @Override
    public void onMultiClick(View v)
    {
        if (v.getId() == R.id.bt_scan)
        {
            Intent intent = new Intent(getContext(), CaptureActivity.class);
            // Request code 8888 must match the check in onActivityResult.
            startActivityForResult(intent, 8888);
        } else
        {
            super.onMultiClick(v);
        }
        
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == 8888 && resultCode == Activity.RESULT_OK)
        {
            if (data != null)
            {
                // getStringExtra returns null if the result lacks this extra, and that null is
                // still passed to pay.
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);
                pay(content);
            }
        }
    }
    
}
