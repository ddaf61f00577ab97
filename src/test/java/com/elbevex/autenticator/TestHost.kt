package com.elbevex.autenticator

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.elbevex.autenticator.core.DeviceSimReader
import com.elbevex.autenticator.core.TimeSync
import com.elbevex.autenticator.data.Employee
import com.elbevex.autenticator.data.ServiceLocator
import com.elbevex.autenticator.data.remote.ApiResult
import com.elbevex.autenticator.data.AppPrefs
import com.elbevex.autenticator.data.AppSettings
import com.elbevex.autenticator.data.SessionStore
import java.io.File
import java.net.Socket
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

/**
 * The host's part for tests (and the start example): Android is Robolectric here, so this gives it the
 * state a phone would have (network, SIMs, permissions), runs the company server's stand-in from stubs/,
 * and clears the app's process-wide objects between tests, as a new process would.
 */
object TestHost {
    const val PORT = 8765
    private var stub: Process? = null

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts stubs/TotpServerStub.java unless a server already answers on the port of `api_base_url`. */
    @Synchronized
    fun startServer() {
        if (answers()) return
        val java = File(System.getProperty("java.home"), "bin/java").path
        val p = ProcessBuilder(java, "stubs/TotpServerStub.java", PORT.toString()).redirectErrorStream(true).start()
        stub = p
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        val line = p.inputStream.bufferedReader().readLine()
        if (line == null || !line.contains("listening")) fail("server stand-in did not start: $line")
        Thread { p.inputStream.bufferedReader().forEachLine { } }.apply { isDaemon = true }.start()
    }

    private fun answers() = runCatching { Socket("127.0.0.1", PORT).close() }.isSuccess

    /** Gives the host an internet-capable network (or takes internet away) and tells the app's callbacks. */
    fun setOnline(online: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork!!
        val caps = ShadowNetworkCapabilities.newInstance().apply {
            if (online) shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        shadowOf(cm).setNetworkCapabilities(network, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(network, caps) }
        idle() // the host posts its own notice too
    }

    /** A phone with [slots] SIM slots; each pair is (slot index, number or null when hidden). */
    fun setSims(slots: Int, vararg sims: Pair<Int, String?>) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setPhoneCount(slots)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setActiveModemCount(slots)
        val sm = shadowOf(app.getSystemService(SubscriptionManager::class.java))
        sm.setActiveSubscriptionInfos(*sims.map { (slot, _) ->
            SubscriptionInfoBuilder.newBuilder().setId(slot + 1).setSimSlotIndex(slot)
                .setCarrierName("Carrier ${slot + 1}").setDisplayName("Carrier ${slot + 1}").buildSubscriptionInfo()
        }.toTypedArray())
        sims.forEach { (slot, number) -> sm.setPhoneNumber(slot + 1, number ?: "") }
    }

    /** Registers NW1001 on SIM 1 as Verify and Register do: a real Enroll, then the saved enrolment. */
    fun register() {
        startServer()
        setOnline(true)
        setSims(2, 0 to "+91 98765 00011")
        SessionStore.employee = Employee.forCode("NW1001")
        SessionStore.sims = (DeviceSimReader(app).read() as DeviceSimReader.Result.Sims).sims
        SessionStore.selectedSlot = SessionStore.sims.first().slot
        val r = runBlocking { ServiceLocator.totpRepository.enroll("NW1001", "9876500011") }
        SessionStore.pendingEnroll = (r as ApiResult.Success).data
        SessionStore.pendingMobile = "9876500011"
        SessionStore.deviceVerified = true
        assertTrue(SessionStore.persistEnrollment())
        idle() // the host's own network notices
    }

    private val launched = mutableListOf<ActivityController<*>>()

    /** Builds an activity as Robolectric.buildActivity does, and remembers it so the next test can end it. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).also { launched += it }

    /**
     * Clears what a new process would not have: the app's objects outlive one test in Robolectric, and so
     * do the screens of the last test, which would go on collecting the app's flows.
     */
    fun resetProcessState() {
        launched.forEach { runCatching { it.pause().stop().destroy() } }
        launched.clear()
        SessionStore.resetSession()
        SessionStore.updateSettings { AppSettings() }
        @Suppress("UNCHECKED_CAST")
        (field(SessionStore, "_accounts") as MutableStateFlow<Any>).value = AppPrefs.loadAccounts()
        (field(AppPrefs, "secretCache") as MutableMap<*, *>).clear()
        TimeSync::class.java.getDeclaredField("anchor").apply { isAccessible = true }.set(TimeSync, null)
        TimeSync::class.java.getDeclaredField("lastAttemptElapsed").apply { isAccessible = true }.setLong(TimeSync, 0L)
    }

    private fun field(target: Any, name: String): Any =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target)!!

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper, its clock moving on, until [done] holds: for delays and work on IO or OkHttp threads. */
    fun idleUntil(timeoutMs: Long = 10_000, what: String = "condition", done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs)
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            if (System.nanoTime() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }
}
