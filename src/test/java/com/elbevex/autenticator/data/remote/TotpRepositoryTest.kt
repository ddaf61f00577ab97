/*
 * Drives TotpRepository through a Retrofit client wired to MockWebServer and
 * ApiLoggingInterceptor. Each test queues exact HTTP answers or connection drops and checks the
 * ApiResult they map to. A Timber tree captures every logged line, so masking of secrets, phone
 * numbers and form fields can be checked in the text. setUp builds everything per test, and
 * tearDown uproots the tree and stops the server.
 */
package com.elbevex.autenticator.data.remote

import com.elbevex.autenticator.TestHost
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/** Answers the stand-in can't give, from MockWebServer, through the app's Retrofit set-up. */
@RunWith(RobolectricTestRunner::class)
class TotpRepositoryTest {
    private val server = MockWebServer()
    /**
     * A concurrent list, because lines may be logged from OkHttp call threads while the test
     * thread reads them.
     */
    private val logged = CopyOnWriteArrayList<String>()
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
    }
    private lateinit var repo: TotpRepository
    private lateinit var client: OkHttpClient

    @Before fun setUp() {
        TestHost.resetProcessState()
        // The repository answers NoInternet without sending anything when offline, so tests start
        // online.
        TestHost.setOnline(true)
        Timber.plant(tree)
        // built as ApiClient builds it
        client = OkHttpClient.Builder().addInterceptor(ApiLoggingInterceptor()).build()
        // The base URL is the mock server's root; Gson reads the JSON bodies into the TotpApi
        // types.
        val api = Retrofit.Builder().baseUrl(server.url("/")).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(TotpApi::class.java)
        repo = TotpRepository(TestHost.app, api)
    }

    @After fun tearDown() {
        Timber.uproot(tree)
        server.shutdown()
    }

    /**
     * Queues one response; each enroll() call consumes one.
     */
    private fun answer(code: Int, body: String = "") =
        server.enqueue(MockResponse().setResponseCode(code).setBody(body))
    /**
     * Runs the suspend call to completion on the test thread.
     */
    private fun enroll() = runBlocking { repo.enroll("NW1001", "9876500011") }

    @Test
    fun refusalsAndServerErrorsCarryTheServerMessageOrADefault() {
        // The message key matches in either case. A blank message or a non-JSON body falls back to
        // DEFAULT_403.
        answer(403, """{"Message":"Not yours"}"""); assertEquals(ApiResult.Forbidden("Not yours"), enroll())
        answer(403, """{"message":" "}"""); assertEquals(ApiResult.Forbidden(TotpRepository.DEFAULT_403), enroll())
        answer(403, "<html>denied</html>"); assertEquals(ApiResult.Forbidden(TotpRepository.DEFAULT_403), enroll())
        // Other error statuses keep their code and use the server message. An empty body gives a
        // generic text naming the status.
        answer(500, """{"message":"Down for upkeep"}"""); assertEquals(ApiResult.Error("Down for upkeep", 500), enroll())
        answer(502); assertEquals(ApiResult.Error("Server error (502). Please try again.", 502), enroll())
    }

    @Test
    fun aSuccessWithoutAUsableBodyIsAnError() {
        // A 204 has no body, so it becomes a server error carrying 204. A 200 whose body is not
        // the expected object, or has a field of the wrong type, gives the unreadable-response
        // error with no code.
        answer(204); assertEquals(ApiResult.Error("Server error (204). Please try again.", 204), enroll())
        answer(200, """["not", "an", "object"]""")
        assertEquals(ApiResult.Error("The server response could not be read."), enroll())
        answer(200, """{"UnixMilliseconds":"soon"}""")
        assertEquals(ApiResult.Error("The server response could not be read."), runBlocking { repo.serverTime() })
    }

    @Test
    fun aFailedCallIsNoInternetOnlyWhenTheNetworkIsGone() {
        var dropNetwork = false
        // Every request has its connection dropped after it is sent. The flag decides whether the
        // network also goes offline during the call.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (dropNetwork) TestHost.setOnline(false)
                return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
            }
        }
        // A dropped connection while still online means the server could not be reached.
        assertEquals(ApiResult.Error(TotpRepository.SERVER_UNREACHABLE), enroll())
        dropNetwork = true
        // The same drop, once the network went away mid-call, is reported as NoInternet.
        assertEquals(ApiResult.NoInternet, enroll())
        // Now offline, the repository does not send at all, so the request count stays the same.
        val calls = server.requestCount
        assertEquals(ApiResult.NoInternet, enroll()) // offline: not even tried
        assertEquals(calls, server.requestCount)
        // The failure is logged with its elapsed time.
        assertTrue(logged.any { it.contains("failed after") })
    }

    @Test
    fun loggedLinesMaskSecretsAndPhoneNumbers() {
        val secret = "JBSWY3DPEHPK3PXPGEZDGNBV"
        answer(200, """{"Secret":"$secret","OtpAuthUri":"otpauth://totp/N:NW1001?secret=$secret&issuer=N",
            "Digits":6,"Period":30,"EmpName":"Asha","mobile":"+91 98765 00011"}""")
        // The employee code is trimmed before being sent as a query parameter.
        assertEquals(secret, (runBlocking { repo.enroll(" NW1001 ", "9876500011") } as ApiResult.Success).data.secret)
        assertEquals("NW1001", server.takeRequest().requestUrl!!.queryParameter("employeeCode"))

        val log = logged.joinToString("\n")
        // Plain query and body values stay readable. The 10-digit request mobile keeps 2 leading
        // and 2 trailing digits around 6 bullets. The 12-digit response mobile, with its country
        // code, keeps 2 and 2 around 8 bullets. Neither the secret, even inside the otpauth URI,
        // nor any spelling of the number appears.
        assertTrue(log, log.contains("employeeCode=NW1001") && log.contains("issuer=N") && log.contains("Asha"))
        assertTrue(log, log.contains("98••••••11") && log.contains("91••••••••11"))
        assertFalse(log, log.contains(secret) || log.contains("9876500011") || log.contains("98765 00011"))

        // A form body is not JSON; its fields are masked all the same.
        logged.clear(); answer(200)
        // Sent through the bare client, outside the repository, to test the interceptor alone
        // against the 200 queued above. close releases the response.
        val form = FormBody.Builder().add("employeeCode", "NW1002").add("password", "hunter2").build()
        client.newCall(Request.Builder().url(server.url("/login")).post(form).build()).execute().close()
        val formLog = logged.joinToString("\n")
        assertTrue(formLog, formLog.contains("NW1002"))
        assertFalse(formLog, formLog.contains("hunter2"))
    }
}
