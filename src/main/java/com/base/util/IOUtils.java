/*
 * Static helpers that close resources without throwing and that drain a stream into bytes, into
 * text or into another stream. toByteArray and toString close the stream they are given, while
 * copyStream leaves both streams open and only flushes the output.
 */
package com.base.util;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;

public class IOUtils {

    private IOUtils() { }
    
    /**
     * 8 KB, the buffer size used by the two-argument copyStream.
     */
    static final int DEFAULT_BUFFER_SIZE = 1024 * 8;

    /**
     * Any Throwable from close is swallowed, so callers can use this in finally blocks without
     * hiding an earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
         
            if (closeable != null) {
                try {
					closeable.close();
				} catch (Throwable e) {
				}
            }
    }

    public static void closeQuietly(Cursor cursor) {
        try {
            if(cursor != null){
                cursor.close();
            }
        } catch (Throwable e) {} // do nothing
    }

    /**
     * Reads bytes from an input stream and writes them to an output stream.
     */
    public static void copyStream(InputStream is, OutputStream out)
            throws IOException {
        copyStream(is, out, DEFAULT_BUFFER_SIZE);
    }
    
    

    /**
     * Returns null for a null stream. The input is closed in finally on success as well as on
     * failure, so the caller must not use it again.
     */
    public static byte[] toByteArray(InputStream in)  throws Exception{
        ByteArrayOutputStream output = null;
        try {
            if (in == null) {
                return null;
            }
            output = new ByteArrayOutputStream();
            int n = 0;
            byte[] buffer = new byte[1024];
            while (-1 != (n = in.read(buffer))) {
                output.write(buffer, 0, n);
            }
            return output.toByteArray();
        }finally{
            closeQuietly(in);
            closeQuietly(output);
        }
    }

    /**
     * Decodes with the platform default charset. On an IOException the error is logged and null is
     * returned; closing the reader also closes the underlying stream.
     */
    public static String toString (InputStream is){
        InputStreamReader reader = null;
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[1024];
            reader = new InputStreamReader(is);
            int n;
            while ((n = reader.read(buffer)) != -1) {
               writer.write(buffer, 0, n);
            }
            return writer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            closeQuietly(reader);
        }

        return null;
    }

    /**
     * Reads until the end of the stream and then flushes, but closes neither stream. buffer_size
     * must be positive.
     */
    public static void copyStream(InputStream is, OutputStream out, int buffer_size) throws IOException {
        byte[] buffer = new byte[buffer_size];
        for (;;) {
            int count = is.read(buffer);
            if (count == -1)
                break;
            out.write(buffer, 0, count);
        }
        out.flush();
    }
}
