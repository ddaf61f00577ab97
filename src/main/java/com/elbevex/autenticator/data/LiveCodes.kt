package com.elbevex.autenticator.data

import com.elbevex.autenticator.core.Hotp
import com.elbevex.autenticator.core.TimeSync
import com.elbevex.autenticator.core.Totp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The source of the code shown for an account. Observers watch [version],
 * which [invalidate] bumps. When the phone holds no secret the source is
 * [Source.NONE] and the code is null.
 */
object LiveCodes {

    enum class Source { PHONE, NONE }

    data class Display(
        val code: String?,
        val secondsLeft: Int,
        val period: Int,
        val digits: Int,
        val source: Source
    ) {
        /**
         * Fraction of the period still left: 12 seconds of 30 gives 0.4. HOTP displays carry
         * period 0, so they always show 0.
         */
        val progress: Float get() = if (period <= 0) 0f else secondsLeft / period.toFloat()
    }

    // Incremented by invalidate() to signal that codes should be recomputed.
    private val _version = MutableStateFlow(0)
    val version: StateFlow<Int> = _version.asStateFlow()

    fun display(account: AuthAccount, atMillis: Long = TimeSync.nowMillis()): Display {
        // HOTP is handled before the period coercion, so its display keeps period 0.
        if (account.isHotp) return hotpDisplay(account)
        // A period of zero or less becomes 1, so Totp and the countdown always get a positive
        // step.
        val period = account.periodSeconds.coerceAtLeast(1)
        val secret = AppPrefs.accountSecret(account.id)
            ?: return Display(null, 0, period, account.digits, Source.NONE)
        // Any failure while computing the code yields a null code with Source.NONE instead of an
        // exception.
        val code = runCatching {
            Totp.code(secret, atMillis, period, account.digits, Totp.Algorithm.of(account.algorithm))
        }.getOrNull() ?: return Display(null, 0, period, account.digits, Source.NONE)
        return Display(code, Totp.secondsRemaining(atMillis, period), period, account.digits, Source.PHONE)
    }

    /** Forces the codes to recompute by bumping [version]. */
    fun invalidate() {
        _version.value = _version.value + 1
    }

    private fun hotpDisplay(account: AuthAccount): Display {
        val secret = AppPrefs.accountSecret(account.id)
            ?: return Display(null, 0, 0, account.digits, Source.NONE)
        val code = runCatching {
            Hotp.code(secret, AppPrefs.hotpCounter(account.id), account.digits, Totp.Algorithm.of(account.algorithm))
        }.getOrNull()
        // HOTP is counter-based: no countdown, so secondsLeft and period stay 0.
        return Display(code, 0, 0, account.digits, if (code == null) Source.NONE else Source.PHONE)
    }

    /** Advances an HOTP counter and refreshes the code. */
    fun nextHotp(account: AuthAccount) {
        if (!account.isHotp) return
        AppPrefs.setHotpCounter(account.id, AppPrefs.hotpCounter(account.id) + 1)
        // Bumped after the counter is saved, so observers recompute with the new value.
        invalidate()
    }
}
