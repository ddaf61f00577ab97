package com.elbevex.autenticator.data.remote

import android.content.Context
import com.google.gson.Gson
import com.elbevex.autenticator.core.NetworkMonitor
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import timber.log.Timber

/**
 * The only layer that talks to [TotpApi]. It owns:
 *  - the offline check via [NetworkMonitor],
 *  - execution off the main thread on [Dispatchers.IO],
 *  - friendly, non-technical message mapping.
 *
 * Every exit point returns an [ApiResult]; nothing but cancellation is thrown to the caller,
 * so the ViewModel only ever branches on a sealed type.
 */
class TotpRepository(
    private val context: Context,
    private val api: TotpApi = ApiClient.totpApi,
) {

    private val gson = Gson()

    /** Enrolment with the trimmed employee code and the mobile number. */
    suspend fun enroll(employeeCode: String, mobileNumber: String): ApiResult<EnrollResponse> =
        call { api.enroll(employeeCode.trim(), mobileNumber) }

    /** Current code for the trimmed user code. */
    suspend fun currentCode(userCode: String): ApiResult<CurrentCodeResponse> =
        call { api.currentCode(userCode.trim()) }

    /** Server time. */
    suspend fun serverTime(): ApiResult<ServerTimeResponse> =
        call { api.serverTime() }

    // -- core call wrapper -------------------------------------------------

    private suspend fun <T> call(block: suspend () -> Response<T>): ApiResult<T> {
        // Offline is reported without attempting the request or switching dispatcher.
        if (!NetworkMonitor.isOnline(context)) return ApiResult.NoInternet

        return withContext(Dispatchers.IO) {
            try {
                val response = block()
                val body = response.body()

                when {
                    // A 2xx with no body is not a success and falls through to Error carrying that
                    // status code.
                    response.isSuccessful && body != null -> ApiResult.Success(body)
                    response.code() == 403 -> ApiResult.Forbidden(errorMessage(response) ?: DEFAULT_403)
                    else -> ApiResult.Error(
                        message = errorMessage(response)
                            ?: "Server error (${response.code()}). Please try again.",
                        httpCode = response.code(),
                    )
                }
            } catch (e: IOException) {
                // Timeouts / DNS / socket failures land here — never expose technical detail to the user.
                Timber.w(e, "API call failed: %s", e.message)
                // Connectivity is checked again so a failure caused by losing the network shows as
                // NoInternet rather than as the server being unreachable.
                if (NetworkMonitor.isOnline(context)) {
                    ApiResult.Error(SERVER_UNREACHABLE)
                } else {
                    ApiResult.NoInternet
                }
            } catch (e: CancellationException) {
                // CancellationException is a RuntimeException subclass, so this branch must stay
                // ahead of the RuntimeException one; otherwise cancellation would be swallowed and
                // returned as an Error.
                throw e // let coroutine cancellation propagate untouched
            } catch (e: RuntimeException) {
                // Malformed JSON or an unexpected runtime failure must not crash the app.
                Timber.e(e, "API response could not be read")
                ApiResult.Error("The server response could not be read.")
            }
        }
    }

    private fun errorMessage(response: Response<*>): String? = try {
        // Reading errorBody consumes it, so each response is parsed here at most once. Non-JSON,
        // empty or blank messages yield null so callers use their default text.
        response.errorBody()?.string()?.let { gson.fromJson(it, ApiError::class.java)?.message }
            ?.takeIf { it.isNotBlank() }
    } catch (_: Exception) {
        null
    }

    companion object {
        const val DEFAULT_403 = "Mobile number could not be verified."
        const val SERVER_UNREACHABLE = "Couldn’t reach the server. Check your connection and try again."
    }
}
