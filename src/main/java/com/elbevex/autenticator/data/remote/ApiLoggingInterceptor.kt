/*
 * Logs every OkHttp call through Timber as a numbered request entry and a matching response or
 * failure entry, masking sensitive values along the way. The intercept method builds the request
 * entry from maskedUrl, queryParams, masked header values and requestBody, then times
 * chain.proceed. It then peeks the response body and passes it through prettyMasked. Both body
 * paths share one rule set: mask walks the JSON tree and maskValue decides by key name. The atomic
 * counter and the pretty-printing Gson instance are shared by all calls.
 */
package com.elbevex.autenticator.data.remote

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

/**
 * Network logging through Timber: one request entry and one response entry per call.
 *
 * - method / URL / status / timing on every call
 * - query params, request headers and pretty JSON request body
 * - response body, JSON pretty-printed and length-capped
 * - network failures logged with elapsed time
 * - secrets (sensitive headers and keys, otpauth secrets) masked; phone numbers partially
 *   masked
 */
class ApiLoggingInterceptor : Interceptor {

    /**
     * HTML escaping is off, so characters such as = and & in logged URIs print as they are rather
     * than as unicode escapes.
     */
    private val gson: Gson = GsonBuilder()
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .create()
    /**
     * Shared by concurrent calls; incrementAndGet gives each call its own number, which tags both
     * of its log entries.
     */
    private val counter = AtomicInteger(0)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val n = counter.incrementAndGet()
        val url = request.url

        // ── request line + URL (secrets masked) ──
        val req = buildString {
            append("──▶ #$n ").append(request.method).append(' ').append(maskedUrl(url))
            queryParams(url)?.let { append("\nParams ").append(it) }
            // Header values are hidden when their name matches a sensitive key, so an
            // Authorization header logs as the mask.
            request.headers.names().takeIf { it.isNotEmpty() }?.let { names ->
                append("\nHeaders ").append(names.joinToString { h ->
                    "$h: ${if (isSensitive(h)) MASK else request.header(h)}"
                })
            }
            requestBody(request)?.let { append("\nBody ").append(it) }
        }
        Timber.tag(TAG).d(req)

        // ── execute, timing it ──
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            val ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
            Timber.tag(TAG).e(e, "✕ #$n ${request.method} ${maskedUrl(url)} failed after $ms ms: ${e.javaClass.simpleName}: ${e.message}")
            // The failure is only logged here; rethrowing keeps the caller's error handling
            // unchanged.
            throw e
        }
        val ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)

        // ── response line + body (peeked so it stays readable downstream) ──
        val body = try {
            // peekBody copies at most MAX_BODY_BYTES without consuming the body, so the caller can
            // still read the full response.
            response.peekBody(MAX_BODY_BYTES).string()
        } catch (e: IOException) {
            "<unreadable body: ${e.message}>"
        }
        val resp = buildString {
            // An empty reason phrase falls back to statusText; codes it does not list leave the
            // phrase empty.
            append("◀── #$n ").append(response.code).append(' ')
                .append(response.message.ifBlank { statusText(response.code) })
                .append(" · ").append(ms).append(" ms · ")
                .append(request.method).append(' ').append(url.encodedPath)
            if (body.isNotBlank()) append('\n').append(prettyMasked(body))
        }
        // Successful responses are logged at debug, all others at warn.
        if (response.isSuccessful) {
            Timber.tag(TAG).d(resp)
        } else {
            Timber.tag(TAG).w(resp)
        }
        return response
    }

    private fun maskedUrl(url: HttpUrl): String {
        val builder = url.newBuilder()
        // A name given several times is logged once, because setQueryParameter replaces every
        // value with the masked first one.
        for (name in url.queryParameterNames) {
            val value = url.queryParameter(name) ?: continue
            builder.setQueryParameter(name, maskValue(name, value))
        }
        return builder.build().toString()
    }

    private fun queryParams(url: HttpUrl): String? {
        if (url.querySize == 0) return null
        val obj = JsonObject()
        for (name in url.queryParameterNames) {
            // A parameter with no value is logged as an empty string.
            val raw = url.queryParameter(name) ?: ""
            obj.addProperty(name, maskValue(name, raw))
        }
        return gson.toJson(obj)
    }

    private fun requestBody(request: Request): String? {
        val body = request.body ?: return null
        // An unknown length (-1) still goes on to be logged.
        if (body.contentLength() == 0L) return null
        val looksPrintable = body.contentType()?.subtype.orEmpty().let {
            it.contains("json") || it.contains("x-www-form-urlencoded") || it.contains("plain")
        }
        // Bodies of other types log only their size and type, for example a PNG upload.
        if (!looksPrintable) return "<${body.contentLength()} bytes ${body.contentType()}>"
        return try {
            // writeTo copies the body into a local buffer, and readUtf8 drains that buffer, so
            // each branch reads it only once.
            val buffer = okio.Buffer().also { body.writeTo(it) }
            // A form body is not JSON: its fields are read and masked as query params are.
            if (body.contentType()?.subtype.orEmpty().contains("x-www-form-urlencoded"))
                // The dummy URL lets HttpUrl decode the form fields, so "phone=919700012345" logs
                // as {"phone": "91••••••••45"}.
                queryParams("http://localhost/?${buffer.readUtf8()}".toHttpUrl())
            else prettyMasked(buffer.readUtf8())
        } catch (e: IOException) { "<unreadable body>" }
    }

    /** Pretty-print JSON (masking sensitive fields); pass non-JSON text through, capped. */
    private fun prettyMasked(text: String): String = try {
        // Text that fails to parse lands in the catch, so the MAX_LOG_CHARS cap applies only to
        // text that is not JSON.
        gson.toJson(mask(JsonParser.parseString(text)))
    } catch (e: Exception) {
        text.take(MAX_LOG_CHARS)
    }

    /**
     * Each object entry passes its own key down, and array elements inherit the enclosing key, so
     * every string in an array under "phones" is phone-masked. Only string primitives that have a
     * key are rewritten.
     */
    private fun mask(element: JsonElement, key: String? = null): JsonElement = when {
        element.isJsonObject -> JsonObject().also { out ->
            for ((k, v) in element.asJsonObject.entrySet()) out.add(k, mask(v, k))
        }
        element.isJsonArray -> JsonArray().also { out ->
            for (v in element.asJsonArray) out.add(mask(v, key))
        }
        element.isJsonPrimitive && key != null && element.asJsonPrimitive.isString ->
            JsonPrimitive(maskValue(key, element.asString))
        else -> element
    }

    /**
     * The order of checks matters: a key such as "secretUri" hits isSensitive first and is masked
     * whole.
     */
    private fun maskValue(key: String, value: String): String {
        val k = key.lowercase()
        return when {
            isSensitive(k) -> MASK
            // Only the value after "secret=" is replaced, so the rest of an otpauth URI stays
            // readable.
            k.contains("otpauth") || k.contains("uri") ->
                // hide the secret param inside the URI
                value.replace(SECRET_PARAM, "$1$MASK")
            k.contains("mobile") || k.contains("phone") -> maskPhone(value)
            else -> value
        }
    }

    /**
     * This is a substring test on the lowercased key, so "accessToken" and "X-Api-Key" both match.
     */
    private fun isSensitive(key: String): Boolean {
        val lowerKey = key.lowercase()
        return SENSITIVE_KEYS.any { lowerKey.contains(it) }
    }

    private fun statusText(code: Int): String = when (code) {
        200 -> "OK"; 201 -> "Created"; 204 -> "No Content"
        400 -> "Bad Request"; 401 -> "Unauthorized"; 403 -> "Forbidden"
        404 -> "Not Found"; 500 -> "Server Error"
        else -> ""
    }

    internal companion object {
        private const val TAG = "MungiApi"
        private const val MAX_BODY_BYTES = 256 * 1024L
        private const val MAX_LOG_CHARS = 8000
        private const val MASK = "••••••••"
        private val SENSITIVE_KEYS = listOf("secret", "token", "password", "authorization", "cookie", "apikey", "api-key")
        // secret=<value> inside query strings
        private val SECRET_PARAM = Regex("""(?i)(secret=)[^&]+""")

        /** "919700012345" → "91••••••••45"; short numbers fully masked. */
        internal fun maskPhone(value: String): String {
            // Formatting is dropped before counting: "+91 97000 12345" yields 12 digits, shown as
            // two digits, eight dots and two digits. Fewer than six digits returns the mask alone.
            val digits = value.filter { it.isDigit() }
            return if (digits.length < 6) MASK
            else digits.take(2) + "•".repeat(digits.length - 4) + digits.takeLast(2)
        }
    }
}
