// Payment scan box device: a plain stand-in for the box maker's exception, written from its callers.
package com.zenlevex.abc.scanbox;

public class ScanBoxException extends Exception {
    public int code;

    public ScanBoxException(int code, String message) {
        super(message);
        this.code = code;
    }
}
