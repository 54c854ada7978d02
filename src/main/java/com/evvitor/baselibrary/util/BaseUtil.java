/*
 * Deep-copies an object graph by writing it to an in-memory byte stream with Java serialization
 * and reading it back.
 */
package com.evvitor.baselibrary.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 通用工具
 */
public class BaseUtil {

    /**
     * 深拷贝（序列化后再读出），对象须实现 Serializable；失败返回 null
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopyList(T src) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            // Every object reached from src must be Serializable. Otherwise the exception is
            // caught and printed, and null is returned. A null src comes back as null.
            out.writeObject(src);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
            return (T) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
