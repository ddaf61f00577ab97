/*
 * Checks VerifyViewModel's failing outcomes: each case seeds SessionStore as a verified device
 * with one SIM in slot 2, runs the model against the started server until it reports, and checks
 * that failure clears the verified flag and pending enrolment and mirrors the outcome into
 * SessionStore.
 */
package com.elbevex.autenticator.ui.onboarding

import com.elbevex.autenticator.TestHost
import com.elbevex.autenticator.data.Employee
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.data.SimInfo
import com.elbevex.autenticator.data.VerifyOutcome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VerifyViewModelTest {
    @Before fun setUp() {
        TestHost.resetProcessState()
        // Every case verifies against the server, so it is started for each test.
        TestHost.startServer()
    }

    /** Runs one verification as VerifyingActivity does, after an earlier success, and gives its outcome and message. */
    private fun verify(code: String, number: String?, selected: Boolean = true): Pair<VerifyOutcome, String?> {
        SessionStore.employee = Employee.forCode(code)
        SessionStore.sims = listOf(SimInfo(2, "Jio", number, subscriptionId = 5))
        SessionStore.selectedSlot = if (selected) 2 else null
        // Starting from verified lets the checks below show that a failed run clears the flag.
        SessionStore.deviceVerified = true
        val vm = VerifyViewModel()
        vm.start()
        TestHost.idleUntil(what = "outcome") { vm.outcome.value != null }
        assertFalse(SessionStore.deviceVerified)
        assertNull(SessionStore.pendingEnroll)
        assertEquals(vm.outcome.value, SessionStore.verifyOutcome)
        return vm.outcome.value!! to SessionStore.verifyMessage
    }

    @Test
    fun failedVerificationsEndWithTheirOutcomeAndLeaveTheDeviceUnverified() {
        TestHost.setOnline(true)
        assertEquals(VerifyOutcome.NumberUnavailable to null, verify("NW1001", null))
        // A number of a single space counts as unavailable, the same as null or no selected slot.
        assertEquals(VerifyOutcome.NumberUnavailable to null, verify("NW1001", " "))
        assertEquals(VerifyOutcome.NumberUnavailable to null, verify("NW1001", "9876500011", selected = false))
        assertEquals(
            VerifyOutcome.Mismatch to "The mobile number does not match the one registered for this employee.",
            verify("NW1001", "+91 91234 00022"),
        )
        // A blank employee code gives ServerError carrying the required-fields text as its
        // message.
        assertEquals(VerifyOutcome.ServerError to "employeeCode and mobileNumber are required.", verify(" ", "9876500011"))
        TestHost.setOnline(false)
        assertEquals(VerifyOutcome.NoInternet to null, verify("NW1001", "9876500011"))
    }
}
