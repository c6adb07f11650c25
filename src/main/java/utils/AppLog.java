/*
 * Writes a debug-level log line; a null message prints as "null".
 */
package utils;

import android.util.Log;

public class AppLog {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
