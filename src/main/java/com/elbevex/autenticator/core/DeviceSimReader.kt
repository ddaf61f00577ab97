package com.elbevex.autenticator.core

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.elbevex.autenticator.R
import com.elbevex.autenticator.data.SimInfo

/**
 * Detects SIMs and reports the phone number each slot holds.
 *
 * Every phone-number read is wrapped so it can never crash the caller: a
 * `SecurityException` or any other runtime exception thrown by the telephony APIs is
 * logged and turned into a null value.
 *
 * Requires `READ_PHONE_STATE` (per-slot state) and, from Android 8.0, `READ_PHONE_NUMBERS`
 * (to read the number). Without the latter the carrier name is still available but no
 * number is returned, so the UI can ask the user to type it in.
 *
 * Every read logs through [SimLog]: device info at the top, what each source returned
 * and the final per-slot result.
 */
class DeviceSimReader(
    private val context: Context,
) {
    /** Outcome of a SIM read. */
    sealed interface Result {
        /** No phone/SIM is present or the state is not ready. */
        data object NoSim : Result

        /** READ_PHONE_STATE is not granted. */
        data object PermissionDenied : Result

        /**
         * The detected SIM cards.
         *
         * @param numbersReadable true only when the number permission is granted and each
         * slot's phone number was tried. When false, `phoneNumber` is null on every
         * [SimInfo] and the caller should prompt the user for the number.
         */
        data class Sims(
            val sims: List<SimInfo>,
            val numbersReadable: Boolean,
        ) : Result
    }

    fun hasStatePermission(): Boolean =
        granted(Manifest.permission.READ_PHONE_STATE)

    fun hasNumberPermission(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            granted(Manifest.permission.READ_PHONE_NUMBERS)
        } else {
            // READ_PHONE_NUMBERS does not exist before API 26, and number reads there are covered
            // by READ_PHONE_STATE.
            hasStatePermission()
        }

    @SuppressLint("MissingPermission")
    fun read(): Result {
        if (!hasStatePermission()) {
            SimLog.w("read(): READ_PHONE_STATE not granted")
            return Result.PermissionDenied
        }
        SimLog.d(
            "read(): sdk=${Build.VERSION.SDK_INT} maker=${Build.MANUFACTURER} model=${Build.MODEL} " +
                "statePermission=${hasStatePermission()} numberPermission=${hasNumberPermission()}"
        )

        // SubscriptionManager only exists from API 22.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            SimLog.d("read(): Android 5.0 -> legacy single-SIM path")
            return readLegacy()
        }

        val subscriptionManager =
            ContextCompat.getSystemService(context, SubscriptionManager::class.java) ?: run {
                SimLog.w("read(): SubscriptionManager unavailable -> legacy path")
                return readLegacy()
            }

        val active = try {
            // The platform returns null rather than an empty list when nothing is active.
            subscriptionManager.activeSubscriptionInfoList.orEmpty()
        } catch (e: SecurityException) {
            SimLog.w("read(): activeSubscriptionInfoList SecurityException", e)
            // This can still throw despite READ_PHONE_STATE being checked. It is reported the same
            // way as a missing permission.
            return Result.PermissionDenied
        }
        SimLog.d(
            "read(): activeSubscriptionInfoList size=${active.size} " +
                active.joinToString { "[slot=${it.simSlotIndex} subId=${it.subscriptionId} carrier=${it.carrierName}]" }
        )

        // Index subscriptions by their actual physical slot. When only SIM 2 is present the
        // active list contains a single entry whose simSlotIndex is 1, so it must never be
        // labelled as slot 1.
        // putIfAbsent keeps the first subscription reported for a slot.
        val sortedBySlot = sortedMapOf<Int, SubscriptionInfo>()
        // A negative simSlotIndex means the slot is unknown. Those subscriptions are kept out of
        // the map and listed as unslotted.
        active.filter { it.simSlotIndex >= 0 }.forEach { sortedBySlot.putIfAbsent(it.simSlotIndex, it) }

        val slotCount = slotCount(subscriptionManager)
        SimLog.d("read(): slotCount=$slotCount")

        // Ask explicitly by index for every slot not found in the active list.
        for (slot in 0 until slotCount) {
            if (slot in sortedBySlot) continue
            try {
                @Suppress("MissingPermission")
                val byIndex = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot)
                if (byIndex != null) {
                    SimLog.d(
                        "read(): slot $slot found via getActiveSubscriptionInfoForSimSlotIndex " +
                            "subId=${byIndex.subscriptionId}"
                    )
                    sortedBySlot[slot] = byIndex
                }
            } catch (e: SecurityException) {
                SimLog.w("read(): slot $slot SecurityException", e)
            }
        }
        // Subscriptions whose slot could not be determined must still appear (unknown slot).
        val unslotted =
            active.filter { sub -> sub.simSlotIndex < 0 && sortedBySlot.values.none { it.subscriptionId == sub.subscriptionId } }

        if (sortedBySlot.isEmpty() && unslotted.isEmpty()) {
            SimLog.w("read(): no active subscriptions")
            // Below API 24 an empty list falls back to the single-SIM TelephonyManager read
            // instead of reporting NoSim.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) readLegacy() else Result.NoSim
        }

        val canReadNumbers = hasNumberPermission()
        // This counts every detected subscription. It decides whether numberOf may use the unbound
        // line1Number.
        val activeCount = sortedBySlot.size + unslotted.size
        val default = defaultSubscriptionId()
        SimLog.d("read(): activeCount=$activeCount defaultSubId=$default canReadNumbers=$canReadNumbers")

        // This is -1 when only unslotted subscriptions exist, so totalSlots falls back to
        // slotCount.
        val highestDetected = sortedBySlot.keys.maxOrNull() ?: -1
        // This stops a subscription being dropped when its slot index is at or past the reported
        // count. With slotCount 1 and a subscription at index 2, totalSlots is 3.
        val totalSlots = maxOf(slotCount, highestDetected + 1)

        // Every slot from 0 to totalSlots-1 produces an entry, so a missing SIM still shows up.
        // With 2 slots and only SIM 2 inserted, the result is [empty slot 1, SIM in slot 2].
        // Displayed slots are index + 1.
        val orderedKnown = (0 until totalSlots).map { index ->
            val subscription = sortedBySlot[index]
            subscription?.let { toSim(subscriptionManager, it, index + 1, canReadNumbers, activeCount, default) }
                ?: SimInfo(index + 1, context.getString(R.string.sim_slot_empty), null, isEmptySlot = true)
        }

        // Unknown slots get the first free number after the real slots (no clash).
        val unknown = unslotted.mapIndexed { i, sub ->
            toSim(subscriptionManager, sub, totalSlots + i + 1, canReadNumbers, activeCount, default)
        }

        // Known slots come first, then the unslotted ones, which were numbered from totalSlots +
        // 1. With 2 slots and two unslotted SIMs, those get 3 and 4.
        val sims = orderedKnown + unknown
        sims.forEach { sim ->
            SimLog.d(
                "read(): RESULT slot=${sim.slot} carrier=${sim.carrier} " +
                    "subId=${sim.subscriptionId} empty=${sim.isEmptySlot} number=${SimLog.mask(sim.phoneNumber)}"
            )
        }
        // numbersReadable reflects the permission only. Every phoneNumber may still be null if no
        // source held a number.
        return Result.Sims(sims, canReadNumbers)
    }

    /**
     * This builds the entry for one subscription. The number is read only when the number
     * permission is granted; otherwise it is null.
     */
    @SuppressLint("MissingPermission")
    private fun toSim(
        subscriptionManager: SubscriptionManager,
        info: SubscriptionInfo,
        slot: Int,
        canReadNumbers: Boolean,
        activeCount: Int,
        defaultSubscriptionId: Int,
    ): SimInfo {
        if (!canReadNumbers) {
            SimLog.w("toSim(): number permission missing -> slot $slot number not read")
        }
        return SimInfo(
            slot = slot,
            carrier = carrierOf(info),
            phoneNumber = if (canReadNumbers) numberOf(subscriptionManager, info, activeCount, defaultSubscriptionId) else null,
            isEsim = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && info.isEmbedded,
            subscriptionId = info.subscriptionId,
        )
    }

    @SuppressLint("MissingPermission")
    private fun slotCount(subscriptionManager: SubscriptionManager?): Int {
        // Without a TelephonyManager a single slot is assumed.
        val telephony = telephony() ?: return 1
        val count = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> telephony.supportedModemCount
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> telephony.phoneCount
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && subscriptionManager != null ->
                try {
                    // The maximum number of simultaneously active subscriptions is used as the
                    // slot count on API 22.
                    subscriptionManager.activeSubscriptionInfoCountMax
                } catch (_: RuntimeException) {
                    1
                }
            else -> 1
        }
        // Keep the reported slot count between 1 and 4.
        return count.coerceIn(1, 4)
    }

    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    private fun readLegacy(): Result {
        val telephony = telephony() ?: run {
            SimLog.w("readLegacy(): TelephonyManager unavailable")
            return Result.NoSim
        }
        val simState = try {
            telephony.simState
        } catch (_: RuntimeException) {
            // An unknown state is not SIM_STATE_READY, so a failed read reports NoSim.
            TelephonyManager.SIM_STATE_UNKNOWN
        }
        SimLog.d("readLegacy(): simState=$simState (READY=${TelephonyManager.SIM_STATE_READY})")
        if (simState != TelephonyManager.SIM_STATE_READY) return Result.NoSim

        val canReadNumbers = hasNumberPermission()
        val carrier = listOf(
            safe { telephony.simOperatorName },
            safe { telephony.networkOperatorName },
        ).firstOrNull { !it.isNullOrBlank() } ?: "SIM"

        val number = if (canReadNumbers) safe { telephony.line1Number } else null
        SimLog.d("readLegacy(): carrier=$carrier line1Number=${SimLog.mask(number)}")

        // The legacy path always reports one SIM in slot 1. The raw number is logged before
        // clean() can reject it.
        val sim = SimInfo(1, carrier, clean(number))
        return Result.Sims(listOf(sim), canReadNumbers)
    }

    private fun telephony(): TelephonyManager? =
        ContextCompat.getSystemService(context, TelephonyManager::class.java)

    private fun carrierOf(info: SubscriptionInfo): String {
        // This uses the carrier name first, then the display name, then a fixed label. Blank
        // values count as absent.
        val carrier = info.carrierName?.toString()?.takeIf { it.isNotBlank() }
        if (carrier != null) return carrier
        val display = info.displayName?.toString()?.takeIf { it.isNotBlank() }
        return display ?: "Unknown carrier"
    }

    @SuppressLint("MissingPermission")
    private fun numberOf(
        subscriptionManager: SubscriptionManager,
        info: SubscriptionInfo,
        activeCount: Int,
        defaultSubscriptionId: Int,
    ): String? {
        val subscriptionId = info.subscriptionId
        SimLog.d(
            "numberOf(): slot=${info.simSlotIndex} subId=$subscriptionId carrier=${info.carrierName} " +
                "default=$defaultSubscriptionId active=$activeCount"
        )

        // 1) Per-subscription number stored on the SIM.
        val subInfoNumber = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // getPhoneNumber is available from API 33. Older versions read the number from the
            // SubscriptionInfo.
            safe { subscriptionManager.getPhoneNumber(subscriptionId) }
        } else {
            safe { info.number }
        }
        SimLog.d("  src1 subscriptionInfo.number / getPhoneNumber = ${SimLog.mask(subInfoNumber)}")
        // The sources are tried in order and the first value that passes clean() wins. Moving a
        // later source earlier changes which number is reported.
        clean(subInfoNumber)?.let { return it }

        // 1b) Fresh SubscriptionInfo looked up by subscription ID, before falling back to the
        //     TelephonyManager-based sources below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // This re-queries by ID in case the listed SubscriptionInfo has no number.
            val byId = safe { subscriptionManager.getActiveSubscriptionInfo(subscriptionId)?.number }
            SimLog.d("  src1b getActiveSubscriptionInfo(subId).number = ${SimLog.mask(byId)}")
            clean(byId)?.let { return it }
        }

        val tm = telephony() ?: run {
            SimLog.w("  TelephonyManager unavailable")
            return null
        }

        // 2) TelephonyManager bound to this subscription (API 24+).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // createForSubscriptionId needs API 24.
            val line1 = safe { tm.createForSubscriptionId(subscriptionId).line1Number }
            SimLog.d("  src2 createForSubscriptionId(subId).line1Number = ${SimLog.mask(line1)}")
            clean(line1)?.let { return it }
        } else {
            // Hidden per-subscriber variants on older versions.
            val hidden = safe { hiddenLine1Number(tm, subscriptionId) }
            SimLog.d("  src3 hidden getLine1NumberForSubscriber = ${SimLog.mask(hidden)}")
            clean(hidden)?.let { return it }
        }

        // 3) Last resort: plain line1Number. Only attempted when this is the only active SIM
        //    or when it is the default subscription, since it is not bound to this SIM.
        val allowLine1 = activeCount == 1 || (defaultSubscriptionId >= 0 && subscriptionId == defaultSubscriptionId)
        // The plain line1Number is not tied to a subscription, so with several SIMs it could
        // return another SIM's number. A default ID of -1 never matches, so then only a single
        // active SIM allows it.
        if (allowLine1) {
            val line1 = safe { tm.line1Number }
            SimLog.d("  src4 telephonyManager.line1Number = ${SimLog.mask(line1)}")
            clean(line1)?.let { return it }
        } else {
            SimLog.d("  src4 skipped (not the default SIM and $activeCount SIMs active)")
        }

        SimLog.d("  => no number for slot=${info.simSlotIndex} (not stored on the SIM by the carrier)")
        return null
    }

    /** Reads the hidden per-subscription line1 number, returning null if unavailable. */
    @SuppressLint("MissingPermission")
    private fun hiddenLine1Number(tm: TelephonyManager, subscriptionId: Int): String? {
        // Names are tried in order, and the first call that returns a String wins. Both take the
        // subscription ID as an int.
        for (name in listOf("getLine1NumberForSubscriber", "getLine1Number")) {
            try {
                val method =
                    tm.javaClass.getMethod(name, Int::class.javaPrimitiveType)
                (method.invoke(tm, subscriptionId) as? String)?.let { return it }
            } catch (e: Exception) {
                // A missing or failing method is logged and the next name is tried.
                SimLog.d("  hidden $name not available: ${e.javaClass.simpleName}")
            }
        }
        return null
    }

    /** Default data/voice subscription ID, or -1 when it cannot be determined. */
    @SuppressLint("MissingPermission")
    private fun defaultSubscriptionId(): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return SubscriptionManager.getDefaultSubscriptionId()
        }
        // Before API 24 the default is looked up by reflection. The first non-negative ID wins.
        for (name in listOf("getDefaultSubId", "getDefaultVoiceSubId", "getDefaultDataSubId")) {
            try {
                val method = SubscriptionManager::class.java.getMethod(name)
                (method.invoke(null) as? Int)?.takeIf { it >= 0 }?.let { return it }
            } catch (_: Exception) {
                // try next
            }
        }
        // INVALID_SUBSCRIPTION_ID (-1) never equals a real subscription ID in numberOf.
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID
    }

    /**
     * Accepts the value only if it looks like a real phone number (has enough digits).
     * Rejects vendor placeholders such as "unknown", "nodata", "not available" or "0".
     */
    private fun clean(number: String?): String? {
        val trimmed = number?.trim().orEmpty()
        // A value needs at least 6 digits to count. "0" or "12345" are rejected.
        val looksReal = trimmed.count { it.isDigit() } >= 6
        // Only non-empty rejects are logged. Null or blank input is dropped silently.
        if (trimmed.isNotEmpty() && !looksReal) {
            SimLog.d("  clean(): rejected value ${SimLog.mask(trimmed)}")
        }
        // This returns the trimmed input as given, including spaces or a leading '+', not just the
        // digits.
        return number?.trim()?.takeIf { looksReal }
    }

    /**
     * Runs [block] and returns null instead of letting a [SecurityException] or any other
     * [RuntimeException] escape; the exception is logged.
     */
    private inline fun safe(block: () -> String?): String? = try {
        // SecurityException is caught before RuntimeException because it is a subclass. Either one
        // yields null.
        block()
    } catch (e: SecurityException) {
        SimLog.w("  SecurityException: ${e.message}")
        null
    } catch (e: RuntimeException) {
        SimLog.w("  ${e.javaClass.simpleName}: ${e.message}")
        null
    }

    private fun granted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
