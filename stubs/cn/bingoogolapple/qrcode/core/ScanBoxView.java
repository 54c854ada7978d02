// A small replacement of cn.bingoogolapple.qrcode's ScanBoxView: holds the tip text shown with the scan box.
package cn.bingoogolapple.qrcode.core;

public class ScanBoxView {
    private String mTipText = "";

    public String getTipText() {
        return mTipText;
    }

    public void setTipText(String tipText) {
        mTipText = tipText;
    }
}
