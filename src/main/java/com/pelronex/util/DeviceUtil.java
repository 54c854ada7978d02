/*
 * Reads the maker and model from android.os.Build; the maker checks are exact, case-sensitive
 * string comparisons.
 */
package com.pelronex.util;

/**
 * 设备相关判断
 * 
 */

public class DeviceUtil {

	public static boolean isSunmi() {

		return android.os.Build.MANUFACTURER.equals("SUNMI");
	}

	public static String getSunmModel() {

		return android.os.Build.MODEL;
	}

	public static boolean isAlps() {
		return android.os.Build.MANUFACTURER.equals("alps");
	}

}
