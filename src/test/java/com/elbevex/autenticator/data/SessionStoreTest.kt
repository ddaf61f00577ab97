/*
 * Checks SessionStore's account list on top of AppPrefs. It covers how scanned otpauth accounts
 * are keyed, ordered and updated on rescan, and when manual adds are refused as duplicates. It
 * checks that the primary account cannot be removed. It checks how LiveCodes turns a stored
 * secret, the time and a HOTP counter into a displayed code. Each change is expected in both the
 * in-memory accounts flow and AppPrefs' saved list and secrets.
 */
package com.elbevex.autenticator.data

import com.elbevex.autenticator.TestHost
import com.elbevex.autenticator.core.OtpAuthParser
import com.elbevex.autenticator.data.SessionStore.AddResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionStoreTest {
    @Before fun setUp() = TestHost.resetProcessState()

    private val rfcKey = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ" // RFC 4226 "12345678901234567890"
    /**
     * Parses a URI that must be valid and adds it. The result is true for a new account and false
     * for an update of an existing one.
     */
    private fun scan(uri: String, primary: Boolean = false) =
        SessionStore.addScannedAccount(OtpAuthParser.parse(uri)!!, primary)
    /**
     * Account ids in the order SessionStore.accounts holds them now.
     */
    private fun ids() = SessionStore.accounts.value.map { it.id }

    @Test
    fun rescanUpdatesTheAccountInPlaceAndPrimariesStayFirst() {
        assertTrue(scan("otpauth://totp/ACME:alice?secret=JBSWY3DP"))
        assertTrue(scan("otpauth://totp/Northwind:NW1001?secret=$rfcKey", primary = true))
        assertTrue(scan("otpauth://totp/Beta:bob"))
        // Ids are the lower-cased issuer:account label. Primary accounts come first; the others
        // are newest first.
        assertEquals(listOf("northwind:nw1001", "beta:bob", "acme:alice"), ids())

        // A rescan matches the id regardless of case and returns false. It updates digits, period,
        // algorithm and secret in place, but the name keeps its stored case.
        assertFalse(scan("otpauth://totp/acme:ALICE?secret=MZXW6YTB&digits=8&period=60&algorithm=SHA512"))
        // A rescan without a secret, and without primary = true, keeps both the stored secret and
        // the primary flag, as checked below.
        assertFalse(scan("otpauth://totp/Northwind:NW1001"))
        assertEquals(listOf("northwind:nw1001", "beta:bob", "acme:alice"), ids())
        val acme = SessionStore.findAccount("acme:alice")!!
        assertEquals(listOf(8, 60, "SHA512", "ACME"), listOf(acme.digits, acme.periodSeconds, acme.algorithm, acme.name))
        assertEquals("MZXW6YTB", AppPrefs.accountSecret("acme:alice"))
        assertTrue(SessionStore.findAccount("northwind:nw1001")!!.primary)
        assertEquals(rfcKey, AppPrefs.accountSecret("northwind:nw1001"))
        // The saved list keeps the in-memory order.
        assertEquals(ids(), AppPrefs.loadAccounts().map { it.id })
    }

    @Test
    fun manualAddRefusesAManualNameOrTheSameKeyInTheSameMode() {
        scan("otpauth://totp/GitLab:me?secret=JBSWY3DP")
        // Manual names are trimmed and keys normalised like Base32 input. A name equal to another
        // manual account's, ignoring case, is refused in either mode. The same key is refused only
        // in the same mode. A manual name equal to a scanned account's name is allowed.
        assertEquals(AddResult.ADDED, SessionStore.addManualAccount(" GitHub ", "jbsw y3dp-ehpk3pxp", hotp = false))
        assertEquals(AddResult.DUPLICATE_NAME, SessionStore.addManualAccount("github", "MZXW6YTB", hotp = true))
        assertEquals(AddResult.DUPLICATE_KEY, SessionStore.addManualAccount("Other", "JBSWY3DPEHPK3PXP", hotp = false))
        assertEquals(AddResult.ADDED, SessionStore.addManualAccount("Other", "JBSWY3DPEHPK3PXP", hotp = true))
        assertEquals(AddResult.ADDED, SessionStore.addManualAccount("GitLab", "MZXW6YTB", hotp = false))
        assertEquals(listOf("GitLab", "Other", "GitHub", "GitLab"), SessionStore.accounts.value.map { it.name })
    }

    @Test
    fun thePrimaryAccountCannotBeRemovedButOthersLeaveWithTheirSecret() {
        scan("otpauth://totp/Northwind:NW1001?secret=$rfcKey", primary = true)
        scan("otpauth://totp/ACME:alice?secret=JBSWY3DP")
        // Removing the primary is ignored without error. Removing another account drops it from
        // the list, the saved list and the stored secrets.
        SessionStore.removeAccount("northwind:nw1001")
        SessionStore.removeAccount("acme:alice")
        assertEquals(listOf("northwind:nw1001"), ids())
        assertEquals(listOf("northwind:nw1001"), AppPrefs.loadAccounts().map { it.id })
        assertNull(AppPrefs.accountSecret("acme:alice"))
    }

    @Test
    fun codesFollowTheSecretTimeAndHotpCounter() {
        // The same key backs a HOTP and a TOTP account; a third scanned account has no secret.
        SessionStore.addManualAccount("Counter", rfcKey, hotp = true)
        scan("otpauth://totp/Time:t?secret=$rfcKey")
        scan("otpauth://totp/Bare:b")
        // Sorting by name gives Bare, Counter, Time; the destructuring puts them in HOTP, TOTP,
        // bare order.
        val (hotp, totp, bare) = SessionStore.accounts.value.sortedBy { it.name }.let { listOf(it[1], it[2], it[0]) }

        // Counter 0 with the RFC key gives the first RFC 4226 value.
        assertEquals("755224", LiveCodes.display(hotp).code)
        LiveCodes.nextHotp(hotp)
        // nextHotp on a TOTP account leaves its counter at 0.
        LiveCodes.nextHotp(totp) // no counter for TOTP
        // After one nextHotp the HOTP code is counter 1's value. Its two timing fields are 0.
        assertEquals(LiveCodes.Display("287082", 0, 0, 6, LiveCodes.Source.PHONE), LiveCodes.display(hotp))
        assertEquals(0L, AppPrefs.hotpCounter(totp.id))

        // At 59 000 ms the TOTP account is in step 1 with 1 s of its 30 left, so it shows the same
        // counter-1 value.
        assertEquals(LiveCodes.Display("287082", 1, 30, 6, LiveCodes.Source.PHONE), LiveCodes.display(totp, 59_000))
        // With no secret the code is null, the remaining seconds 0 and the source NONE; period and
        // digits are still reported.
        assertEquals(LiveCodes.Display(null, 0, 30, 6, LiveCodes.Source.NONE), LiveCodes.display(bare, 59_000))
        // Deleting the secret afterwards also turns the source to NONE.
        AppPrefs.removeAccountSecret(hotp.id)
        assertEquals(LiveCodes.Source.NONE, LiveCodes.display(hotp).source)
    }
}
