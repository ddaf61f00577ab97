package com.elbevex.autenticator.core

import timber.log.Timber

/**
 * Registro de la lectura de SIM y de la verificación, bajo una sola etiqueta.
 * Los números de teléfono se escriben siempre enmascarados con [mask].
 */
object SimLog {

    private const val TAG = "MungiSim"

    fun d(message: String) = Timber.tag(TAG).d(message)

    fun w(message: String) = Timber.tag(TAG).w(message)

    fun w(message: String, throwable: Throwable) = Timber.tag(TAG).w(throwable, message)

    /** "919700012345" → "91••••••••45"; null / vacío se escriben como tales. */
    fun mask(number: String?): String {
        if (number == null) return "null"
        if (number.isBlank()) return "<blank>"
        // Same rule as ApiLoggingInterceptor.maskPhone: digits only, short values fully masked.
        val digits = number.filter { it.isDigit() }
        return if (digits.length < 6) "••••••••"
        else digits.take(2) + "•".repeat(digits.length - 4) + digits.takeLast(2)
    }
}
