package com.elbevex.autenticator.data

/**
 * A TOTP/HOTP account held inside the authenticator.
 */
data class AuthAccount(
    val id: String,
    /** Display label shown in the list. */
    val name: String,
    /** Secondary line shown under the name. */
    val account: String,
    /** Organisation that issued the account. */
    val issuer: String,
    val color: Long,
    /** Short glyph shown in the tile. */
    val initial: String,
    val addedOn: String,
    /** Free-text provenance of the account. */
    val addedVia: String,
    val digits: Int = 6,
    /** Step for TOTP (seconds) or the counter window for HOTP. */
    val periodSeconds: Int = 30,
    /** The login ID shown for the account; defaults to [account]. */
    val userCode: String = account,
    /** SHA1 / SHA256 / SHA512. */
    val algorithm: String = "SHA1",
    /** User designated this account as their primary authenticator. */
    val primary: Boolean = false,
    /** "TOTP" or "HOTP". */
    val type: String = TYPE_TOTP,
    val manual: Boolean = false,
) {
    /** True for counter-based accounts; the type comparison ignores case. */
    val isHotp: Boolean get() = type.equals(TYPE_HOTP, ignoreCase = true)

    /**
     * Type is kept as a plain string, so any value is accepted. isHotp ignores case, so "hotp"
     * counts as HOTP; any other value, blank included, leaves isHotp false.
     */
    companion object {
        const val TYPE_TOTP = "TOTP"
        const val TYPE_HOTP = "HOTP"
    }
}
