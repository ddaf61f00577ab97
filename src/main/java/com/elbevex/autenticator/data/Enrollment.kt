package com.elbevex.autenticator.data

/**
 * An enrollment record. The name, department and designation fields and the
 * number-from-hint flag are optional and default to empty / false.
 */
data class Enrollment(
    val employeeCode: String,
    val mobileNumber: String,
    val simSlot: Int,
    val simSubscriptionId: Int,
    val simCarrier: String,
    val otpAuthUri: String,
    val algorithm: String,
    val digits: Int,
    val period: Int,
    val enrolledAt: String,
    val empName: String = "",
    val deptName: String = "",
    val desgName: String = "",
    val numberFromHint: Boolean = false
)
