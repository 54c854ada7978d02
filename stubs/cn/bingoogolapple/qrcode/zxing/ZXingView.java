// A plain device stand-in for cn.bingoogolapple.qrcode's ZXingView (camera scanner decoding with ZXing):
// see QRCodeView; codes are handed in with onScanned(text).
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    public ZXingView(Context context) {
        this(context, null);
    }

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
