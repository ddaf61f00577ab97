/*
 * Runs the ServiceLocator repository against the local server that TestHost starts. It checks that
 * an enrolment, a current-code fetch, a refused mobile number and an offline call map to the right
 * ApiResult. It also checks that the MungiApi log shows requests and statuses with the secret
 * masked.
 */
package com.elbevex.autenticator.data.remote

import com.elbevex.autenticator.TestHost
import com.elbevex.autenticator.core.Totp
import com.elbevex.autenticator.data.ServiceLocator
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ServerCallsTest {
    @Before fun setUp() {
        TestHost.resetProcessState()
        TestHost.startServer()
    }

    @Test
    fun serverCallsMapToApiResultsAndAreLoggedWithTheSecretMasked() = runBlocking {
        TestHost.setOnline(true)
        val repo = ServiceLocator.totpRepository

        // The number is given with a country code and spaces, and the enrolment still succeeds.
        val secret = (repo.enroll("NW1002", "+91 91234 00022") as ApiResult.Success).data.secret!!
        // The server's code is fetched between two local readings, so it must equal one of them
        // even if a 30 s boundary falls between.
        val before = Totp.code(secret, Instant.now().toEpochMilli())
        val server = (repo.currentCode("NW1002") as ApiResult.Success).data.code
        assertTrue(server in setOf(before, Totp.code(secret, Instant.now().toEpochMilli())))

        val wrong = repo.enroll("NW1002", "9000000044") as ApiResult.Forbidden
        assertEquals("The mobile number does not match the one registered for this employee.", wrong.message)

        // Offline, the same inputs that succeeded online give NoInternet.
        TestHost.setOnline(false)
        assertEquals(ApiResult.NoInternet, repo.enroll("NW1002", "9123400022"))

        val log = ShadowLog.getLogsForTag("MungiApi").joinToString("\n") { it.msg }
        // The log must show outgoing and incoming arrows with call numbers, the method and URL,
        // both the 200 and 403 statuses, and a Secret field of bullets. The secret itself must
        // never appear.
        assertTrue(log, log.contains("──▶ #") && log.contains("POST http://127.0.0.1:8765/api/Totp/Enroll"))
        assertTrue(log, log.contains("◀── #") && log.contains("200") && log.contains("403"))
        assertTrue(log, log.contains("\"Secret\": \"••••••••\""))
        assertFalse(log, log.contains(secret))
    }
}
