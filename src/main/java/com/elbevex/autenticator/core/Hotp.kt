package com.elbevex.autenticator.core

/**
 * HMAC-based One-Time Password — RFC 4226.
 */
object Hotp {

    /** The [digits]-digit code for [counter] of the account whose secret is [secretBase32]. */
    fun code(
        secretBase32: String,
        counter: Long,
        digits: Int = 6,
        algorithm: Totp.Algorithm = Totp.Algorithm.SHA1,
    ): String = Totp.codeForStep(Base32.decode(secretBase32), counter, digits, algorithm)
}
