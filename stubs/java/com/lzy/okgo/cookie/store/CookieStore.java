// Stand-in for OkGo 3's CookieStore: where CookieJarImpl keeps the cookies, by host.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /** The cookies to send to url (expired ones dropped). */
    List<Cookie> loadCookie(HttpUrl url);

    /** The cookies kept for url's host. */
    List<Cookie> getCookie(HttpUrl url);
}
