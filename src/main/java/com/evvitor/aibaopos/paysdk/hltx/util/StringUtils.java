package com.evvitor.aibaopos.paysdk.hltx.util;

public class StringUtils {

    /**
     * 判断一个对象是否为空
     *
     * @param obj
     *            对象
     * @return 空(true) 不空(false)
     */
    public static boolean isEmpty(Object obj) {
        // Only null and the empty string count as empty; whitespace does not.
        return obj == null || "".equals(obj);
    }

}
