package com.elbevex.autenticator.core

import com.elbevex.autenticator.data.SimInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Plain JUnit: PhoneUtils, NumberVerifier.bestSim and TimeSync.estimate read no Android state. */
class PhoneAndClockRulesTest {

    @Test
    fun phoneNumbersMatchOnTheirLastTenDigitsAndShowMaskedOrPretty() {
        assertTrue(PhoneUtils.matches("+91 98765 43210", "098765-43210"))
        assertFalse(PhoneUtils.matches("9876543210", "9876543211"))
        assertFalse(PhoneUtils.matches("12345", "12345"))
        assertFalse(PhoneUtils.matches(null, "9876543210"))
        assertFalse(PhoneUtils.matches("9876543210", " "))

        assertEquals("+91 98••• ••210", PhoneUtils.mask("+91 98765 43210"))
        assertEquals("••••••", PhoneUtils.mask("12345"))
        assertEquals("Not available", PhoneUtils.mask(null))

        assertEquals("+91 98765 43210", PhoneUtils.pretty("919876543210"))
        assertEquals("12 345", PhoneUtils.pretty("12 345"))
        assertEquals("—", PhoneUtils.pretty(""))
    }

    @Test
    fun bestSimIsTheFirstRealSimWithANumberElseTheFirstRealSim() {
        val empty = SimInfo(1, "Empty", "9876543210", isEmptySlot = true)
        val noNumber = SimInfo(2, "Jio", null)
        val blank = SimInfo(3, "Vi", " ")
        val numbered = SimInfo(4, "Airtel", "9876543210")
        assertSame(numbered, NumberVerifier.bestSim(listOf(empty, noNumber, blank, numbered)))
        assertSame(noNumber, NumberVerifier.bestSim(listOf(empty, noNumber, blank)))
        assertNull(NumberVerifier.bestSim(listOf(empty)))
        assertNull(NumberVerifier.bestSim(emptyList()))
    }

    @Test
    fun trustedTimeUsesTheMonotonicClockOnlyWithinTheSameReadableBoot() {
        // synced: server 1_000_000 at elapsed 500, phone wall clock 990_000 (10 s slow), boot 3
        val a = TimeSync.Anchor(serverMs = 1_000_000, elapsedMs = 500, wallMs = 990_000, boot = 3)
        assertEquals(5_000L, TimeSync.estimate(null, 2_500, 5_000, 3))
        // same boot: the wall clock is ignored, even when the user set it back an hour
        assertEquals(1_002_000L, TimeSync.estimate(a, 2_500, 992_000, 3))
        assertEquals(1_002_000L, TimeSync.estimate(a, 2_500, 992_000 - 3_600_000, 3))
        // other boot, unreadable boot, or elapsed behind the anchor: wall clock + measured offset
        assertEquals(2_010_000L, TimeSync.estimate(a, 2_500, 2_000_000, 4))
        assertEquals(2_010_000L, TimeSync.estimate(a, 2_500, 2_000_000, -1))
        assertEquals(2_010_000L, TimeSync.estimate(a.copy(boot = -1), 2_500, 2_000_000, -1))
        assertEquals(2_010_000L, TimeSync.estimate(a, 100, 2_000_000, 3))
    }
}
