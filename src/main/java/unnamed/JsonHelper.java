/*
 * Static holders shared by callers: a newline pattern, a zero-start counter, one Gson.
 */
package unnamed;

import com.google.gson.Gson;

import java.util.regex.Pattern;

public class JsonHelper {

    public static final Pattern replacePattern = Pattern.compile("\n");

    public static long sequenceId = 0;

    public static Gson gson = new Gson();

}
