/*
 * Holds shared string and number constants for the signing code: parameter names such as service,
 * appid and sign, charset names, the GMT+8 zone and date pattern, sign-type labels and the JCA
 * algorithm names they map to, and error codes and messages. RSAUtils compares SIGN_TYPE_RSA and
 * SIGN_TYPE_RSA2 to choose between SHA1WithRSA and SHA256WithRSA, uses SIGN_TYPE_RSA as the
 * KeyFactory algorithm, and passes code 101 to ApiException as the string "101".
 */
package com.evvitor.aibaopos.paysdk.hltx.sign;

/**
 * 接口静态常量配置类
 */
public class ApiConstants {

    /**
     * 字符集
     */
    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * 字符集
     */
    public static final String CHARSET_GBK = "GBK";

    /**
     * 服务
     */
    public static final String SERVICE = "service";

    /**
     * 版本
     */
    public static final String VERSION = "version";

    /**
     * 编码
     */
    public static final String CHARSET = "charset";

    /**
     * 应用号
     */
    public static final String APP_ID = "appid";

    /**
     * 时间戳
     */
    public static final String TIMESTAMP = "timestamp";

    /**
     * 加密类型
     */
    public static final String SIGN_TYPE = "sign_type";

    /**
     * 签名
     */
    public static final String SIGN = "sign";

    /**
     * url地址
     */
    public static final String NOTIFY_URL = "notify_url";

    /**
     * 时区
     */
    public static final String DATE_TIMEZONE = "GMT+8";

    /**
     * 时间字符串解析格式
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * RSA私钥加密
     */
    public static final String SIGN_TYPE_RSA = "RSA";

    /**
     * 响应的数据结构
     */
    public static final String FORMAT_JSON = "json";

    /**
     * SHA1WithRSA
     */
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * RSA2私钥加密
     */
    public static final String SIGN_TYPE_RSA2 = "RSA2";

    /**
     * SHA256WithRSA
     */
    public static final String SIGN_SHA256RSA_ALGORITHMS = "SHA256WithRSA";

    /**
     * 响应数据对应的参数名称
     */
    public static final String CONTENT_KEY = "content";

    /**
     * 错误码：签名错误
     */
    public static final int API_STATUS_ERROR_SIGN = 101;

    /**
     * 错误码：加解密错误
     */
    public static final int API_STATUS_ERROR_ENCRYT_DECYPT = 102;

    /**
     * 错误消息：签名错误
     */
    public static final String API_MSG_ERROR_RESPONSE_SIGN_FAIL = "数据验签失败";

    /**
     * rsaCheckContent sends this message when key parsing or verification throws. rsaCheck sends
     * API_MSG_ERROR_RESPONSE_SIGN_FAIL instead when the sign type is unknown.
     */
    public static final String API_MSG_ERROR_RESPONSE_SIGN_EXCEPTION = "数据验签异常";

    /**
     * AES
     */
    public static final String ENCRYPT_TYPE_AES = "AES";
}
