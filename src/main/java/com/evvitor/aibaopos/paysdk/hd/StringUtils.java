/*
 * Package-private blank checks that treat null the same as empty or whitespace-only text.
 */
package com.evvitor.aibaopos.paysdk.hd;

class StringUtils {
    /** null、空串或只含空白字符 */
    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
