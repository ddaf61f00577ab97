package com.elbevex.autenticator.data.remote

import com.google.gson.annotations.SerializedName

/** Error body: {"message": "..."} or {"Message": "..."}. */
data class ApiError(@SerializedName(value = "message", alternate = ["Message"]) val message: String?)
