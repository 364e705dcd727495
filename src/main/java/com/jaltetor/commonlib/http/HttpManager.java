/*
 * Keeps one shared OkHttpClient, built on first use by getClient, and uses it for a blocking GET
 * that returns a successful body as text and for unstarted download Calls that the caller runs and
 * cancels.
 */
package com.jaltetor.commonlib.http;

import android.app.Application;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP client: the check request and the package downloads.
 */
public final class HttpManager {
    private static OkHttpClient client;

    public static void init(Application application) {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            init(null);
        }
        return client;
    }

    /**
     * GET url with the parameters as query; the body of a 2xx answer.
     */
    public static String get(String url, Map<String, String> params) throws IOException {
        // HttpUrl.parse returns null for text that is not an http or https URL, and that case
        // becomes an IOException like a network failure.
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("bad url " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value is sent empty, so {"a": null} gives "?a=".
            builder.addQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        // execute blocks the calling thread; try-with-resources closes the response on every path.
        try (Response response = getClient().newCall(new Request.Builder().url(builder.build()).build()).execute()) {
            // A non-2xx answer such as 404 becomes an IOException reading "HTTP 404".
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    public static Call newDownloadCall(String url) {
        return getClient().newCall(new Request.Builder().url(url).build());
    }
}
