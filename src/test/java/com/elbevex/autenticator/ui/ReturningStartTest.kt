/*
 * Walks a returning user's start through SplashActivity, HomeActivity and SessionExpiredActivity
 * on Robolectric, with SIMs, network and server set through TestHost. The enrol helper enrols
 * against the server and saves the result, as a new process would find it. Each test then launches
 * Splash and follows the intents it starts. The cases are a refresh that restores the secret and
 * syncs the clock, a mismatched or swapped SIM that revokes the enrolment, offline starts, and a
 * SIM change noticed while Home is open.
 */
package com.elbevex.autenticator.ui

import android.content.Intent
import android.widget.TextView
import com.elbevex.autenticator.R
import com.elbevex.autenticator.TestHost
import com.elbevex.autenticator.core.DeviceSimReader
import com.elbevex.autenticator.core.TimeSync
import com.elbevex.autenticator.data.AppPrefs
import com.elbevex.autenticator.data.Employee
import com.elbevex.autenticator.data.ServiceLocator
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.data.remote.ApiResult
import com.elbevex.autenticator.ui.home.HomeActivity
import com.elbevex.autenticator.ui.onboarding.SessionExpiredActivity
import com.elbevex.autenticator.ui.onboarding.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ReturningStartTest {
    @Before fun setUp() {
        TestHost.resetProcessState()
        TestHost.startServer()
        TestHost.setOnline(true)
    }

    @Test
    fun returningStartChecksSimRefreshesEnrolmentSyncsClockAndOpensHome() {
        // One SIM slot, slot 0, reporting the enrolled number.
        TestHost.setSims(1, 0 to "9876500011")
        enrol("NW1001", "9876500011")
        AppPrefs.saveEnrollment(AppPrefs.getEnrollment()!!, null)   // the refresh brings the secret back

        // Splash must refresh the enrolment to get the secret back before opening Home.
        val next = splashNext()
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertNotNull(AppPrefs.getSecret())
        // The same start also synced the clock with the server.
        assertTrue(TimeSync.isSynced)
        val home = TestHost.launch(HomeActivity::class.java, next).setup().get()
        assertEquals("Asha Verma", home.findViewById<TextView>(R.id.tv_name).text)
        // The code shows as two groups of three digits.
        assertTrue(home.findViewById<TextView>(R.id.tv_code).text.matches(Regex("\\d{3} \\d{3}")))
    }

    @Test
    fun returningStartBranches() {
        TestHost.setSims(1, 0 to null)   // a SIM that hides its number passes on its identity
        enrol("NW1001", "9876500011")
        // Only the stored mobile changes, so the server refuses the refresh. Its message becomes
        // the lead of a SIM-changed screen, and the enrolment is wiped.
        AppPrefs.saveEnrollment(AppPrefs.getEnrollment()!!.copy(mobileNumber = "9000000099"), AppPrefs.getSecret())
        val expired = expiredScreen(splashNext())
        assertEquals(TestHost.app.getString(R.string.sim_changed_title), expired.first)
        assertTrue(expired.second.startsWith("The mobile number does not match"))
        assertNull(AppPrefs.getEnrollment())

        // Offline but with a saved secret, Splash goes straight to Home.
        enrol("NW1001", "9876500011")
        TestHost.setOnline(false)
        assertEquals(HomeActivity::class.java.name, splashNext().component!!.className)

        // Offline and without a secret, Splash cannot continue and shows a retry dialog instead of
        // starting a screen.
        AppPrefs.saveEnrollment(AppPrefs.getEnrollment()!!, null)
        TestHost.launch(SplashActivity::class.java).setup()
        TestHost.idleUntil(what = "retry dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(TestHost.app.getString(R.string.no_internet_title),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title).text)

        // Still offline, a different SIM setup is caught on the phone and ends the session with
        // the generic SIM-changed lead.
        TestHost.setSims(2, 1 to null)   // another SIM, in the other slot
        assertEquals(TestHost.app.getString(R.string.sim_changed_lead), expiredScreen(splashNext()).second)
        assertNull(AppPrefs.getEnrollment())
    }

    @Test
    fun simSwapInHomeRevokesDeviceAndShowsExpired() {
        TestHost.setSims(1, 0 to "9876500011")
        enrol("NW1001", "9876500011")
        // Home is opened from the intent Splash started.
        var home = TestHost.launch(HomeActivity::class.java, splashNext()).setup()
        TestHost.setSims(2, 1 to "9876500011")   // subscription change: the enrolled SIM is gone
        // Home notices the change on its own, starts the expired screen, finishes and clears the
        // enrolment.
        assertEquals(TestHost.app.getString(R.string.sim_changed_lead), expiredScreen(next(home.get())).second)
        assertTrue(home.get().isFinishing)
        assertNull(AppPrefs.getEnrollment())

        TestHost.setSims(1, 0 to "9876500011")
        enrol("NW1001", "9876500011")
        home = TestHost.launch(HomeActivity::class.java, splashNext()).setup()
        Thread.sleep(500); TestHost.idle()   // the SIM check that opening Home started ends first
        while (shadowOf(home.get()).nextStartedActivity != null) Unit   // only what the resume opens counts
        // Stopping before the number changes lets the restart and resume run a fresh check.
        home.pause().stop()
        TestHost.setSims(1, 0 to "9123400022")   // same SIM slot, another number
        home.restart().start().resume()
        // The resume and the re-registered SIM listener both check; the expired screen is among what they open.
        var expired: Intent? = null
        // Drains started intents until the expired screen turns up, since other screens may be
        // started first.
        TestHost.idleUntil(what = "expired screen") {
            generateSequence { shadowOf(home.get()).nextStartedActivity }
                .firstOrNull { it.component!!.className == SessionExpiredActivity::class.java.name }?.also { expired = it } != null
        }
        assertEquals(TestHost.app.getString(R.string.sim_changed_lead), expiredScreen(expired!!).second)
        // Both the in-memory verification flag and the saved enrolment are cleared.
        assertTrue(!SessionStore.deviceVerified && AppPrefs.getEnrollment() == null)
    }

    /** Enrols on the stand-in and saves it as Register does (SessionStore.persistEnrollment); a new process follows. */
    private fun enrol(code: String, mobile: String) = runBlocking {
        // Takes the first non-empty slot. The cast fails the test if the reader returns another
        // Result.
        val sim = (DeviceSimReader(TestHost.app).read() as DeviceSimReader.Result.Sims).sims.first { !it.isEmptySlot }
        // persistEnrollment saves from these session fields, so all must be set before it runs.
        SessionStore.employee = Employee.forCode(code)
        SessionStore.sims = listOf(sim)
        SessionStore.selectedSlot = sim.slot
        SessionStore.pendingMobile = mobile
        SessionStore.pendingEnroll = (ServiceLocator.totpRepository.enroll(code, mobile) as ApiResult.Success).data
        assertTrue(SessionStore.persistEnrollment())
        TestHost.resetProcessState()
    }

    /**
     * Launches Splash and returns the first intent it starts.
     */
    private fun splashNext(): Intent = next(TestHost.launch(SplashActivity::class.java).setup().get())

    private fun next(activity: android.app.Activity): Intent {
        var next: Intent? = null
        // Idles until the activity starts something and captures that intent.
        TestHost.idleUntil(what = "next screen") { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** Opens the expired screen from [intent]; its title and lead. */
    private fun expiredScreen(intent: Intent): Pair<CharSequence, String> {
        assertEquals(SessionExpiredActivity::class.java.name, intent.component!!.className)
        val screen = TestHost.launch(SessionExpiredActivity::class.java, intent).setup().get()
        return screen.findViewById<TextView>(R.id.tv_title).text to screen.findViewById<TextView>(R.id.tv_lead).text.toString()
    }
}
