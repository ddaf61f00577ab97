package com.elbevex.autenticator.core

/** Phone-number helpers: comparison + masking + display. */
object PhoneUtils {

    /** Digits only. */
    fun digits(number: String): String = number.filter { it.isDigit() }

    /** Last 10 digits — the comparison key for Indian numbers. */
    fun national(number: String): String = digits(number).takeLast(10)

    /** True only when both numbers resolve to the same 10-digit national form. */
    fun matches(a: String?, b: String?): Boolean {
        if (a.isNullOrBlank() || b.isNullOrBlank()) return false
        // For example, "+91 98765 43210" and "098765-43210" both become "9876543210".
        val na = national(a)
        // Checking one length is enough, because equal strings have equal length.
        return na.length == 10 && na == national(b)
    }

    /** "+91 XX••• ••XXX" style mask showing the first two and last three digits. */
    fun mask(number: String?): String {
        if (number.isNullOrBlank()) return "Not available"
        val n = national(number)
        // Numbers shorter than 10 digits are hidden completely.
        if (n.length < 10) return "••••••"
        return "+91 ${n.take(2)}••• ••${n.takeLast(3)}"
    }

    /** "+91 XXXXX XXXXX" display form. */
    fun pretty(number: String?): String {
        if (number.isNullOrBlank()) return "—"
        val n = national(number)
        // Numbers shorter than 10 digits are shown exactly as given.
        if (n.length < 10) return number
        return "+91 ${n.take(5)} ${n.takeLast(5)}"
    }
}
