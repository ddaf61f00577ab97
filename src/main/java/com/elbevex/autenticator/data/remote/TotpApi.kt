/*
 * Retrofit declarations for the TOTP service, to enroll an employee, fetch a user's current code
 * and read the server time. Each call returns a Response, so a non-2xx status comes back as a
 * value, not an exception.
 */
package com.elbevex.autenticator.data.remote

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TotpApi {

    /**
     * Both identifiers are sent as query parameters, not in the POST body.
     */
    @POST("api/Totp/Enroll")
    suspend fun enroll(
        @Query("employeeCode") employeeCode: String,
        @Query("mobileNumber") mobileNumber: String
    ): Response<EnrollResponse>

    @GET("api/Totp/CurrentCode")
    suspend fun currentCode(@Query("userCode") userCode: String): Response<CurrentCodeResponse>

    @GET("api/Totp/ServerTime")
    suspend fun serverTime(): Response<ServerTimeResponse>
}
