/*
 * Gson-mapped server clock reading, as epoch milliseconds and a UTC string; either may be null.
 */
package com.elbevex.autenticator.data.remote

import com.google.gson.annotations.SerializedName

data class ServerTimeResponse(
    @SerializedName("UnixMilliseconds") val unixMilliseconds: Long?,
    @SerializedName("Utc") val utc: String?
)
