/*
 * Reads a whole stream into memory in 1 KB reads and returns it as trimmed UTF-8 text.
 */
package com.evvitor.aibaopos.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取接口返回的XML报文
 */
public class ReturnXMLParser {

    /**
     * 把输入流按UTF-8读成XML文本
     */
    public static String parseXML(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // The method closes the caller's stream, so the stream cannot be read again after this
        // call.
        inputStream.close();
        return out.toString("UTF-8").trim();
    }
}
