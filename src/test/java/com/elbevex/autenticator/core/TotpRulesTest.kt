/*
 * Checks the one-time-code rules in plain JUnit. TOTP and HOTP codes are tested against the RFC
 * 6238 and RFC 4226 vectors, and the countdown against its step edges. Base32 encoding and
 * decoding are tested, including the separators decoding tolerates. OtpAuthParser is tested on
 * reading an otpauth URI, with its defaults, fallbacks and refusals. Each test calls the entry
 * points directly with fixed keys and millisecond times, so no clock or device is involved.
 */
package com.elbevex.autenticator.core

import com.elbevex.autenticator.core.Totp.Algorithm.SHA1
import com.elbevex.autenticator.core.Totp.Algorithm.SHA256
import com.elbevex.autenticator.core.Totp.Algorithm.SHA512
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** Plain JUnit: Totp, Hotp, Base32 and OtpAuthParser need no Android. */
class TotpRulesTest {
    /**
     * Base32 of the ASCII bytes, so a key can be written as its plain text. The RFC 4648 checks
     * below show that encode adds no padding.
     */
    private fun key(ascii: String) = Base32.encode(ascii.toByteArray())
    private val rfcKey = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ" // "12345678901234567890"

    @Test
    fun totpGivesRfc6238VectorsForEveryAlgorithmIn8And6Digits() {
        // RFC 6238 sizes each seed to its hash: 20 bytes for SHA1, 32 for SHA256, and 64 for
        // SHA512 (six runs of ten digits plus four).
        val keys = mapOf(
            SHA1 to rfcKey,
            SHA256 to key("12345678901234567890123456789012"),
            SHA512 to key("1234567890".repeat(6) + "1234"),
        )
        // RFC 6238 appendix B: time (s) -> SHA1, SHA256, SHA512 codes
        val vectors = mapOf(
            59L to listOf("94287082", "46119246", "90693936"),
            1111111109L to listOf("07081804", "68084774", "25091201"),
            1111111111L to listOf("14050471", "67062674", "99943326"),
            1234567890L to listOf("89005924", "91819424", "93441116"),
            2000000000L to listOf("69279037", "90698825", "38618901"),
            20000000000L to listOf("65353130", "77737706", "47863826"),
        )
        // Vector times are in seconds but Totp.code takes epoch milliseconds, hence t * 1000. With
        // a 30 s period, 59 s falls in step 1.
        for ((t, codes) in vectors) {
            // The index i only lines up with the SHA1, SHA256, SHA512 order of each code list
            // because mapOf keeps insertion order.
            keys.keys.forEachIndexed { i, alg ->
                assertEquals("$alg @ $t", codes[i], Totp.code(keys[alg]!!, t * 1000, 30, 8, alg))
                // The 6-digit code must be the last six digits of the 8-digit one, as both come
                // from the same truncated value.
                assertEquals("$alg @ $t", codes[i].takeLast(6), Totp.code(keys[alg]!!, t * 1000, 30, 6, alg))
            }
        }
        // Algorithm.of trims and ignores case. An unknown name or null falls back to SHA1 instead
        // of failing.
        assertEquals(SHA256, Totp.Algorithm.of(" sha256 "))
        assertEquals(SHA1, Totp.Algorithm.of("MD5"))
        assertEquals(SHA1, Totp.Algorithm.of(null))
    }

    @Test
    fun hotpGivesRfc4226Vectors() {
        val expected = listOf("755224", "287082", "359152", "969429", "338314",
            "254676", "287922", "162583", "399871", "520489")
        // The list index is the HOTP counter; the code uses the default 6 digits.
        expected.forEachIndexed { counter, code -> assertEquals(code, Hotp.code(rfcKey, counter.toLong())) }
    }

    @Test
    fun codeChangesAndCountdownRestartsExactlyAtStepEdges() {
        // The default step is 30 s. 29 999 ms is the last millisecond of step 0, and 30 000 ms is
        // the first of step 1.
        assertEquals("755224", Totp.code(rfcKey, 29_999)) // step 0 = HOTP counter 0
        assertEquals("287082", Totp.code(rfcKey, 30_000)) // step 1
        // secondsRemaining rounds up, so it never reads 0: a full 30 at 0 ms and 1 at 29 999 ms.
        // At -1 ms it also reads 1, as the last second of the step before the epoch.
        assertEquals(30, Totp.secondsRemaining(0))
        assertEquals(1, Totp.secondsRemaining(29_999))
        assertEquals(30, Totp.secondsRemaining(30_000))
        assertEquals(1, Totp.secondsRemaining(59_999))
        assertEquals(1, Totp.secondsRemaining(-1))
        // With period = 60, 120 000 ms starts step 2 and gives 60; 119 000 ms leaves 1 s.
        assertEquals(60, Totp.secondsRemaining(120_000, period = 60))
        assertEquals(1, Totp.secondsRemaining(119_000, period = 60))
    }

    @Test
    fun base32RoundTripsAndAcceptsSpacesDashesPaddingLowercaseButNotOtherCharacters() {
        // RFC 4648 section 10 vectors (without padding on encode)
        val rfc = listOf("" to "", "f" to "MY", "fo" to "MZXQ", "foo" to "MZXW6", "foob" to "MZXW6YQ",
            "fooba" to "MZXW6YTB", "foobar" to "MZXW6YTBOI")
        for ((plain, enc) in rfc) {
            assertEquals(enc, key(plain))
            assertEquals(plain, String(Base32.decode(enc)))
        }
        assertEquals(rfcKey, key("12345678901234567890"))
        // 37 bytes is not a multiple of 5, so the last Base32 group is partial. it * 29 - 100
        // wraps into negative bytes, so high-bit values round-trip too.
        val bytes = ByteArray(37) { (it * 29 - 100).toByte() }
        assertTrue(bytes.contentEquals(Base32.decode(Base32.encode(bytes))))
        // Decoding drops spaces, dashes and '=' padding and reads lowercase as uppercase. A
        // character outside the alphabet throws.
        assertEquals("foobar", String(Base32.decode("mzxw 6yt-boi======")))
        assertThrows(IllegalArgumentException::class.java) { Base32.decode("MZXW1") }

        // isValidSecret follows the same rules but answers false instead of throwing, including
        // for null and blank input.
        assertTrue(Totp.isValidSecret("mz xw"))
        assertFalse(Totp.isValidSecret(null))
        assertFalse(Totp.isValidSecret("  "))
        assertFalse(Totp.isValidSecret("M")) // 5 bits: no whole byte
        assertFalse(Totp.isValidSecret("MZXW8"))
    }

    @Test
    fun otpAuthIssuerAndUserComeFromQueryThenLabelThenAccount() {
        val s = "secret=JBFHX9CSUMMI2IFV"
        // The issuer query parameter wins over the label prefix. The part after the colon becomes
        // userCode.
        OtpAuthParser.parse("otpauth://totp/ACME:alice?$s&issuer=Other")!!.let {
            assertEquals("Other", it.issuer); assertEquals("alice", it.userCode)
        }
        // Surrounding spaces, an upper-case type and a percent-encoded colon and space are
        // accepted. A blank Issuer, matched regardless of case, falls back to the label prefix.
        OtpAuthParser.parse(" otpauth://TOTP/ACME%3A%20alice?$s&Issuer= ")!!.let {
            assertEquals("ACME", it.issuer); assertEquals("alice", it.userCode)
        }
        // With no colon and no issuer, the issuer becomes "Account" and the defaults are SHA1, 6
        // digits and 30 s. A missing secret gives null, not a refusal.
        OtpAuthParser.parse("OTPAUTH://totp/alice")!!.let {
            assertEquals("Account", it.issuer); assertEquals("alice", it.userCode)
            assertEquals("SHA1", it.algorithm); assertEquals(6, it.digits); assertEquals(30, it.period)
            assertNull(it.secret)
        }
    }

    @Test
    fun otpAuthDigitsPeriodAndSecretKeepBoundsOrFallBack() {
        // Wraps each query in a valid TOTP label, so only the parameter under test varies.
        fun p(q: String) = OtpAuthParser.parse("otpauth://totp/A:b?$q")!!
        // Digits must be 6 to 8 and the period 10 to 300. Out-of-range or unparseable values fall
        // back to 6 and 30 rather than being clamped, so 9 digits gives 6, not 8.
        assertEquals(8, p("digits=8").digits)
        assertEquals(6, p("digits=9").digits)
        assertEquals(6, p("digits=5").digits)
        assertEquals(6, p("digits=x").digits)
        assertEquals(10, p("period=10").period)
        assertEquals(300, p("period=300").period)
        assertEquals(30, p("period=9").period)
        assertEquals(30, p("period=301").period)
        assertEquals("SHA256", p("algorithm=sha256").algorithm)
        // The secret is percent-decoded, stripped of spaces and upper-cased. A secret with a
        // non-Base32 character, or an empty one, becomes null.
        assertEquals("JBSWY3DP", p("secret=jbsw%20y3dp").secret)
        assertNull(p("secret=JBSW1Y3DP").secret)
        assertNull(p("secret=").secret)
    }

    @Test
    fun otpAuthRefusesWhatIsNotATotpUri() {
        // Refused inputs: null, empty, another scheme, the hotp type, no label, an empty label,
        // and an empty account after the issuer prefix.
        val refused = listOf(null, "", "https://example.com/totp/A:b", "otpauth://hotp/A:b?secret=JBSWY3DP",
            "otpauth://totp", "otpauth://totp/", "otpauth://totp/ACME:?secret=JBSWY3DP")
        // The raw input is the assertion message, so a failure names the URI that was wrongly
        // accepted.
        for (raw in refused) assertNull(raw, OtpAuthParser.parse(raw))
    }
}
