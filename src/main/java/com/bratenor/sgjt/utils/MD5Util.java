/*
 * Hashes a byte array with MD5 and returns 32 lowercase hex characters. A missing MD5 provider
 * becomes an IllegalStateException.
 */
package com.bratenor.sgjt.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5，小写十六进制。
 */
public final class MD5Util {

    private MD5Util() {
    }

    public static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Masking with 0xff maps negative bytes to 0..255 so each prints as two digits;
                // for example, -1 becomes ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
