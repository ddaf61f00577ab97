package com.elbevex.autenticator.core

import java.nio.ByteBuffer

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Generador TOTP (RFC 6238) en local, a partir de un secreto en base32.
 */
object Totp {

    /**
     * Código vigente para el instante dado.
     *
     * @param secretBase32 secreto `base32` plano.
     * @param utcMillis momento en milisegundos desde la época.
     */
    fun code(
        secretBase32: String,
        utcMillis: Long,
        period: Int = 30,
        digits: Int = 6,
        algorithm: Algorithm = Algorithm.SHA1,
    ): String {
        // floorDiv keeps negative times on earlier steps, and the Long multiply avoids Int
        // overflow. Example: 59_000 ms with period 30 is step 1.
        val step = Math.floorDiv(utcMillis, period * 1000L)
        return codeForStep(Base32.decode(secretBase32), step, digits, algorithm)
    }

    /** Segundos completos que le quedan al código vigente antes de cambiar. */
    fun secondsRemaining(utcMillis: Long, period: Int = 30): Int {
        // Example: 59_999 ms is second 59, which is 29 into its step, so 1 remains. The result
        // ranges from 1 to period and is never 0.
        val elapsedInStep = Math.floorMod(Math.floorDiv(utcMillis, 1000L), period.toLong()).toInt()
        return period - elapsedInStep
    }

    internal fun codeForStep(secret: ByteArray, step: Long, digits: Int, algorithm: Algorithm): String {
        val mac = Mac.getInstance(algorithm.macName)
        // Las claves HMAC son simétricas: `SecretKeySpec` sirve también para `HmacSHA512`.
        mac.init(SecretKeySpec(secret, algorithm.macName))

        // The step is encoded as an 8-byte big-endian counter.
        val hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array())

        // Truncación dinámica: desplazamiento en función del último nibble.
        val offset = hash[hash.size - 1].toInt() and 0x0F
        // Masking the top byte with 0x7F keeps the 31-bit value non-negative.
        val truncated =
            ((hash[offset].toInt() and 0x7F) shl 24) or
                ((hash[offset + 1].toInt() and 0xFF) shl 16) or
                ((hash[offset + 2].toInt() and 0xFF) shl 8) or
                (hash[offset + 3].toInt() and 0xFF)

        // The modulus is a Long so that ten digits don't overflow, and padStart restores leading
        // zeros.
        var modulus = 1L
        repeat(digits) { modulus *= 10 }
        return (truncated % modulus).toString().padStart(digits, '0')
    }

    /** `true` si el secreto no está vacío y se decodifica a algún byte. */
    fun isValidSecret(secretBase32: String?): Boolean {
        if (secretBase32.isNullOrBlank()) return false
        // An exception during decoding counts as invalid.
        return runCatching { Base32.decode(secretBase32).isNotEmpty() }.getOrDefault(false)
    }

    enum class Algorithm(val macName: String) {
        SHA1("HmacSHA1"),
        SHA256("HmacSHA256"),
        SHA512("HmacSHA512"),
        ;

        companion object {
            /** Resuelve el algoritmo por nombre. Un nombre desconocido o nulo cae a SHA1. */
            fun of(name: String?): Algorithm =
                when (name?.trim()?.uppercase()) {
                    "SHA256" -> SHA256
                    "SHA512" -> SHA512
                    else -> SHA1
                }
        }
    }
}
