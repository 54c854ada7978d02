/*
 * Writes messages to the Android log only when debugging is enabled, and otherwise returns -1
 * without writing.
 */
package proguard.zenlevex.log;

import proguard.zenlevex.util.Config;

public class Logger2 {

	 private static String tag = "SDK";
	 /**
	  * Read once when the class loads, so later changes to Config.debugEnabled are not seen here.
	  */
	 private static boolean enabled = Config.debugEnabled;
	 
	 public static int logInfo(String tag, String msg) 
	 {
	   if (enabled && msg != null) {
	    return android.util.Log.i(tag, msg);
	   }
	    return -1;
	 }
	
	 public static int logError(String tag, String msg) 
	 {
	   if (enabled && msg != null)
	    return android.util.Log.e(tag, msg);
	   return -1;
	  }
}
