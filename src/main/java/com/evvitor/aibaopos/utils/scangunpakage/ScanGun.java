/*
 * Meant to be called for each key event during key dispatch. isMaybeScanning buffers printable
 * chars on key-down and, on Enter key-up, hands the whole buffer to the callback and clears it.
 * Its return value tells the caller whether to consume the event.
 */
package com.evvitor.aibaopos.utils.scangunpakage;

import android.view.KeyEvent;

/**
 * 扫码枪（键盘输入式）：把按键里的可打印字符收集起来，回车时把整串交给回调。
 * isMaybeScanning返回true表示该按键被扫码枪收走了。
 */
public class ScanGun {
    private final ScanGunCallBack callBack;
    private final StringBuilder buffer = new StringBuilder();

    public interface ScanGunCallBack {
        void onScanFinish(String data);
    }

    public ScanGun(ScanGunCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isMaybeScanning(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // Enter is consumed on both down and up, but only the up event flushes the buffer, so
            // one press delivers one scan. An empty buffer still delivers an empty string.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                String data = buffer.toString();
                buffer.setLength(0);
                if (callBack != null) callBack.onScanFinish(data);
            }
            return true;
        }
        // The char comes from the key with its current meta state applied, so Shift already turns
        // a key into its shifted char here.
        char c = (char) event.getUnicodeChar(event.getMetaState());
        if (c > ASCII.CHAR_SIGN_SPACE && c <= ASCII.CHAR_SIGN_TILDE) {
            // Only key-down appends. The matching key-up is still consumed, so each char is
            // counted once and neither event reaches other handlers.
            if (event.getAction() == KeyEvent.ACTION_DOWN) buffer.append(c);
            return true;
        }
        // Shift等修饰键随字符一起到来，也由扫码枪收下
        return keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT;
    }
}
