// Stand-in for xUtils 2 RequestParams (com.lidroid.xutils, not served): form fields sent as an urlencoded body.
package com.lidroid.xutils.http;

import java.net.URLEncoder;

public class RequestParams {
    private final StringBuilder body = new StringBuilder();

    public void addBodyParameter(String name, String value) {
        try {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(name, "UTF-8"));
            if (value != null) body.append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return body.toString();
    }
}
