/*
 * Copies streams and readers in fixed-size chunks, reads a whole stream or reader into a String,
 * and wraps an OutputStream so that each call runs under a lock. readText decodes bytes with a
 * given encoding or the platform default, then passes them through the char copy loop into a
 * StringWriter. RSAUtils uses readText and io to load key text. No method here closes or flushes
 * the streams it receives, so the caller keeps ownership.
 */
package com.evvitor.aibaopos.paysdk.hltx.sign;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtil {

    /**
     * This is the default byte buffer of 8192 bytes; the char copy defaults to 4096 chars instead.
     */
    private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

    public static void io(InputStream in, OutputStream out) throws IOException {
        io(in, out, -1);
    }

    public static void io(InputStream in, OutputStream out, int bufferSize) throws IOException {
        // -1 selects the default size, and any other value is used as the array length as given. A
        // negative value other than -1 throws NegativeArraySizeException.
        byte[] buffer = new byte[bufferSize == -1 ? DEFAULT_BUFFER_SIZE : bufferSize];
        int amount;
        // The loop ends only when read returns -1. For example, a 20000-byte stream with the 8192
        // default is copied as 8192, 8192 and 3616 bytes, or in smaller pieces if read returns
        // less.
        while ((amount = in.read(buffer)) >= 0) {
            out.write(buffer, 0, amount);
        }
    }

    public static void io(Reader in, Writer out) throws IOException {
        io(in, out, -1);
    }

    public static void io(Reader in, Writer out, int bufferSize) throws IOException {
        // -1 selects a 4096-char buffer. As with the byte copy, only a read result of -1 ends the
        // loop.
        char[] buffer = new char[bufferSize == -1 ? 4096 : bufferSize];
        int amount;
        while ((amount = in.read(buffer)) >= 0) {
            out.write(buffer, 0, amount);
        }
    }

    //----------------------------------------------------------------------

    public static OutputStream synchronizedOutputStream(OutputStream out) {
        return (new SynchronizedOutputStream(out));
    }

    public static OutputStream synchronizedOutputStream(OutputStream out, Object lock) {
        return (new SynchronizedOutputStream(out, lock));
    }

    /**
     * Every call is forwarded to the wrapped stream inside synchronized(lock), so single calls
     * from different threads never overlap. A sequence of several writes is not atomic as a whole
     * and may interleave with other threads' writes.
     */
    private static class SynchronizedOutputStream extends OutputStream {

        private OutputStream out;
        private Object lock;

        SynchronizedOutputStream(OutputStream out) {
            // Locks on the wrapped stream itself, so it also excludes other code that synchronizes
            // on that same stream object.
            this(out, out);
        }

        /**
         * Passing one lock object to several wrappers makes writes across all of them mutually
         * exclusive.
         */
        SynchronizedOutputStream(OutputStream out, Object lock) {
            this.out = out;
            this.lock = lock;
        }

        public void write(int b) throws IOException {
            synchronized (lock) {
                out.write(b);
            }
        }

        public void write(byte[] b) throws IOException {
            synchronized (lock) {
                out.write(b);
            }
        }

        public void write(byte[] buffer, int offset, int length) throws IOException {
            synchronized (lock) {
                out.write(buffer, offset, length);
            }
        }

        public void flush() throws IOException {
            synchronized (lock) {
                out.flush();
            }
        }

        public void close() throws IOException {
            synchronized (lock) {
                out.close();
            }
        }
    }

    //----------------------------------------------------------------------

    /**
     * Read the contents of the specified input stream as text.
     */
    public static String readText(InputStream in) throws IOException {
        return readText(in, null, -1);
    }

    /**
     * Read the contents of the specified input stream as text.
     */
    public static String readText(InputStream in, String encoding) throws IOException {
        return readText(in, encoding, -1);
    }

    /**
     * Read the contents of the specified input stream as text.
     */
    public static String readText(InputStream in, String encoding, int bufferSize) throws IOException {
        // A null encoding uses the platform default charset. An unknown encoding name throws
        // UnsupportedEncodingException from the InputStreamReader constructor.
        return readText((encoding == null) ? new InputStreamReader(in) : new InputStreamReader(in, encoding), bufferSize);
    }

    /**
     * Read the contents of the specified reader.
     */
    public static String readText(Reader reader) throws IOException {
        return readText(reader, -1);
    }

    /**
     * Read the contents of the specified reader.
     */
    public static String readText(Reader reader, int bufferSize) throws IOException {
        // Collects every character until end of input, so empty input yields an empty string. The
        // reader is left open.
        StringWriter writer = new StringWriter();
        io(reader, writer, bufferSize);
        return (writer.toString());
    }

}
