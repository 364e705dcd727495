/*
 * Callers go through create or createService, which builds a new Retrofit proxy on each call, but
 * the OkHttpClient behind it is made once per config and then reused. All clients share one disk
 * cache in the app's cache directory. Each client carries a ConfigInterceptor, the one place where
 * requests are rewritten and answers checked. A request leaves with the config's query parameters
 * and headers. Its answer then comes back reduced to its data element, or the call fails.
 */
package com.lib.remote

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Builds Retrofit services for a RemoteConfig: base URL from providerDomain(), common headers and
 * query parameters on every request, TLS from SslUtils, gson bodies and RxJava2 return types.
 * Answers come as {code, msg, data}: a code other than successResponseCode fails the call with a
 * ResponseException, otherwise the service method gets data (a string data is handed to
 * transformDecryption first). Pure requests (?pure=1, the parameter itself is not sent) and
 * streaming APIs go out and come back untouched.
 */
class RemoteServiceFactory private constructor() {

    /** A failed answer: the server's code and message. */
    class ResponseException(val code: Int, message: String?) : IOException(message)

    /**
     * One client per config, found through the config's equals and hashCode.
     */
    private val clients = HashMap<RemoteConfig, OkHttpClient>()
    /**
     * The first client creates this cache and every later one reuses it, so all configs write into
     * the same 10 MiB store.
     */
    private var httpCache: Cache? = null

    fun <T> createService(context: Context, clazz: Class<T>, config: RemoteConfig): T {
        var domain = config.providerDomain()
        if (!domain.endsWith("/")) {
            domain += "/"
        }
        return Retrofit.Builder()
            .baseUrl(domain)
            .client(client(context, config))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(clazz)
    }

    /**
     * Synchronized because the map and the lazily made cache are shared by all threads that create
     * services. Without it, two threads could build two clients or two caches for the same
     * directory.
     */
    @Synchronized
    private fun client(context: Context, config: RemoteConfig): OkHttpClient {
        return clients.getOrPut(config) {
            val ssl = SslUtils.createSslSettings()
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cache(httpCache ?: Cache(File(context.applicationContext.cacheDir, "http"), CACHE_SIZE).also { httpCache = it })
                .sslSocketFactory(ssl.socketFactory!!, ssl.trustManager!!)
                .hostnameVerifier(SslUtils.hostnameVerifier)
                .addInterceptor(ConfigInterceptor(config))
                .build()
        }
    }

    private class ConfigInterceptor(private val config: RemoteConfig) : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val url = request.url
            // A pure request skips the common parameters, the headers and the unwrapping. Only the
            // marker is stripped, so "/a?pure=1&x=2" goes out as "/a?x=2".
            if (config.isPureRequest(url)) {
                val pureUrl = url.newBuilder().removeAllQueryParameters(RemoteConfig.PARAM_PURE).build()
                return chain.proceed(request.newBuilder().url(pureUrl).build())
            }
            val urlBuilder = url.newBuilder()
            for ((key, value) in config.provideCommonQueryParams()) {
                // A parameter the request already has keeps its own value.
                if (url.queryParameter(key) == null) {
                    urlBuilder.addQueryParameter(key, value)
                }
            }
            val builder = request.newBuilder().url(urlBuilder.build())
            for ((key, value) in config.provideCommonHeaders()) {
                // header() replaces a header of the same name, so the config's value wins over one
                // the service method set.
                builder.header(key, value)
            }
            val response = chain.proceed(builder.build())
            // Matches by suffix of the original encoded path, so an entry "chat/stream" also
            // covers "/v1/chat/stream". A null list means no API streams.
            val streaming = config.getStreamingApis()?.any { url.encodedPath.endsWith(it) } == true
            // HTTP errors pass through unchanged, so RxJava reports them as Retrofit HTTP errors,
            // not ResponseException.
            if (streaming || !response.isSuccessful) {
                return response
            }
            return unwrap(response)
        }

        private fun unwrap(response: Response): Response {
            val body = response.body ?: return response
            // string() reads and closes the body, so a new body must be attached below.
            val text = body.string()
            val root: JsonObject = try {
                JsonParser.parseString(text).asJsonObject
            } catch (e: Exception) {
                // An answer that is not a JSON object, such as an HTML page or a bare array, fails
                // as code -1.
                throw ResponseException(-1, "invalid response")
            }
            // A missing code counts as -1. With successResponseCode 0,
            // {"code":401,"msg":"expired"} throws ResponseException(401, "expired").
            val code = if (root.has("code")) root.get("code").asInt else -1
            if (code != config.successResponseCode) {
                // msg is tried before message, and only primitive values count. If neither is
                // present, the message is null.
                val msg = listOf("msg", "message").firstNotNullOfOrNull { key ->
                    root.get(key)?.takeIf { it.isJsonPrimitive }?.asString
                }
                throw ResponseException(code, msg)
            }
            val data = decrypt(root.get("data"))
            // Missing or null data becomes an empty object. A number data such as 5 is passed on
            // as "5".
            val json = if (data == null || data.isJsonNull) "{}" else data.toString()
            return response.newBuilder()
                .body(json.toResponseBody("application/json; charset=utf-8".toMediaTypeOrNull()))
                .build()
        }

        // A string data is an encrypted payload when it decrypts to JSON; otherwise it stays a string.
        private fun decrypt(data: JsonElement?): JsonElement? {
            if (data == null || !data.isJsonPrimitive || !data.asJsonPrimitive.isString) {
                return data
            }
            return try {
                val plain = JsonParser.parseString(config.transformDecryption(data.asString))
                // Example: if "x9f" decrypts to "[1,2]", data becomes that array. If it decrypts
                // to "hello" or transformDecryption throws, "x9f" is kept.
                if (plain.isJsonObject || plain.isJsonArray) plain else data
            } catch (e: Exception) {
                data
            }
        }
    }

    companion object {
        private const val CACHE_SIZE = 10L * 1024 * 1024

        @JvmStatic
        val instance: RemoteServiceFactory by lazy { RemoteServiceFactory() }

        @JvmStatic
        fun <T> create(context: Context, clazz: Class<T>, config: RemoteConfig): T {
            return instance.createService(context, clazz, config)
        }
    }
}
