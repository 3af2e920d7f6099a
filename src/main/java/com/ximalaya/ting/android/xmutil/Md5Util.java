/*
 * Produces hex MD5 digests: md5 encodes the string with the platform default charset and passes
 * the bytes to md5Bytes, which returns 32 lowercase hex characters.
 */
package com.ximalaya.ting.android.xmutil;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {
    public static String md5(String input) {
        if (input != null) {
            input = md5Bytes(input.getBytes());
        }
        return input;
    }

    public static String md5Bytes(byte[] bytes) {
        // Null bytes or a failing digest leave the result as the empty string.
        String s = "";
        if (bytes != null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(bytes);
                BigInteger bigInt = new BigInteger(1, messageDigest.digest());
                s = bigInt.toString(16);
                StringBuilder builder = new StringBuilder();
                // BigInteger drops leading zero digits, so a digest whose first byte is 0x0f
                // prints as 31 characters and gets one "0" prepended.
                for (int i = 32 - s.length(); i > 0; i--) {
                    builder.append("0");
                }
                builder.append(s);
                s = builder.toString();
            } catch (Exception e) {
                XmLogger.debugObject("md5加密出错" + e.getMessage());
            }
        }
        return s;
    }
}
