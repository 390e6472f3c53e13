// Stand-in for xUtils 2 HttpUtils (com.lidroid.xutils, not served): the request runs with HttpURLConnection on its own thread, the callback runs on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    static final int TIMEOUT = 15000;

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    @SuppressWarnings("unchecked")
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts a new thread of its own, whereas xUtils 2 HttpUtils runs its requests
        // on a shared thread pool.
        new Thread(() -> {
            try {
                final String result = request(method, url, params);
                main.post(() -> callBack.onSuccess(new ResponseInfo<>((T) result)));
            } catch (Throwable t) {
                final HttpException error = t instanceof HttpException ? (HttpException) t : new HttpException(t);
                main.post(() -> callBack.onFailure(error, String.valueOf(error.getMessage())));
            }
        }, "xutils-http").start();
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(TIMEOUT);
            c.setReadTimeout(TIMEOUT);
            c.setRequestMethod(method.name());
            if (params != null && method != HttpRequest.HttpMethod.GET) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(params.toString().getBytes("UTF-8"));
                }
            }
            int code = c.getResponseCode();
            if (code >= 300) throw new HttpException(code, c.getResponseMessage());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }
}
