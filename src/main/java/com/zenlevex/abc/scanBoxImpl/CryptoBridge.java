/*
 * Declares two key operations that return bytes; either may throw GUOMIException.
 */
package com.zenlevex.abc.scanBoxImpl;

import iaik.gm.guomi.exception.GUOMIException;

/**
 * 扫码盒密钥设备的签名与解密，供报文加解密使用
 */
public interface CryptoBridge {
    /**
     * Takes text and returns the signature as bytes.
     */
    byte[] sign(String data) throws GUOMIException;

    byte[] decrypt(byte[] token) throws GUOMIException;
}
