package com.velsanix.wktinterface;

/**
 * The CordovaCookieManager interface provides an abstract way to access cookies, even 
 * though the underlying implementation may be WebKit or Chromium (CraboWalk).
 */
public interface ICordovaCookieManager {

    /**
     * Set a cookie.
     *
     * The cookie should be set asynchronously. Use flush to ensure that the cookie has
     * been saved.
     *
     * @param url       the url associated with the cookie
     * @param value     the value of the cookie
     */
    void setCookie(String url, String value);

    /**
     * Gets the cookie.
     *
     * @param url       the url associated with the cookie
     */
    String getCookie(String url);

    /**
     * Removes all cookies.
     *
     */
    void clearCookies();

    /**
     * Tells this cookie manager to persist its contents as soon as possible.
     *
     */
    void flush();

    /**
    * Tells the WebView whether it needs to set a CookiePolicy.
    *
    * @param accept true if WebView should accept COOKIES
    *
    */
    void setCookiesEnabled(boolean accept);

}
