package com.evvavio.service;

/**
 * Reply of the route service. code 0 means success and then routeData holds the reply's
 * JSONObject; a fresh ARoute (no reply read) counts as a failure.
 */
public class ARoute {
    public int code = -1;
    public String message;
    /**
     * This is typed Object, so it should only be cast after checking that code is 0.
     */
    public Object routeData;
}
