package com.elbevex.autenticator.core

import android.provider.Settings
import com.elbevex.autenticator.TestHost
import com.elbevex.autenticator.data.LiveCodes
import com.elbevex.autenticator.data.ServiceLocator
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.data.remote.ApiResult
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class TimeSyncTest {
    @Before fun setUp() {
        TestHost.resetProcessState()
        TestHost.startServer()
    }

    @Test
    fun syncAnchorsToServerTimeAndCodesUseIt() = runBlocking {
        TestHost.setOnline(true)
        // A phone counts its boots (the anchor holds within one); the host leaves the setting unset.
        Settings.Global.putInt(TestHost.app.contentResolver, Settings.Global.BOOT_COUNT, 1)
        val repo = ServiceLocator.totpRepository
        SessionStore.syncPrimaryAccount((repo.enroll("NW1003", "9988700033") as ApiResult.Success).data, "NW1003")
        val primary = SessionStore.accounts.value.single { it.primary }

        val serverCode = (repo.currentCode("NW1003") as ApiResult.Success).data.code
        assertTrue(TimeSync.sync())
        val serverMs = (repo.serverTime() as ApiResult.Success).data.unixMilliseconds!!

        assertEquals(serverMs.toDouble(), TimeSync.nowMillis().toDouble(), 2_000.0)
        // The anchor's time lies between the two server reads, which a period boundary may part.
        val shown = LiveCodes.display(primary).code
        assertTrue(shown in setOf(serverCode, (repo.currentCode("NW1003") as ApiResult.Success).data.code))

        // From the anchor the time runs on the monotonic clock, not on the phone's wall clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30))
        assertEquals(30_000.0, TimeSync.phoneClockOffsetMs().toDouble(), 2_000.0)
    }
}
