package com.elbevex.autenticator.core

import android.content.Context
import com.elbevex.autenticator.data.Enrollment
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.data.SimInfo

/**
 * Comprueba en cada arranque (y en Home) que la SIM registrada sigue en el
 * teléfono. Cualquier resultado distinto de [Check.Ok] revoca la sesión.
 */
object SimGuard {

    /** Resultado de la comprobación. */
    sealed interface Check {
        /** La SIM registrada está presente; [apiMobile] es el móvil en la forma que usa la API. */
        data class Ok(val sim: SimInfo, val apiMobile: String) : Check

        /** La SIM registrada ya no está, o muestra otro número. */
        data object SimChanged : Check

        /** No hay ninguna SIM. */
        data object NoSim : Check

        /** Se retiró el permiso de leer la SIM. */
        data object PermissionDenied : Check
    }

    /** Reads the SIMs; callers run it off the main thread. */
    fun check(context: Context, enrollment: Enrollment): Check =
        when (val result = DeviceSimReader(context).read()) {
            DeviceSimReader.Result.NoSim -> {
                SimLog.w("SimGuard: no SIM -> NoSim")
                Check.NoSim
            }
            DeviceSimReader.Result.PermissionDenied -> {
                SimLog.w("SimGuard: SIM permission withdrawn -> PermissionDenied")
                Check.PermissionDenied
            }
            is DeviceSimReader.Result.Sims -> match(result.sims, enrollment)
        }

    private fun match(sims: List<SimInfo>, enrollment: Enrollment): Check {
        // The subscription id identifies the SIM; the slot is used only when none was enrolled.
        val present = sims.filterNot { it.isEmptySlot }
        val sim = if (enrollment.simSubscriptionId >= 0) {
            present.firstOrNull { it.subscriptionId == enrollment.simSubscriptionId }
        } else {
            present.firstOrNull { it.slot == enrollment.simSlot }
        }
        if (sim == null) {
            SimLog.w(
                "SimGuard: enrolled SIM gone (subId=${enrollment.simSubscriptionId} slot=${enrollment.simSlot}) " +
                    "present=${present.joinToString { "[slot=${it.slot} subId=${it.subscriptionId}]" }} -> SimChanged"
            )
            return Check.SimChanged
        }

        // A hidden number, or one that came from the hint picker, passes on the SIM identity alone.
        val identityOnly = sim.phoneNumber.isNullOrBlank() || sim.numberFromHint || enrollment.numberFromHint
        if (!identityOnly && !PhoneUtils.matches(sim.phoneNumber, enrollment.mobileNumber)) {
            SimLog.w(
                "SimGuard: slot=${sim.slot} subId=${sim.subscriptionId} shows ${SimLog.mask(sim.phoneNumber)}, " +
                    "enrolled ${SimLog.mask(enrollment.mobileNumber)} -> SimChanged"
            )
            return Check.SimChanged
        }

        SimLog.d(
            "SimGuard: OK slot=${sim.slot} subId=${sim.subscriptionId} number=${SimLog.mask(sim.phoneNumber)} " +
                "identityOnly=$identityOnly"
        )
        return Check.Ok(sim, SessionStore.apiMobile(enrollment.mobileNumber))
    }
}
