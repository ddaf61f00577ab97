package com.elbevex.autenticator.data.remote

import android.content.Context
import com.elbevex.autenticator.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Cliente Retrofit del servidor TOTP de la empresa.
 *
 * La dirección base sale del recurso `api_base_url`; [init] debe llamarse antes del primer uso
 * de [totpApi].
 */
object ApiClient {

    private lateinit var baseUrl: String

    fun init(context: Context) {
        baseUrl = context.getString(R.string.api_base_url)
    }

    /** Se construye en el primer uso, con la dirección leída en [init]. */
    val totpApi: TotpApi by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(ApiLoggingInterceptor())
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TotpApi::class.java)
    }
}
