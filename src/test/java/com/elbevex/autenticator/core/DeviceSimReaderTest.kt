package com.elbevex.autenticator.core

import android.Manifest.permission.READ_PHONE_NUMBERS
import android.Manifest.permission.READ_PHONE_STATE
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.elbevex.autenticator.R
import com.elbevex.autenticator.TestHost
import com.elbevex.autenticator.TestHost.app
import com.elbevex.autenticator.core.DeviceSimReader.Result
import com.elbevex.autenticator.data.SimInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

@RunWith(RobolectricTestRunner::class)
class DeviceSimReaderTest {
    @Before fun setUp() = TestHost.resetProcessState()

    /** A subscription: id, slot index (-1 = unknown), number on the SIM ("" = hidden). */
    private data class Sub(val id: Int, val slot: Int, val number: String = "")

    /** A phone with [slots] slots, the given permissions and subscriptions; returns what the reader sees. */
    private fun read(slots: Int, vararg subs: Sub, perms: List<String> = listOf(READ_PHONE_STATE, READ_PHONE_NUMBERS),
                     line1: String? = null): Result {
        shadowOf(app).grantPermissions(*perms.toTypedArray())
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            setPhoneCount(slots); setActiveModemCount(slots); setLine1Number(line1)
        }
        val sm = shadowOf(app.getSystemService(SubscriptionManager::class.java))
        sm.setActiveSubscriptionInfos(*subs.map {
            SubscriptionInfoBuilder.newBuilder().setId(it.id).setSimSlotIndex(it.slot)
                .setCarrierName("Carrier ${it.id}").buildSubscriptionInfo()
        }.toTypedArray())
        subs.forEach { sm.setPhoneNumber(it.id, it.number) }
        return DeviceSimReader(app).read()
    }

    private fun sims(r: Result) = (r as Result.Sims).sims

    @Test
    fun withoutPhoneStatePermissionOrSimsTheReaderSaysSo() {
        assertEquals(Result.PermissionDenied, read(1, Sub(1, 0, "9876543210"), perms = emptyList()))
        assertEquals(Result.NoSim, read(2))
    }

    @Test
    fun slotsKeepTheirPhysicalNumbersAndEmptyOrUnknownSlotsStillShow() {
        // only SIM 2 in a dual-SIM phone
        assertEquals(
            listOf(
                SimInfo(1, app.getString(R.string.sim_slot_empty), null, isEmptySlot = true),
                SimInfo(2, "Carrier 7", "+91 98765 43210", subscriptionId = 7),
            ),
            sims(read(2, Sub(7, 1, "+91 98765 43210"))),
        )
        // a subscription without a slot index follows the real slots
        val list = sims(read(1, Sub(1, 0, "9876543210"), Sub(9, -1, "9123456789")))
        assertEquals(listOf(1 to 1, 2 to 9), list.map { it.slot to it.subscriptionId })
        assertEquals("9123456789", list[1].phoneNumber)
    }

    @Test
    fun numbersAreReadWhenStoredAndAllowedElseHidden() {
        // SIM 2 holds a placeholder; the phone's unbound line 1 is not given to it while two SIMs are active
        val two = read(2, Sub(1, 0, " 9876543210 "), Sub(2, 1, "unknown"), line1 = "9123400022") as Result.Sims
        assertTrue(two.numbersReadable)
        assertEquals(listOf("9876543210", null), two.sims.map { it.phoneNumber })
        // ... unless SIM 2 is the default subscription
        ShadowSubscriptionManager.setDefaultSubscriptionId(2)
        assertEquals("9123400022", sims(DeviceSimReader(app).read())[1].phoneNumber)
        // a single SIM with nothing stored falls back to line 1
        assertEquals("9123400022", sims(read(1, Sub(3, 0), line1 = "9123400022"))[0].phoneNumber)
    }

    @Test
    fun withoutPhoneNumbersPermissionSimsAreListedWithoutNumbers() {
        val r = read(1, Sub(1, 0, "9876543210"), perms = listOf(READ_PHONE_STATE), line1 = "9876543210") as Result.Sims
        assertFalse(r.numbersReadable)
        assertEquals(listOf(SimInfo(1, "Carrier 1", null, subscriptionId = 1)), r.sims)
    }
}
