/*
 * Validates account form fields against precompiled patterns. Every check returns false for null
 * instead of throwing.
 */
package com.bratenor.sgjt.utils;

import java.util.regex.Pattern;

/**
 * 账号表单的格式校验。
 */
public final class RegularUtils {

    /** 用户名：字母开头，字母、数字、下划线，4~20 位 */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{3,19}$");
    /** 真实姓名：2~15 个汉字（可带间隔号），或 2~30 位英文字母和空格 */
    private static final Pattern REAL_NAME = Pattern.compile("^([\\u4e00-\\u9fa5·]{2,15}|[A-Za-z][A-Za-z ]{1,29})$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * The 50-character limit applies to the whole raw string, including the @ and the domain.
     */
    private static final int EMAIL_MAX_LENGTH = 50;
    /** 密码：6~20 位，须同时含字母和数字 */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{6,20}$");

    private RegularUtils() {
    }

    public static boolean isUserName(String s) {
        return s != null && USER_NAME.matcher(s).matches();
    }

    public static boolean isRealName(String s) {
        return s != null && REAL_NAME.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isEmailLength(String s) {
        return s != null && s.length() <= EMAIL_MAX_LENGTH;
    }

    /**
     * Only printable ASCII from ! to ~ is allowed, so spaces or non-ASCII characters fail even
     * when letters and digits are present.
     */
    public static boolean isValidPassword(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }
}
