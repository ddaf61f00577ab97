/*
 * Drives the onboarding screens end to end under Robolectric: a test launches an activity through
 * TestHost, clicks its views, and checks text, visibility, dialogs and the intent the screen
 * starts next. Screens share state through SessionStore and TestHost settings such as the SIM
 * list, online flag and server, so a test sets these before launching the screen that reads them.
 * signIn, loadedSimSelect and verifying replay the steps before a job, and follow consumes the
 * next started intent, checks its target and launches that activity with it.
 */
package com.elbevex.autenticator.ui.onboarding

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.elbevex.autenticator.R
import com.elbevex.autenticator.TestHost
import com.elbevex.autenticator.data.ServiceLocator
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.data.remote.ApiResult
import com.elbevex.autenticator.ui.home.HomeActivity
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Onboarding jobs 2–7 and 16 (JOBS.md), run as a new user runs them. */
@RunWith(RobolectricTestRunner::class)
class OnboardingJobsTest {
    /**
     * Every test resets first, because the tests write SessionStore fields and TestHost settings
     * that later screens read.
     */
    @Before fun setUp() = TestHost.resetProcessState()

    @Test
    fun signInChecksTheCodeThenOpensSimAccess() {
        val login = TestHost.launch(LoginActivity::class.java).setup().get()
        val til = login.findViewById<TextInputLayout>(R.id.til_employee)
        // Sign-in is the first step, so it shows neither a back button nor the step progress that
        // SIM access shows.
        assertEquals(View.GONE, login.findViewById<View>(R.id.btn_back).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.step_progress).visibility)
        login.findViewById<View>(R.id.btn_sign_in).performClick()
        assertEquals("Enter your employee code", til.error)
        login.findViewById<EditText>(R.id.et_employee).setText("a.b")
        login.findViewById<View>(R.id.btn_sign_in).performClick()
        // 'a.b' is three characters long but holds a dot, which the expected rule text does not
        // list.
        assertEquals("Use 3–20 letters, digits, _ or -", til.error)
        assertNull(shadowOf(login).nextStartedActivity)
        signIn("NW1001")
        // signIn has already checked that a valid code moves on to SIM access; this confirms the
        // code was stored as the current employee.
        assertEquals("NW1001", SessionStore.currentEmployee.code)
    }

    @Test
    fun simAccessAllowAsksBothPermissionsAndGrantedOpensSimSelection() {
        signIn("NW1001")
        val perm = TestHost.launch(SimPermissionActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, perm.findViewById<View>(R.id.btn_back).visibility)
        assertEquals(View.VISIBLE, perm.findViewById<View>(R.id.step_progress).visibility)
        perm.findViewById<View>(R.id.btn_allow).performClick()
        // lastRequestedPermission holds what the click asked for; Robolectric shows no system
        // prompt, so the test answers it itself below.
        val asked = shadowOf(perm).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS),
            asked.requestedPermissions.toList())
        // Granting before the callback makes the app's own permission checks agree with the
        // GRANTED results passed next.
        shadowOf(perm.application).grantPermissions(*asked.requestedPermissions)
        perm.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(2) { PackageManager.PERMISSION_GRANTED })
        assertEquals(SimSelectActivity::class.java.name, next(perm).component!!.className)
    }

    @Test
    fun simAccessDeniedOrNotNowEndsOnFailureScreenWhoseActionReasksOrOpensSettings() {
        signIn("NW1001")
        // Not now: the failure screen's action asks again in the app.
        val perm = TestHost.launch(SimPermissionActivity::class.java).setup().get()
        // Not now goes to the failure screen without a permission request being checked here.
        perm.findViewById<View>(R.id.btn_not_now).performClick()
        var failed = follow<VerifyFailedActivity>(perm)
        assertEquals("SIM access is off", failed.text(R.id.tv_title))
        failed.findViewById<View>(R.id.btn_otp).performClick()
        assertEquals(SimPermissionActivity::class.java.name, next(failed).component!!.className)
        // Denied with no rationale: blocked, so the action opens the app's settings.
        perm.findViewById<View>(R.id.btn_allow).performClick()
        val asked = shadowOf(perm).lastRequestedPermission
        // No permission is granted before these DENIED results, so the phone permissions stay off.
        perm.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(2) { PackageManager.PERMISSION_DENIED })
        failed = follow(perm)
        failed.findViewById<View>(R.id.btn_otp).performClick()
        val settings = next(failed)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + perm.packageName, settings.dataString)
    }

    @Test
    fun pickSimShowsRowsAndPreselectsTheSimWithANumber() {
        // setSims takes a slot count and index-to-number pairs; index 0 is shown as SIM 1, and an
        // index left out is an empty slot.
        TestHost.setSims(2, 0 to "+91 98765 00011")
        signIn("NW1001")
        val select = loadedSimSelect()
        val rows = select.findViewById<ViewGroup>(R.id.sim_list)
        assertEquals(2, rows.childCount)
        val sim1 = rows.getChildAt(0)
        // The row texts are chip, label, number and pill in that order; the number keeps its
        // country code, first two and last three digits, with the rest masked.
        assertEquals(listOf("1", "SIM 1 · Carrier 1", "+91 98••• ••011", "Number readable"), sim1.texts())
        assertTrue(sim1.findViewById<RadioButton>(R.id.sim_radio).isChecked)
        val empty = rows.getChildAt(1)
        assertEquals(listOf("2", "SIM 2 · Empty slot", "No SIM card in this slot", "No SIM"), empty.texts())
        // The empty slot cannot be picked and is dimmed to 0.6 alpha, within 0.01.
        assertFalse(empty.isEnabled)
        assertEquals(0.6f, empty.alpha, 0.01f)
        val verify = select.findViewById<TextView>(R.id.btn_verify)
        assertEquals("Verify this SIM", verify.text.toString())
        verify.performClick()
        assertEquals(VerifyingActivity::class.java.name, next(select).component!!.className)
    }

    @Test
    fun pickSimWithoutSimOrNumberGoesToNoSimOrTheHintUnavailableDialog() {
        signIn("NW1001")
        // The SIM list is not set after the reset, so with access granted the select screen finds
        // no SIM and starts the no-SIM screen by itself.
        shadowOf(TestHost.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        val select = TestHost.launch(SimSelectActivity::class.java).setup().get()
        // peek waits for that start without consuming the intent, leaving it for follow.
        TestHost.idleUntil(what = "no-SIM screen") { shadowOf(select).peekNextStartedActivity() != null }
        val noSim = follow<NoSimActivity>(select)
        noSim.findViewById<View>(R.id.btn_help).performClick()
        assertEquals("Contact administrator", dialog().text(R.id.title))
        dialog().findViewById<View>(R.id.btn_positive).performClick()
        noSim.findViewById<View>(R.id.btn_retry).performClick()
        assertEquals(SimSelectActivity::class.java.name, next(noSim).component!!.className)
        // A SIM without a readable number: Verify asks for the Phone Number Hint, absent here.
        TestHost.setSims(1, 0 to null)
        val noNumber = loadedSimSelect()
        val verify = noNumber.findViewById<TextView>(R.id.btn_verify)
        assertEquals("Detect number & verify", verify.text.toString())
        verify.performClick()
        TestHost.idleUntil(what = "hint dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Number not available", dialog().text(R.id.title))
        assertNull(shadowOf(noNumber).nextStartedActivity)
    }

    @Test
    fun verifyRunsTheStepsAndTheListedMobileOpensRegister() {
        val verifying = verifying("+91 98765 00011")
        val popup = awaitDialog()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(R.id.step1_done, R.id.step2_done, R.id.step3_done).map { verifying.findViewById<View>(it).visibility })
        assertEquals("Device verified", popup.text(R.id.title))
        assertTrue(popup.text(R.id.message).startsWith("Asha Verma, the number +91 98765 00011"))
        popup.findViewById<View>(R.id.btn_positive).performClick()
        assertEquals(RegisterActivity::class.java.name, next(verifying).component!!.className)
    }

    @Test
    fun verifyMismatchOrOfflineEndsOnTheFailureScreen() {
        // A number not on record gives the mismatch popup, whose button leads to the failure
        // screen.
        var verifying = verifying("+91 90000 12345")
        var popup = awaitDialog()
        assertEquals("Not verified", popup.text(R.id.title))
        assertTrue(popup.text(R.id.message).startsWith("The mobile number does not match"))
        popup.findViewById<View>(R.id.btn_positive).performClick()
        val mismatch = follow<VerifyFailedActivity>(verifying)
        assertEquals("SIM does not match", mismatch.text(R.id.tv_title))

        // Offline, a second verifying screen reuses the employee and SIM already held in
        // SessionStore from the first run.
        TestHost.setOnline(false)
        verifying = TestHost.launch(VerifyingActivity::class.java).setup().get()
        popup = awaitDialog()
        assertEquals("No internet connection", popup.text(R.id.title))
        popup.findViewById<View>(R.id.btn_positive).performClick()
        val offline = follow<VerifyFailedActivity>(verifying)
        assertEquals("Retry verification", offline.text(R.id.btn_otp))
        offline.findViewById<View>(R.id.btn_otp).performClick()
        // Retry reopens verifying, and the SIM picked earlier, slot 1, stays selected for it.
        assertEquals(VerifyingActivity::class.java.name, next(offline).component!!.className)
        assertEquals(1, SessionStore.selectedSim!!.slot)
    }

    @Test
    fun verificationFailedScreenFitsEachOutcome() {
        TestHost.setSims(1, 0 to "+91 98765 00011")
        signIn("NW1001")
        loadedSimSelect()
        // outcome, message -> title, lead start, card rows, actions, where the first action goes
        val cases = listOf(
            Triple(com.elbevex.autenticator.data.VerifyOutcome.Mismatch, "Wrong number.",
                listOf("SIM does not match", "Wrong number. The selected SIM", "3", "Choose another SIM", "Contact administrator", SimSelectActivity::class.java.name)),
            Triple(com.elbevex.autenticator.data.VerifyOutcome.PermissionDenied, null,
                listOf("SIM access is off", "SIM access is needed", "2", "Allow SIM access", "Contact administrator", SimPermissionActivity::class.java.name)),
            Triple(com.elbevex.autenticator.data.VerifyOutcome.NoInternet, null,
                listOf("No internet connection", "Check your internet", "3", "Retry verification", "Choose another SIM", VerifyingActivity::class.java.name)),
            Triple(com.elbevex.autenticator.data.VerifyOutcome.ServerError, "Server down.",
                listOf("Server unavailable", "Server down.", "3", "Retry verification", "Choose another SIM", VerifyingActivity::class.java.name)),
            Triple(com.elbevex.autenticator.data.VerifyOutcome.NumberUnavailable, null,
                listOf("Number unavailable", "The phone number of SIM 1 · Carrier 1", "3", "Choose another SIM", "Contact administrator", SimSelectActivity::class.java.name)),
        )
        // The SIM list is kept once so each case restores it with slot 1, starting every outcome
        // from the same selection whatever the previous case left.
        val sims = SessionStore.sims
        for ((outcome, message, want) in cases) {
            SessionStore.sims = sims; SessionStore.selectedSlot = 1
            // A set message comes first in the lead: Mismatch with 'Wrong number.' expects the
            // lead to start 'Wrong number. The selected SIM'.
            SessionStore.verifyOutcome = outcome; SessionStore.verifyMessage = message
            // For PermissionDenied the phone permissions are revoked, since with access granted
            // the failure screen moves on to SIM selection instead of staying.
            if (outcome == com.elbevex.autenticator.data.VerifyOutcome.PermissionDenied) revokePhonePermissions()
            val failed = TestHost.launch(VerifyFailedActivity::class.java).setup().get()
            assertEquals(outcome.name, want[0], failed.text(R.id.tv_title))
            assertTrue(outcome.name, failed.text(R.id.tv_lead).startsWith(want[1]))
            // want[2] is the expected number of label rows on the card, stored as a string in the
            // list.
            assertEquals(outcome.name, want[2].toInt(), failed.findViewById<ViewGroup>(R.id.kv_card).kvRows().size)
            assertEquals(outcome.name, want[3], failed.text(R.id.btn_otp))
            assertEquals(outcome.name, want[4], failed.text(R.id.btn_another))
            failed.findViewById<View>(R.id.btn_otp).performClick()
            assertEquals(outcome.name, want[5], next(failed).component!!.className)
        }
    }

    @Test
    fun registerShowsTheProfileAndOpensHomeWithTheServersCode() {
        val verifying = verifying("+91 98765 00011")
        awaitDialog().findViewById<View>(R.id.btn_positive).performClick()
        val register = follow<RegisterActivity>(verifying)
        assertEquals("Your SIM has been verified", register.text(R.id.banner_text))
        assertEquals(listOf("Name=Asha Verma", "Employee code=NW1001", "Department=Finance",
            "Designation=Senior Accountant", "Mobile=+91 98765 00011", "SIM=SIM 1 · Carrier 1"),
            register.findViewById<ViewGroup>(R.id.kv_card).kvRows())
        // The copied text carries the device ID line, checked through the system clipboard.
        register.findViewById<View>(R.id.btn_copy_device).performClick()
        val clip = TestHost.app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertTrue(clip.getItemAt(0).text.contains("Device ID: "))
        register.findViewById<View>(R.id.btn_register).performClick()
        val home = follow<HomeActivity>(register)
        // The server code is read before and after idling, and the shown code, with its grouping
        // spaces removed, may match either, since the code can change while the screen loads it.
        val before = serverCode()
        TestHost.idle()
        val shown = home.findViewById<TextView>(R.id.tv_code).text.toString().replace(" ", "")
        assertTrue("$shown vs server $before", shown == before || shown == serverCode())
    }

    @Test
    fun sessionExpiredExplainsTheReasonAndLeadsToSignIn() {
        val simChanged = expired(SessionExpiredActivity.REASON_SIM_CHANGED, null)
        assertEquals("Session expired", simChanged.text(R.id.tv_title))
        assertTrue(simChanged.text(R.id.tv_lead).startsWith("The SIM card on this phone has changed."))
        simChanged.findViewById<View>(R.id.btn_sign_in).performClick()
        assertEquals(LoginActivity::class.java.name, next(simChanged).component!!.className)

        // The admin message is placed before the standard not-verified text, as the full expected
        // lead shows.
        val revoked = expired(SessionExpiredActivity.REASON_NOT_VERIFIED, "Contact IT.")
        assertEquals("Contact IT. This device is no longer verified. Sign in again to continue.", revoked.text(R.id.tv_lead))

        // With no reason the screen reads App locked, and its button goes back to the splash
        // instead of sign-in.
        val locked = expired(null, null)
        assertEquals("App locked", locked.text(R.id.tv_title))
        locked.findViewById<View>(R.id.btn_sign_in).performClick()
        assertEquals(SplashActivity::class.java.name, next(locked).component!!.className)
    }

    @Test
    fun simAccessGrantedElsewhereMovesOnToSimSelection() {
        signIn("NW1001")
        // Granted in the system settings while the failure screen waited: it re-verifies on resume.
        SessionStore.verifyOutcome = com.elbevex.autenticator.data.VerifyOutcome.PermissionDenied
        val failed = TestHost.launch(VerifyFailedActivity::class.java).setup()
        failed.pause().stop()
        // SIMs arrive while the screen is stopped; nothing else in this test grants phone access,
        // so moving on at resume depends on setSims leaving it granted.
        TestHost.setSims(1, 0 to "+91 98765 00011")
        failed.restart().start().resume()
        assertEquals(SimSelectActivity::class.java.name, next(failed.get()).component!!.className)
        // The failure screen finishes itself, so it does not stay beneath SIM selection.
        assertTrue(failed.get().isFinishing)
        // Already granted: SIM access is skipped.
        val perm = TestHost.launch(SimPermissionActivity::class.java).setup().get()
        // With access already granted, the SIM access screen forwards and finishes during setup,
        // before any click.
        assertEquals(SimSelectActivity::class.java.name, next(perm).component!!.className)
        assertTrue(perm.isFinishing)
    }

    @Test
    fun pickSimPrefersASimWithANumberAndFollowsTaps() {
        // Index 0 has a SIM without a number and index 1 one with a number, so the second row is
        // preselected.
        TestHost.setSims(2, 0 to null, 1 to "+91 91234 00022")
        signIn("NW1002")
        val select = loadedSimSelect()
        val rows = select.findViewById<ViewGroup>(R.id.sim_list)
        val verify = select.findViewById<TextView>(R.id.btn_verify)
        assertEquals(listOf(false, true), (0..1).map { rows.getChildAt(it).findViewById<RadioButton>(R.id.sim_radio).isChecked })
        assertEquals("No number", rows.getChildAt(0).texts()[3])
        assertEquals("Verify this SIM", verify.text.toString())
        rows.getChildAt(0).performClick()
        // Tapping a row moves the check and switches the button text; selectedSim follows the tap,
        // with row 0 as slot 1.
        assertEquals(listOf(true, false), (0..1).map { rows.getChildAt(it).findViewById<RadioButton>(R.id.sim_radio).isChecked })
        assertEquals("Detect number & verify", verify.text.toString())
        assertEquals(1, SessionStore.selectedSim!!.slot)
    }

    @Test
    fun registerAndVerifyingHoldTheirStep() {
        signIn("NW1001")
        // Register is not reachable before verification.
        assertTrue(TestHost.launch(RegisterActivity::class.java).setup().get().isFinishing)
        // Back does not interrupt verifying; without a SIM it ends as number unavailable.
        val verifying = TestHost.launch(VerifyingActivity::class.java).setup().get()
        verifying.onBackPressedDispatcher.onBackPressed()
        assertFalse(verifying.isFinishing)
        // No SIMs were set, so verification itself ends as number unavailable.
        assertEquals("Number unavailable", awaitDialog().text(R.id.title))
    }

    // ── the steps before a job, as the app runs them ──

    private fun signIn(code: String) {
        val login = TestHost.launch(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_employee).setText(code)
        login.findViewById<View>(R.id.btn_sign_in).performClick()
        // This consumes the SIM access intent, so a caller's next() sees only what comes after
        // sign-in.
        assertEquals(SimPermissionActivity::class.java.name, next(login).component!!.className)
    }

    private fun loadedSimSelect(): SimSelectActivity {
        val select = TestHost.launch(SimSelectActivity::class.java).setup().get()
        // SIM rows are filled after launch, so the looper is run until the list has a child.
        TestHost.idleUntil(what = "SIM rows") { select.findViewById<ViewGroup>(R.id.sim_list).childCount > 0 }
        return select
    }

    /** Signs in as NW1001 with [number] on SIM 1, picks it and starts verifying against the stand-in. */
    private fun verifying(number: String): VerifyingActivity {
        // The server and online flag must be set before any screen reads them.
        TestHost.startServer()
        TestHost.setOnline(true)
        TestHost.setSims(2, 0 to number)
        signIn("NW1001")
        val select = loadedSimSelect()
        select.findViewById<View>(R.id.btn_verify).performClick()
        return follow(select)
    }

    /**
     * A null reason or message is put as a null extra, which is how the locked case and the
     * no-message case are built.
     */
    private fun expired(reason: String?, message: String?) = TestHost.launch(SessionExpiredActivity::class.java,
        Intent(TestHost.app, SessionExpiredActivity::class.java).putExtra(SessionExpiredActivity.EXTRA_REASON, reason)
            .putExtra(SessionExpiredActivity.EXTRA_MESSAGE, message)).setup().get()

    /**
     * Reads the server's current code in a blocking call; any result other than Success fails the
     * cast.
     */
    private fun serverCode(): String =
        (runBlocking { ServiceLocator.totpRepository.currentCode("NW1001") } as ApiResult.Success).data.code!!

    private fun revokePhonePermissions() =
        shadowOf(TestHost.app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)

    /**
     * nextStartedActivity removes the intent it returns, and !! fails the test when the activity
     * started nothing.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity!!

    private inline fun <reified T : Activity> follow(from: Activity): T {
        val intent = next(from)
        assertEquals(T::class.java.name, intent.component!!.className)
        // Launching with the captured intent hands the next screen the extras the previous screen
        // set.
        return TestHost.launch(T::class.java, intent).setup().get()
    }

    private fun awaitDialog(): Dialog {
        // The latest dialog may be one not yet shown, so this waits until it is showing.
        TestHost.idleUntil(what = "result popup") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return dialog()
    }

    /**
     * Returns the most recently created dialog even if dismissed; callers expecting a new popup
     * wait in awaitDialog first.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.texts() = listOf(R.id.sim_chip, R.id.sim_label, R.id.sim_number, R.id.sim_pill)
        .map { findViewById<TextView>(it).text.toString() }

    /**
     * Children without a kv_label are skipped, so only label rows are counted and each becomes
     * label=value.
     */
    private fun ViewGroup.kvRows() = (0 until childCount).map { getChildAt(it) }
        .mapNotNull { row -> row.findViewById<TextView?>(R.id.kv_label)?.let { "${it.text}=${row.findViewById<TextView>(R.id.kv_value).text}" } }
}
