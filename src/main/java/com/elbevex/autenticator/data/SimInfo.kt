package com.elbevex.autenticator.data

/** A SIM slot with its carrier and phone number (may be null). */
data class SimInfo(
    val slot: Int,
    val carrier: String,
    val phoneNumber: String?,
    val isEsim: Boolean = false,
    val subscriptionId: Int = -1,
    /** True when the slot has no SIM in it. */
    val isEmptySlot: Boolean = false,
    /** True when the phone number came from a hint rather than from the SIM. */
    val numberFromHint: Boolean = false,
) {
    /**
     * Example: slot 1 on carrier "Acme" gives "SIM 1 · Acme". The phone number is never part of
     * the label.
     */
    val label: String
        get() = "SIM $slot · $carrier"
}
