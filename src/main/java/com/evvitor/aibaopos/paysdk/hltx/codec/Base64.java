package com.evvitor.aibaopos.paysdk.hltx.codec;

/**
 * Base64 without line breaks; decoding skips line breaks and other characters outside the alphabet.
 */
public class Base64 {

    public static byte[] encodeBase64(byte[] binaryData) {
        return java.util.Base64.getEncoder().encode(binaryData);
    }

    public static byte[] decodeBase64(byte[] base64Data) {
        return java.util.Base64.getMimeDecoder().decode(base64Data);
    }
}
