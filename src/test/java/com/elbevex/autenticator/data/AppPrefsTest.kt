/*
 * Checks AppPrefs persistence on Robolectric. An enrolment and its secret must round-trip while no
 * stored preference holds the secret as plain text. A server refresh must merge only usable
 * fields. A new employee code must wipe the account list with its secrets and counters. Damaged or
 * older account JSON must still load. Each test starts from TestHost.resetProcessState.
 */
package com.elbevex.autenticator.data

import android.content.Context
import com.elbevex.autenticator.TestHost
import com.elbevex.autenticator.data.remote.EnrollResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppPrefsTest {
    @Before fun setUp() = TestHost.resetProcessState()

    private val secret = "JBFHX9CSUMMI2IFV"
    private val enrollment = Enrollment(
        employeeCode = "NW1001", mobileNumber = "9876500011", simSlot = 2, simSubscriptionId = 7,
        simCarrier = "Jio", otpAuthUri = "otpauth://totp/Northwind:NW1001", algorithm = "SHA1", digits = 6,
        period = 30, enrolledAt = "1 Jan 2025, 10:00", empName = "Asha Verma", deptName = "Finance",
        desgName = "Senior Accountant", numberFromHint = true,
    )
    /**
     * Reads the preferences file directly rather than through AppPrefs, so tests can inspect what
     * is stored or plant corrupt values.
     */
    private val file get() = TestHost.app.getSharedPreferences("mungi_authenticator", Context.MODE_PRIVATE)
    /**
     * Builds an account positionally; only the id varies.
     */
    private fun account(id: String) = AuthAccount(id, "Acme", "alice", "Acme", 0, "A", "today", "QR scan")

    @Test
    fun enrolmentRoundTripsWithTheSecretEncrypted() {
        assertNull(AppPrefs.getEnrollment())
        AppPrefs.saveEnrollment(enrollment, secret)
        assertEquals(enrollment, AppPrefs.getEnrollment())
        assertEquals(secret, AppPrefs.getSecret())
        // No stored value contains the secret as a substring, so the secret is kept only in a
        // transformed form.
        assertTrue(file.all.values.none { it.toString().contains(secret) })

        AppPrefs.saveAccountSecret("a1", secret)
        TestHost.resetProcessState() // in-memory secret cache cleared, as after a restart
        // With the cache dropped, the secret must come from the stored copy, not from memory.
        assertEquals(secret, AppPrefs.accountSecret("a1"))
        assertTrue(file.all.values.none { it.toString().contains(secret) })

        // A blank secret saves the enrolment without one, so getSecret reads null rather than a
        // blank string.
        AppPrefs.saveEnrollment(enrollment, " ")
        assertNull(AppPrefs.getSecret())
    }

    @Test
    fun refreshKeepsIdentityAndSecretAndTakesOnlyUsableServerFields() {
        AppPrefs.saveEnrollment(enrollment, secret)
        // A null secret keeps the stored one. A period of 0, a blank name and a null designation
        // are ignored, and the department is trimmed. The URI, algorithm and digits are taken as
        // given. The employee code, mobile, SIM and enrolment time stay as saved.
        AppPrefs.refreshEnrollment(
            EnrollResponse(secret = null, otpAuthUri = "otpauth://totp/N:NW1001?digits=8", algorithm = "SHA256",
                digits = 8, period = 0, empName = "  ", deptName = " Audit ", desgName = null)
        )
        assertEquals(
            enrollment.copy(otpAuthUri = "otpauth://totp/N:NW1001?digits=8", algorithm = "SHA256", digits = 8,
                deptName = "Audit"),
            AppPrefs.getEnrollment(),
        )
        assertEquals(secret, AppPrefs.getSecret())
        // A non-null secret replaces the stored one, and a period of 60 replaces 30.
        AppPrefs.refreshEnrollment(EnrollResponse("GEZDGNBV", null, null, null, 60))
        assertEquals("GEZDGNBV", AppPrefs.getSecret())
        assertEquals(60, AppPrefs.getEnrollment()!!.period)
    }

    @Test
    fun aNewOwnerClearsTheAccountListButTheSameOwnerKeepsIt() {
        AppPrefs.saveEnrollment(enrollment, secret)
        AppPrefs.saveAccounts(listOf(account("a1")))
        AppPrefs.saveAccountSecret("a1", secret)
        AppPrefs.setHotpCounter("a1", 5)

        // Changing only the SIM slot counts as the same owner, so the accounts survive.
        AppPrefs.saveEnrollment(enrollment.copy(simSlot = 1), secret)
        assertEquals(listOf("a1"), AppPrefs.loadAccounts().map { it.id })

        // A different employee code counts as a new owner. The list and each account secret are
        // deleted, and the HOTP counter reads back as 0.
        AppPrefs.saveEnrollment(enrollment.copy(employeeCode = "NW1002"), secret)
        assertEquals(emptyList<AuthAccount>(), AppPrefs.loadAccounts())
        assertNull(AppPrefs.accountSecret("a1"))
        assertEquals(0L, AppPrefs.hotpCounter("a1"))
    }

    @Test
    fun corruptAccountJsonReadsAsEmptyAndMissingFieldsGetDefaults() {
        // A truncated array and a lone object (not an array) both load as an empty list instead of
        // throwing.
        file.edit().putString("accounts_json", "[{\"id\":\"a1\",").commit()
        assertEquals(emptyList<AuthAccount>(), AppPrefs.loadAccounts())
        file.edit().putString("accounts_json", "{\"id\":\"a1\"}").commit()
        assertEquals(emptyList<AuthAccount>(), AppPrefs.loadAccounts())

        // an older list without userCode, algorithm and type
        file.edit().putString("accounts_json", "[{\"id\":\"a1\",\"name\":\"Acme\",\"account\":\"alice\"," +
            "\"issuer\":\"Acme\",\"color\":1,\"initial\":\"A\",\"addedOn\":\"x\",\"addedVia\":\"QR\"}]").commit()
        // Missing fields get defaults: userCode takes the account value, the algorithm is SHA1,
        // and the account is not HOTP.
        val a = AppPrefs.loadAccounts().single()
        assertEquals(listOf("alice", "SHA1", false), listOf(a.userCode, a.algorithm, a.isHotp))
    }
}
