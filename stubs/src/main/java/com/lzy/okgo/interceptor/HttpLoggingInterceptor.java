// Stand-in for OkGo's HttpLoggingInterceptor (com.lzy.okgo.interceptor), which no registry serves: only what this app calls.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) return chain.proceed(request);
        boolean headers = level != Level.BASIC;
        boolean body = level == Level.BODY;

        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (headers) sb.append('\n').append(request.headers());
        // This stub prints request and response bodies whatever their content type, while OkGo
        // prints only plain-text bodies and notes that the others were omitted.
        if (body && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            sb.append('\n').append(buffer.readUtf8());
        }
        logger.log(colorLevel, sb.toString());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(ms).append("ms)");
        if (headers) sb.append('\n').append(response.headers());
        if (body) sb.append('\n').append(response.peekBody(Long.MAX_VALUE).string());
        logger.log(colorLevel, sb.toString());
        return response;
    }
}
