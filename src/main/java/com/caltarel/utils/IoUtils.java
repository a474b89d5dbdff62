/*
 * Closes a stream in a finally block without letting a null or a close failure escape.
 */
package com.caltarel.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /** Closes, ignoring null and errors. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
