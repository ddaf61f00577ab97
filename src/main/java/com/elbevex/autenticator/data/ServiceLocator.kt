package com.elbevex.autenticator.data

import android.content.Context
import com.elbevex.autenticator.data.remote.ApiClient
import com.elbevex.autenticator.data.remote.TotpRepository

/** Dependencias compartidas por toda la app. [init] se llama una vez, desde `MungiApp`. */
object ServiceLocator {

    /** El único repositorio del servidor TOTP. */
    lateinit var totpRepository: TotpRepository
        private set

    fun init(context: Context) {
        // The application context keeps this object from holding on to an Activity.
        val app = context.applicationContext
        ApiClient.init(app)
        totpRepository = TotpRepository(app)
    }
}
