/*
 * Logs debug messages only while the static flag is set; a null message prints as "null".
 */
package unnamed;

import android.util.Log;

public class Logger {

    public static boolean debug = false;

    public static void debug(String name, String msg) {
        if (debug) {
            Log.d(name, "" + msg);
        }
    }

}
