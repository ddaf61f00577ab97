package com.elbevex.autenticator.core

import com.elbevex.autenticator.data.SimInfo

/** Shared SIM-selection policy. */
object NumberVerifier {

    /**
     * Among real (non-empty-slot) SIMs, the first one exposing a phone number,
     * otherwise the first real SIM; null when there is none.
     */
    fun bestSim(all: List<SimInfo>): SimInfo? {
        // Empty slots are dropped first so they can never be chosen, not even as the fallback.
        val real = all.filter { !it.isEmptySlot }
        return real.firstOrNull { !it.phoneNumber.isNullOrBlank() } ?: real.firstOrNull()
    }
}
