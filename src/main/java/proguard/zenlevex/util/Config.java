/*
 * Holds mutable static settings: the debug switch, server base addresses and gateway endpoint
 * URLs. The endpoint URLs are built from gatewayUrl once, when the class initializes, so
 * reassigning gatewayUrl later leaves them unchanged.
 */
package proguard.zenlevex.util;

import com.evvitor.aibaopos.utils.UrlUtil;

public class Config {
	/**
	 * Base server URL
	 */
	public static String baseUrl = "http://server.example";
	
	/**
	 * Enable debug
	 */
	public static boolean debugEnabled = false;

	/**
	 * QR Pay Url
	 */
	public static String qrPayUrl = "https://qrpay.example";
	
	/**
	 * Payment gateway URL
	 */
	public static String gatewayUrl = UrlUtil.gateway("https://gateway.example/zhsy");
	
	/**
	 * SDK Version
	 */
	public static String version = "1.0.210721";

	/**
	 * Gateway API URLs
	 */
	public static String payUrl = gatewayUrl + "/box-gateway/box/v1/send/pay";
	
	/**
	 * Shares the gateway prefix computed above with the other endpoints.
	 */
	public static String payResultUrl = gatewayUrl + "/box-gateway/box/v1/query/payResult";
	
	public static String sessionKeyRefreshUrl = gatewayUrl + "/box-gateway/box/v1/send/sessionKeyRefresh";
	
	public static String heartBeatUrl = gatewayUrl + "/box-gateway/box/v1/send/heartBeat";

}
