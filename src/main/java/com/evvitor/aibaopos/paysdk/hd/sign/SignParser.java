/*
 * Single-method contract that SignParserFactory implements for each SignType.
 */
package com.evvitor.aibaopos.paysdk.hd.sign;

/**
 * 对待签名串签名，返回十六进制大写签名
 */
public interface SignParser {
    String sign(String text, String secret);
}
