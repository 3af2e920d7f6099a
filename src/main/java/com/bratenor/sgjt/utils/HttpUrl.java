package com.bratenor.sgjt.utils;

public class HttpUrl {
    //真实地址
    public static String host = "portal.example";
    public static String indexPath = "/#/index";
    public static String ipBaseUrl = "http://203.0.113.10:20001";
    /**
     * Takes the string ipBaseUrl holds at class initialisation; assigning ipBaseUrl afterwards
     * leaves this value unchanged.
     */
    public static String backupBaseUrl = ipBaseUrl;
    public static String baseUrl = "http://" + host;
    //真实地址
    public static String indexUrl = baseUrl + indexPath;
    /**
     * Built from the fixed IP base rather than host, so changing host does not affect it.
     */
    public static String ipIndexUrl = ipBaseUrl + indexPath;
    public static String appPath = "/APP";
    public static String backendPath = "/API-BACKEND";
    public static String resourcePath = "/API-RESOURCE";
    public static String resourceV1WebViewUrl = baseUrl + "/API-RESOURCE-V1/webView?fid=";
    public static String homeUrl = baseUrl + indexPath;
    public static String agreementUrl = baseUrl + appPath + "/activityInfo/agreement?versionStatus=1";
    public static String isUpdateZipUrl = baseUrl + appPath + "/sysAppVersionModule/isUpdateZip";
    public static String resourceWebViewUrl = baseUrl + resourcePath + "/webView?fid=";
    public static String fileWebViewUrl = baseUrl + resourcePath + "/webView?fid=";
    public static String newestVersionUrl = baseUrl + appPath + "/sysAppVersionModule/getNewest";
    public static String wechatOauthUrl = baseUrl + appPath + "/wx/oauth2";
    public static String fileViewUrl = baseUrl + "/file/view?fid=";
    public static String checkCodeUrl = baseUrl + "/checkcode/getCheckCode";
    public static String tokenUrl = baseUrl + "/user/getToken";
    public static String userNameUrl = baseUrl + "/user/getName";
    public static String loginUrl = baseUrl + "/#/login";
    /**
     * A complete address independent of host and baseUrl, so refreshUrls leaves it alone.
     */
    public static String appInstallInsertUrl = "http://203.0.113.20:5888/API-APP/app/appInstall/insert";
    public static String findPwdToEmailUrl = baseUrl + "/user/findPwdToEmail";
    public static String emailCodeVerifyUrl = baseUrl + "/user/emailCodeVerify";
    public static String updatePwdUrl = baseUrl + "/user/updatePwd";
    public static String insertRegUrl = baseUrl + "/user/insertReg";
    public static String runIsStartUrl = baseUrl + appPath + "/runInfo/runIsStart";

    // Rebuilds the host-dependent URLs after the host has changed
    public static void refreshUrls() {
        baseUrl = "http://" + host;
        indexUrl = baseUrl + indexPath;
        homeUrl = baseUrl + indexPath;
        resourceV1WebViewUrl = baseUrl + "/API-RESOURCE-V1/webView?fid=";
        agreementUrl = baseUrl + appPath + "/activityInfo/agreement?versionStatus=1";
        isUpdateZipUrl = baseUrl + appPath + "/sysAppVersionModule/isUpdateZip";
        resourceWebViewUrl = baseUrl + resourcePath + "/webView?fid=";
        fileWebViewUrl = baseUrl + resourcePath+"/webView?fid=";
        newestVersionUrl = baseUrl + appPath + "/sysAppVersionModule/getNewest";
        wechatOauthUrl = baseUrl + appPath + "/wx/oauth2";
        fileViewUrl = baseUrl + "/file/view?fid=";
        checkCodeUrl = baseUrl + "/checkcode/getCheckCode";
        tokenUrl = baseUrl + "/user/getToken";
        userNameUrl = baseUrl + "/user/getName";
        loginUrl = baseUrl + "/#/login";
        findPwdToEmailUrl = baseUrl + "/user/findPwdToEmail";
        emailCodeVerifyUrl = baseUrl + "/user/emailCodeVerify";
        updatePwdUrl = baseUrl + "/user/updatePwd";
        insertRegUrl = baseUrl + "/user/insertReg";
        runIsStartUrl = baseUrl + appPath + "/runInfo/runIsStart";
    }
}
