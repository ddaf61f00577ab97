/*
 * Gson-mapped JSON body of the enroll request: the shared secret and its URI, the algorithm, digit
 * count and period for codes, and optional employee profile fields.
 */
package com.elbevex.autenticator.data.remote

import com.google.gson.annotations.SerializedName

data class EnrollResponse(
    @SerializedName("Secret") val secret: String?,
    @SerializedName("OtpAuthUri") val otpAuthUri: String?,
    @SerializedName("Algorithm") val algorithm: String?,
    @SerializedName("Digits") val digits: Int?,
    @SerializedName("Period") val period: Int?,
    // Employee profile fields; optional and null when absent.
    @SerializedName("EmpName") val empName: String? = null,
    @SerializedName("DeptName") val deptName: String? = null,
    @SerializedName("DesgName") val desgName: String? = null
)
