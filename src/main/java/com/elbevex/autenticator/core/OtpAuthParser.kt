package com.elbevex.autenticator.core

import java.net.URLDecoder
import java.util.Locale

/**
 * "otpauth://totp/" provisioning-URI parser. Conventions when a field is missing:
 *  - issuer:    the `issuer` query param wins; otherwise the label's
 *               "issuer:" prefix; otherwise "Account".
 *  - userCode:  everything after the label's ":" (the whole label if none).
 *  - algorithm: query `algorithm`, defaulting to "SHA1".
 *  - digits:    query `digits`, 6–8; anything else falls back to 6.
 *  - period:    query `period`, 10–300; anything else falls back to 30.
 *  - secret:    null when absent or not a valid secret.
 */
object OtpAuthParser {

    private const val PREFIX = "otpauth://"

    data class OtpAuth(
        val issuer: String,
        val userCode: String,
        val algorithm: String,
        val digits: Int,
        val period: Int,
        val secret: String? = null,
    )

    /** Returns null when [raw] is not a recognisable otpauth TOTP URI. */
    fun parse(raw: String?): OtpAuth? {
        val input = raw?.trim() ?: return null
        if (!input.startsWith(PREFIX, ignoreCase = true)) return null

        val rest = input.substring(PREFIX.length)
        // authority (totp/…) is everything before the first '/'
        if (!rest.substringBefore('/', "").equals("totp", ignoreCase = true)) return null

        val path = rest.substringAfter('/')
        /**
         * The label is decoded before it is split, so an encoded "%3A" also counts as the issuer
         * separator.
         */
        val label = decode(path.substringBefore('?')).trim()
        val queryString = path.substringAfter('?', "")

        /**
         * Pairs without '=' are dropped. Keys are lowercased, so "Issuer" matches, and a repeated
         * key keeps its last value.
         */
        val params = queryString.split('&')
            .filter { it.contains('=') }
            .associate { pair ->
                decode(pair.substringBefore('=')).lowercase() to decode(pair.substringAfter('=', ""))
            }

        if (label.isEmpty()) return null

        /**
         * With no ':' this is the whole label. For example, "ACME:alice" gives userCode "alice"
         * and issuer "ACME".
         */
        val labelUserCode = label.substringAfter(':').trim()
        if (labelUserCode.isEmpty()) return null

        val issuer = params["issuer"]?.trim()?.ifEmpty { null }
            ?: label.substringBefore(':', "").trim().ifEmpty { null }
            ?: "Account"

        return OtpAuth(
            issuer = issuer,
            userCode = labelUserCode,
            algorithm = params["algorithm"]?.uppercase()?.ifBlank { null } ?: "SHA1",
            digits = params["digits"]?.toIntOrNull()?.takeIf { it in 6..8 } ?: 6,
            period = params["period"]?.toIntOrNull()?.takeIf { it in 10..300 } ?: 30,
            secret = params["secret"]?.replace(" ", "")?.uppercase()
                ?.takeIf { Totp.isValidSecret(it) },
        )
    }

    /**
     * Malformed percent escapes leave the text undecoded. Note that '+' decodes to a space.
     */
    private fun decode(value: String): String = try {
        URLDecoder.decode(value, "UTF-8")
    } catch (_: IllegalArgumentException) {
        value
    }
}
