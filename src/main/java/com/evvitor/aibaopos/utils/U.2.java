package com.evvitor.aibaopos.utils;

import com.evvitor.baselibrary.util.BaseUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Shared helpers on top of BaseUtil.
 */
public class U extends BaseUtil {
    /**
     * Returns the full stack trace of e as text, for logging or display.
     */
    public static String printStackTrace(Exception e) {
        try (StringWriter sw = new StringWriter();
             PrintWriter pw = new PrintWriter(sw)) {
            e.printStackTrace(pw);
            return sw.toString();
        } catch (IOException e2) {
            // Reached only if closing the writers fails; the close error's message is returned
            // instead.
            e2.printStackTrace();
            return e2.getMessage();
        }
    }

    public static boolean isLTW() {
        return "LTWTablet".equals("normalTablet");
    }
}
