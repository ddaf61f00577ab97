/*
 * Converts bytes to and from Base32 text by streaming bits through an int buffer: five bits per
 * character when encoding, eight bits per byte when decoding.
 */
package com.elbevex.autenticator.core

/** RFC 4648 Base32 encode/decode (uppercase, no padding on encode). */
object Base32 {
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

    /** Base32-encode raw bytes (no padding). */
    fun encode(data: ByteArray): String {
        val sb = StringBuilder()
        var buffer = 0
        var bitsLeft = 0
        for (b in data) {
            buffer = (buffer shl 8) or (b.toInt() and 0xFF)
            bitsLeft += 8
            while (bitsLeft >= 5) {
                sb.append(ALPHABET[(buffer shr (bitsLeft - 5)) and 31])
                bitsLeft -= 5
            }
            // Keeps only the unconsumed low bits so the buffer never grows past 12 bits.
            buffer = buffer and ((1 shl bitsLeft) - 1)
        }
        // Pads leftover bits with zeros: one byte yields two characters, the second holding its
        // last three bits.
        if (bitsLeft > 0) sb.append(ALPHABET[(buffer shl (5 - bitsLeft)) and 31])
        return sb.toString()
    }

    fun decode(input: String): ByteArray {
        val clean = input.replace(" ", "").replace("-", "")
            .trimEnd('=').uppercase()
        // Floor of bits over eight: two characters give ten bits, so one byte, and the two spare
        // bits are dropped.
        val out = ByteArray(clean.length * 5 / 8)
        var buffer = 0
        var bitsLeft = 0
        var idx = 0
        for (c in clean) {
            val v = ALPHABET.indexOf(c)
            require(v >= 0) { "Invalid Base32 character." }
            buffer = (buffer shl 5) or v
            bitsLeft += 5
            if (bitsLeft >= 8) {
                out[idx++] = (buffer shr (bitsLeft - 8)).toByte()
                bitsLeft -= 8
                buffer = buffer and ((1 shl bitsLeft) - 1)
            }
        }
        return out
    }
}
