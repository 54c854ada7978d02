/*
 * MD5 hex helpers built on MessageDigest. getMD5 gives a per-byte unpadded uppercase form.
 * getLowercase and getUppercase give two hex digits per byte using the platform charset, and
 * encode uses UTF-8. createSign builds a sorted key=value string ending in key=signKey and digests
 * it with encode. Failures are printed and give "" or null instead of throwing.
 */
package com.evvitor.baselibrary.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * MD5加密
 */

public class MD5Utils {

  public static void main(String[] args) {
      // 原密码
      String psd = "123456";
      System.out.println("加密前： "+psd);

      // MD5 加密
      String md5Str = getMD5(psd);
      System.err.println("加密后： " + md5Str);
  }

    /**
     * 执行加密，返回大写十六进制字符串
     * @param text 明文密码
     * @return 加密后的密文，出错时为空字符串
     */
  public static String getMD5(String text) {
      String md5 = "";
      try {
          MessageDigest md = MessageDigest.getInstance("MD5");
          // getBytes() uses the default charset, so non-ASCII text can digest differently here
          // than in encode, which fixes UTF-8.
          byte[] digest = md.digest(text.getBytes());
          // 算出来的二进制数据，转一下16进制
          md5 = bytesToHex(digest);
      } catch (Exception e) {
          e.printStackTrace();

      }
      return md5;
  }

    /**
     * 小写32位（UTF-8）
     */
    public static String encode(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 签名：参数按key排序，拼成 k1=v1&k2=v2&...&key=signKey，取大写MD5
     */
    public static String createSign(String signKey, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys in natural String order. Null values and the "sign" key are skipped.
        // For example, {b=2, a=1, sign=x} with key K gives "a=1&b=2&key=K" before digesting.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null || "sign".equals(entry.getKey())) continue;
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        sb.append("key=").append(signKey);
        // encode returns lowercase hex, which is uppercased here. If encode failed, the result is
        // "".
        return encode(sb.toString()).toUpperCase();
    }

    /**
     * 小写32位
     */
    public static String getLowercase(String text) {
        return toHex(digest(text), false);
    }

    /**
     * 大写32位
     */
    public static String getUppercase(String text) {
        return toHex(digest(text), true);
    }

    /** 加密明文字符串
     *
     * @param text 要加密的字符串
     * @return MD5信息摘要，出错时为null
     */
    private static byte[] digest(String text) {
        try {
            MessageDigest md= MessageDigest.getInstance("MD5");
            return md.digest(text.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


  /**
   * 把二进制数据按照16进制转，每个字节不补零
   */
  private static String bytesToHex(byte[] bytes) {
      StringBuffer md5str = new StringBuffer();
      int digital;
      for (int i = 0; i < bytes.length; i++) {
          // Java bytes are signed, so adding 256 maps -1 to 255 and toHexString prints ff rather
          // than ffffffff.
          digital = bytes[i];

          if (digital < 0) {
              digital += 256;
          }
          // No zero padding: byte 0x05 prints as "5". The output length therefore varies and can
          // differ from toHex for the same digest.
          md5str.append(Integer.toHexString(digital));
      }
      return md5str.toString().toUpperCase();
  }

  /**
   * 每个字节转为两个16进制字符
   * */
  private static String toHex(byte [] buffer, boolean upperCase) {
        String s = upperCase ? "0123456789ABCDEF" : "0123456789abcdef";
        char[]hex = s.toCharArray();
        StringBuilder result = new StringBuilder(buffer.length * 2);
        for (int i = 0; i < buffer.length; i++) {
            // The high nibble is written first, then the low one. The & 0x0f removes sign
            // extension from the signed byte, so 0xAB gives "ab" or "AB".
            result.append(hex[(buffer[i] >> 4) & 0x0f]);
            result.append(hex[buffer[i] & 0x0f]);
        }
        return result.toString();
    }
}
