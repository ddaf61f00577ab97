package com.elbevex.autenticator.data

/** The signed-in employee. [photoBase64] is optional. */
data class Employee(
    val name: String,
    val code: String,
    val department: String,
    val registeredMobile: String,
    val designation: String = "",
    val location: String = "",
    val email: String = "",
    val active: Boolean = true,
    val photoBase64: String? = null,
    val lastLoginAt: String? = null,
    val logoutAt: String? = null,
) {
    /**
     * Runs of spaces leave empty pieces that are filtered out, so "Asha  Devi Rao" gives "AD". A
     * blank name gives an empty string.
     */
    val initials: String
        get() = name.split(" ").filter { it.isNotBlank() }.take(2)
            .joinToString("") { it.first().uppercase() }
    /**
     * Returns the whole name when it has no space, and an empty string when the name starts with a
     * space.
     */
    val firstName: String get() = name.substringBefore(" ")

    companion object {
        const val DEFAULT_NAME = "Employee"

        /** Minimal identity from just an employee code and an optional mobile number. */
        fun forCode(code: String, mobile: String = "") =
            Employee(name = DEFAULT_NAME, code = code, department = "", registeredMobile = mobile)

        /** Identity built from an enrollment; a blank name falls back to [DEFAULT_NAME]. */
        fun fromEnrollment(e: Enrollment) = Employee(
            name = e.empName.ifBlank { DEFAULT_NAME },
            code = e.employeeCode,
            department = e.deptName,
            registeredMobile = e.mobileNumber,
            designation = e.desgName,
        )
    }
}
