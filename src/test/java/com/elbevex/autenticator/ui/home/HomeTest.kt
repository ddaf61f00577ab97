/*
 * Exercises HomeActivity and CodeDetailActivity on Robolectric after TestHost.register has set up
 * an enrolled employee. It covers the codes tab with live, copyable and removable codes, the
 * profile and settings tabs, sign-out and lock, and navigation labels at phone and tablet sizes.
 * It also checks that screenshots are blocked. Tests click views and read back texts, the
 * clipboard, in-app toasts and dialogs through the helpers at the end. They advance time with tick
 * or TestHost.idle so the per-second refresh draws.
 */
package com.elbevex.autenticator.ui.home

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.elbevex.autenticator.R
import com.elbevex.autenticator.TestHost
import com.elbevex.autenticator.core.DeviceSimReader
import com.elbevex.autenticator.core.TimeSync
import com.elbevex.autenticator.data.AppPrefs
import com.elbevex.autenticator.data.Employee
import com.elbevex.autenticator.data.ServiceLocator
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.data.remote.ApiResult
import com.elbevex.autenticator.ui.onboarding.LoginActivity
import com.elbevex.autenticator.ui.onboarding.SessionExpiredActivity
import com.elbevex.autenticator.ui.onboarding.SimPermissionActivity
import com.elbevex.autenticator.ui.onboarding.SplashActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before fun setUp() = TestHost.resetProcessState()

    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null) =
        TestHost.launch(cls, intent).setup()

    @Test
    fun codesTabShowsLiveCodesCopiesAndManagesAccounts() {
        // A phone has a boot count; with it the synced clock runs on the monotonic clock, which the looper drives.
        Settings.Global.putInt(TestHost.app.contentResolver, Settings.Global.BOOT_COUNT, 1)
        // Registration gives the primary account; two manual accounts follow, one TOTP and one
        // HOTP.
        TestHost.register()
        SessionStore.addManualAccount("Git", "JBSWY3DPEHPK3PXP", hotp = false)
        SessionStore.addManualAccount("Vpn", "JBSWY3DPEHPK3PXQ", hotp = true)
        // Starting offline keeps the clock unsynced, so the first status reads Offline.
        TestHost.setOnline(false)
        TestHost.idle()
        val home = start(HomeActivity::class.java).get()
        // Lets the per-second refresh draw the first code.
        tick()
        // The avatar shows two initials of the employee name.
        assertEquals("AV", home.text(R.id.tv_avatar))
        assertEquals("Asha Verma", home.text(R.id.tv_name))
        // The meta line joins designation, department and employee code with middle dots.
        assertEquals("Senior Accountant · Finance · NW1001", home.text(R.id.tv_meta))
        assertEquals("Offline", home.text(R.id.tv_status))
        val code = home.text(R.id.tv_code)
        assertTrue(code, code.matches(Regex("\\d{3} \\d{3}")))
        // Copying puts the code, without its space, on the clipboard and relabels the button.
        home.click(R.id.btn_copy_otp)
        assertEquals("Copied", home.text(R.id.btn_copy_otp))
        assertEquals(code.replace(" ", ""), clip(home))

        // The status is drawn before the sync; the sync's answer may come back within the same idle, so each drawn status is kept.
        val shown = mutableListOf<String>()
        home.findViewById<TextView>(R.id.tv_status).doAfterTextChanged { shown += it.toString() }
        // Going online draws the unsynced status first, then the synced one once the sync answers.
        TestHost.setOnline(true)
        assertEquals("Online · clock not synced", shown.first())
        TestHost.idleUntil(what = "clock sync") { home.text(R.id.tv_status) == "Online · clock synced" }
        // On the synced clock, codes move with the main looper's time: the bar counts down and turns red at 5 s.
        val bar = home.findViewById<ProgressBar>(R.id.pb_period)
        // The bar's max is the 30 s period and its progress the seconds left. Ticking while more
        // than 5 remain reaches the last five, where the code turns the error colour; 30 ticks
        // cover any starting point.
        assertEquals(30, bar.max)
        repeat(30) { if (bar.progress > 5) tick() }
        assertTrue(bar.progress in 1..5)
        assertEquals(home.getColor(R.color.error), home.findViewById<TextView>(R.id.tv_code).currentTextColor)

        // The count leaves out the primary: three accounts, two listed.
        assertEquals("Your accounts (2)", home.text(R.id.tv_others_title))
        // Rows are newest first, so the HOTP account comes before the TOTP one.
        val (vpn, git) = rows(home)
        assertEquals("HOTP · counter-based", vpn.text(R.id.tv_account))
        val hotp = vpn.text(R.id.tv_code)
        // Next advances the HOTP counter. The row is fetched again after idling because the list
        // redraws.
        vpn.click(R.id.btn_next)
        TestHost.idle()
        assertNotEquals(hotp, rows(home)[0].text(R.id.tv_code))
        assertTrue(git.text(R.id.tv_code).matches(Regex("\\d{3} \\d{3}")))

        // The first menu item is delete, which asks before removing, so all three accounts remain
        // while the dialog shows.
        git.click(R.id.btn_more)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Delete Git?", dialog.findViewById<TextView>(R.id.title).text)
        assertEquals(3, SessionStore.accounts.value.size)
        // Confirming removes the account from the store and the header count, and shows a toast.
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        TestHost.idle()
        assertEquals(listOf("Northwind", "Vpn"), SessionStore.accounts.value.map { it.name })
        assertEquals("Your accounts (1)", home.text(R.id.tv_others_title))
        assertEquals("Git deleted", toast(home))
    }

    @Test
    fun codeDetailShowsTheCodeCopiesAndRemovesWithConfirmation() {
        Settings.Global.putInt(TestHost.app.contentResolver, Settings.Global.BOOT_COUNT, 1)
        TestHost.register()
        SessionStore.addManualAccount("Git", "JBSWY3DPEHPK3PXP", hotp = false)
        val homeRun = start(HomeActivity::class.java)
        // Once synced, codes run on the looper's clock, so the code shown and the code copied can't fall in two periods.
        TestHost.idleUntil(what = "the clock sync") { TimeSync.isSynced }
        // Tapping a row starts the detail screen; Home is paused and stopped as it would be
        // underneath it.
        rows(homeRun.get())[0].click(R.id.row)
        val intent = shadowOf(homeRun.get()).nextStartedActivity
        homeRun.pause().stop()
        val detail = start(CodeDetailActivity::class.java, intent).get()
        tick()
        assertEquals("Git", detail.text(R.id.tv_bar_title))
        assertTrue(detail.text(R.id.tv_big_code).matches(Regex("\\d{3} \\d{3}")))
        // A manual key shows as TOTP with a 30 s period and 6 digits, added via setup key.
        assertEquals("TOTP · every 30 s · 6 digits", detail.text(R.id.tv_type))
        assertTrue(detail.text(R.id.tv_expires).matches(Regex("Expires in \\d+ s")))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.pb_expiry).visibility)
        assertTrue(detail.text(R.id.tv_added), detail.text(R.id.tv_added).matches(Regex("Added .+ via setup key")))
        detail.click(R.id.btn_copy_code)
        assertEquals(detail.text(R.id.tv_big_code).replace(" ", ""), clip(detail))
        assertEquals("Git code copied", toast(detail))

        // Remove asks first, and the detail screen finishes only on confirmation.
        detail.click(R.id.btn_remove)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Remove Git?", dialog.findViewById<TextView>(R.id.title).text)
        assertFalse(detail.isFinishing)
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        assertTrue(detail.isFinishing)
        // Back on Home the removal toast shows, and the list hides once only the primary is left.
        homeRun.restart().resume()
        tick()
        assertEquals("Git removed", toast(homeRun.get()))
        assertEquals(View.GONE, homeRun.get().findViewById<View>(R.id.rv_codes).visibility)

        // The primary account, now the only one, has no remove button in its detail.
        val primaryId = SessionStore.accounts.value.single().id
        val primary = start(CodeDetailActivity::class.java, CodeDetailActivity.intent(TestHost.app, primaryId)).get()
        assertEquals(View.GONE, primary.findViewById<View>(R.id.btn_remove).visibility)
    }

    @Test
    fun profileTabShowsEmployeeRegistrationAndDevice() {
        TestHost.register()
        val home = start(HomeActivity::class.java).get()
        // The profile tab shows the employee's details and the device registration.
        home.click(R.id.nav_profile)
        TestHost.idle()
        assertEquals("Asha Verma", home.text(R.id.tv_name))
        assertEquals("Senior Accountant · Finance", home.text(R.id.tv_dept))
        val employee = kv(home, R.id.kv_employee)
        assertEquals("NW1001", employee["Employee code"])
        assertEquals("Finance", employee["Department"])
        val device = kv(home, R.id.kv_device)
        assertEquals(AppPrefs.getEnrollment()!!.enrolledAt, device["Registered"])
        assertEquals(SessionStore.selectedSim!!.label, device["SIM"])
        // The code type reflects the enrolment's algorithm, digits and period.
        assertEquals("TOTP · SHA1 · 6 digits · every 30 s", device["Code type"])
        // The Codes tab synced the clock with the server when Home opened online.
        assertTrue(device["Time sync"]!!.matches(Regex("Synced · phone clock \\d+\\.\\d s (ahead|behind)")))
        assertTrue(kv(home, R.id.kv_device_info).containsKey("Model"))
        // Copied device details start with the app name.
        home.click(R.id.btn_copy_device)
        assertTrue(clip(home).startsWith(home.getString(R.string.app_name) + " – device details"))
        assertEquals("Device details copied", toast(home))
    }

    @Test
    fun settingsSwitchesFollowTheirRows() {
        TestHost.register()
        val home = start(HomeActivity::class.java).get()
        // Screenshots are blocked before any setting is touched.
        assertTrue(secure(home))
        home.click(R.id.nav_settings)
        TestHost.idle()
        val bio = home.findViewById<CompoundButton>(R.id.sw_biometric)
        val hide = home.findViewById<CompoundButton>(R.id.sw_hide)
        val screens = home.findViewById<CompoundButton>(R.id.sw_screens)
        // Defaults: biometric on, codes shown, screenshots blocked.
        assertEquals(listOf(true, false, true), listOf(bio.isChecked, hide.isChecked, screens.isChecked))
        // Clicking a row toggles its switch. Turning the screens switch off clears FLAG_SECURE,
        // and turning it back on sets it again.
        home.click(R.id.row_biometric)
        home.click(R.id.row_hide)
        home.click(R.id.row_screens)
        TestHost.idle()
        assertEquals(listOf(false, true, false), listOf(bio.isChecked, hide.isChecked, screens.isChecked))
        assertFalse(secure(home))
        home.click(R.id.row_screens)
        TestHost.idle()
        assertTrue(screens.isChecked && secure(home))

        // With hiding on, the code is masked until its row is tapped.
        home.click(R.id.nav_codes)
        tick()
        assertEquals("••• •••", home.text(R.id.tv_code))
        home.click(R.id.code_row)
        assertTrue(home.text(R.id.tv_code).matches(Regex("\\d{3} \\d{3}")))
    }

    @Test
    fun settingsReverifyHelpAndDarkAppearance() {
        TestHost.register()
        val run = start(HomeActivity::class.java)
        run.get().click(R.id.nav_settings)
        TestHost.idle()
        // Re-verify restarts the SIM permission step; help and appearance open dialogs.
        run.get().click(R.id.row_reverify)
        assertEquals(SimPermissionActivity::class.java.name, shadowOf(run.get()).nextStartedActivity.component!!.className)
        run.get().click(R.id.row_help)
        assertEquals("Help & support", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title).text)

        run.get().click(R.id.row_appearance)
        val choices = ShadowDialog.getLatestDialog().findViewById<RadioGroup>(R.id.choices)
        assertEquals(listOf("System default", "Light", "Dark"),
            (0 until choices.childCount).map { (choices.getChildAt(it) as TextView).text.toString() })
        // The activity is taken from run.get() after idling, so any recreation for the new night
        // mode is seen.
        choices.getChildAt(2).performClick()
        TestHost.idle()
        val home = run.get()
        assertEquals(Configuration.UI_MODE_NIGHT_YES, home.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertEquals("Dark", home.text(R.id.row_appearance_sub))
    }

    @Test
    fun settingsLockShowsExpiredScreenThenSplash() {
        TestHost.register()
        val home = start(HomeActivity::class.java).get()
        home.click(R.id.nav_settings)
        TestHost.idle()
        // Lock leads to an expired screen titled as a lock. Its sign-in button goes back to
        // Splash, and the session is signed out.
        home.click(R.id.row_lock)
        val expired = start(SessionExpiredActivity::class.java, shadowOf(home).nextStartedActivity).get()
        assertEquals("App locked", expired.text(R.id.tv_title))
        expired.click(R.id.btn_sign_in)
        assertEquals(SplashActivity::class.java.name, shadowOf(expired).nextStartedActivity.component!!.className)
        assertFalse(SessionStore.isSignedIn)
    }

    @Test
    fun settingsSignOutAsksThenClearsEnrolmentAndAccounts() {
        TestHost.register()
        SessionStore.addManualAccount("Git", "JBSWY3DPEHPK3PXP", hotp = false)
        val home = start(HomeActivity::class.java).get()
        home.click(R.id.nav_settings)
        TestHost.idle()
        // Sign-out asks first, and the enrolment survives until confirmation. Then it and the
        // accounts are cleared and Login starts.
        home.click(R.id.row_sign_out)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Sign out?", dialog.findViewById<TextView>(R.id.title).text)
        assertTrue(AppPrefs.isEnrolled())
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        assertFalse(AppPrefs.isEnrolled())
        assertEquals(emptyList<Any>(), AppPrefs.loadAccounts())
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun everyNavigationTabShowsItsWordOnPhoneAndTablet() {
        TestHost.register()
        // One phone size and one tablet size; each launch uses the qualifiers set just before it.
        for (qualifiers in listOf("w360dp-h640dp", "sw600dp-w800dp-h1280dp")) {
            RuntimeEnvironment.setQualifiers(qualifiers)
            val nav = start(HomeActivity::class.java).get().findViewById<ViewGroup>(R.id.nav_view)
            // Only labels actually shown count, keyed by text. The selected Codes tab is drawn in
            // a different colour from Scan.
            val shown = labels(nav).filter { it.isShown }.associateBy { it.text.toString() }
            assertEquals(qualifiers, setOf("Codes", "Scan", "Profile", "Settings"), shown.keys)
            assertNotEquals(qualifiers, shown.getValue("Codes").currentTextColor, shown.getValue("Scan").currentTextColor)
        }
    }

    @Test
    fun screensOpenWithScreenshotsBlockedByDefault() {
        // Login, before any enrolment, blocks screenshots too.
        val login = start(LoginActivity::class.java).get()
        assertTrue(secure(login))
    }

    /**
     * Infix and binds tighter than !=, so this tests the FLAG_SECURE bit of the window flags.
     */
    private fun secure(a: Activity) = a.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /** One second on the main looper, so the per-second refresh draws the codes now. */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * The first clipboard item as text; fails if nothing was copied.
     */
    private fun clip(a: Activity) =
        a.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()

    /**
     * The in-app toast is a view tagged mungi_toast inside the content view; null when none is
     * showing.
     */
    private fun toast(a: Activity) = a.findViewById<ViewGroup>(android.R.id.content)
        .findViewWithTag<View>("mungi_toast")?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    private fun rows(a: Activity): List<View> {
        val rv = a.findViewById<RecyclerView>(R.id.rv_codes)
        // Measured and laid out by hand, 1080 px wide with unbounded height, so each row exists as
        // a child.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Every TextView in the tree, depth first.
     */
    private fun labels(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { labels(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Label → value of a key/value card. */
    private fun kv(a: Activity, id: Int) = a.findViewById<LinearLayout>(id).let { box ->
        (0 until box.childCount).mapNotNull { box.getChildAt(it).findViewById<TextView>(R.id.kv_label)?.let { l ->
            l.text.toString() to (l.parent as View).findViewById<TextView>(R.id.kv_value).text.toString() } }.toMap()
    }
}
