package com.elbevex.autenticator.core

import com.elbevex.autenticator.data.remote.ApiLoggingInterceptor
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
        return ApiLoggingInterceptor.maskPhone(number)
    }
}
