/*
 * Defines the account-service endpoints as public static strings. Each one is the fixed scheme and
 * host, then either the login API path or the general API path, then an endpoint path. They are
 * computed once at class initialisation, so reassigning apiPath or loginApiPath later leaves the
 * derived URLs unchanged.
 */
package com.bratenor.sgjt.utils;

public class HttpUrlNG {
    public static String apiPath = "/API-V1";
    public static String loginApiPath = "/API-LOGIN-V1";
    public static String loginBaseUrl = "http://account.example" + loginApiPath;
    public static String apiBaseUrl = "http://account.example" + apiPath;

    /**
     * The only endpoint built on apiBaseUrl; all others below use loginBaseUrl.
     */
    public static String communicationKeyUrl = apiBaseUrl + "/api/getCommunicationKey";
    public static String appLoginUrl = loginBaseUrl + "/app/login";
    public static String signInUrl = loginBaseUrl + "/sysUser/signIn";
    public static String smsSendCodeUrl = loginBaseUrl + "/app/sms/sendSmsCode";
    public static String dictsUrl = loginBaseUrl + "/app/dict/getDicts";
    public static String userApproveUrl = loginBaseUrl + "/sysUserAuth/userApprove";
    public static String userInfoUrl = loginBaseUrl + "/sysUser/getUserInfo";
    public static String editUserInfoUrl = loginBaseUrl + "/sysUser/editUserInfo";
    public static String editPhoneUrl = loginBaseUrl + "/sysUser/editUserPhoneNumber";
    public static String editPasswordUrl = loginBaseUrl + "/sysUser/editUserPassword";
    public static String orgQueryUrl = loginBaseUrl + "/organization/queryOrg";
    public static String passwordResetUrl = loginBaseUrl + "/sysUser/passwordReset";
    public static String headPortraitUploadUrl = loginBaseUrl + "/upload/headPortrait";
    /**
     * Ends in "?id=" so callers append the portrait id, e.g. 42 gives
     * ".../download/headPortrait?id=42".
     */
    public static String headPortraitDownloadUrl = loginBaseUrl + "/download/headPortrait?id=";
    public static String userApproveInfoUrl = loginBaseUrl + "/sysUserAuth/getUserApproveInfo";
}
