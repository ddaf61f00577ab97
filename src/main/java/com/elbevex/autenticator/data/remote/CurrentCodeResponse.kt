/*
 * Gson-mapped JSON body of the current-code request; every field is nullable, so callers must
 * handle absent values.
 */
package com.elbevex.autenticator.data.remote

import com.google.gson.annotations.SerializedName

data class CurrentCodeResponse(
    @SerializedName("Code") val code: String?,
    @SerializedName("SecondsRemaining") val secondsRemaining: Int?,
    @SerializedName("Period") val period: Int?,
    @SerializedName("Digits") val digits: Int?
)
