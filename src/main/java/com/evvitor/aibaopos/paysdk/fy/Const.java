package com.evvitor.aibaopos.paysdk.fy;

/**
 * 富友通道的字符集与密钥；密钥由 FySdk.initPayConfig 从支付配置写入
 */
public class Const {
    /** 报文、签名与 URL 编码所用字符集 */
    public static String charset = "GBK";
    /** 终端 IP，随支付请求上送 */
    public static String term_ip = "127.0.0.1";
    /** 通道公钥（BASE64） */
    public static String publicKey = "";
    /** 商户私钥（BASE64 编码的 PKCS8） */
    public static String privateKey = "";
}
