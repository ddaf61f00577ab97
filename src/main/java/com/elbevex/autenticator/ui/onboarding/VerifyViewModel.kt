/*
 * Runs a three-step device check and shows its progress through two StateFlows: one holds the
 * state of each step, and one holds the final outcome. The employee and the selected SIM are read
 * from SessionStore, and the SIM's number is sent to the repository's enroll call. The reply is
 * written back into SessionStore. Every path ends in finish, which records the outcome and then
 * publishes it. start runs the sequence only once for each instance.
 */
package com.elbevex.autenticator.ui.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elbevex.autenticator.core.SimLog
import com.elbevex.autenticator.core.TimeSync
import com.elbevex.autenticator.data.ServiceLocator
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.data.VerifyOutcome
import com.elbevex.autenticator.data.remote.ApiResult
import com.elbevex.autenticator.data.remote.TotpRepository

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Drives the Device Verification check: enrols the employee against the
 * backend using the selected SIM's number. A successful enrolment marks the
 * device as verified; any other result finishes with the matching
 * [VerifyOutcome] and leaves the device unverified.
 */
class VerifyViewModel(
    private val repo: TotpRepository = ServiceLocator.totpRepository,
) : ViewModel() {

    /**
     * Indices 0, 1 and 2 stand for reading the number, enrolling and saving the profile, and all
     * three start as Pending.
     */
    private val _steps = MutableStateFlow(List(3) { StepState.Pending })
    val steps: StateFlow<List<StepState>> = _steps.asStateFlow()

    /**
     * Stays null until finish runs, so any value that is not null marks the end of the sequence.
     */
    private val _outcome = MutableStateFlow<VerifyOutcome?>(null)
    val outcome: StateFlow<VerifyOutcome?> = _outcome.asStateFlow()

    /**
     * Further start calls return at once, so enroll is called at most once for each ViewModel.
     */
    private var started = false

    fun start() {
        if (started) return
        started = true

        val employee = SessionStore.currentEmployee
        val sim = SessionStore.selectedSim
        // Log whether a SIM was selected, which slot, and whether its number
        // came from a hint.
        SimLog.d(
            "Verify: start employee=${employee.code} slot=${sim?.slot} " +
                "number=${SimLog.mask(sim?.phoneNumber)} fromHint=${sim?.numberFromHint}",
        )
        viewModelScope.launch {
            // --- Step 1: read SIM number ---
            set(0, StepState.Running)
            // The delay only paces the step display; it does not wait on any work.
            delay(500)
            // A blank number counts as missing, so "" or "  " ends in NumberUnavailable while step
            // 0 is left Running.
            val selectedNumber = sim?.phoneNumber?.takeIf { it.isNotBlank() }
            if (sim == null || selectedNumber == null) {
                SimLog.w("Verify: no number for the selected SIM -> NumberUnavailable")
                finish(VerifyOutcome.NumberUnavailable, null)
                return@launch
            }
            set(0, StepState.Done)

            // --- Step 2: enrol the device ---
            set(1, StepState.Running)
            // The number is converted by apiMobile first, and the converted value is the one that
            // is sent, logged masked and stored.
            val mobile = SessionStore.apiMobile(selectedNumber)
            SimLog.d("Verify: calling Enroll employee=${employee.code} mobile=${SimLog.mask(mobile)}")
            // Each failure branch calls finish directly and leaves step 1 Running instead of
            // marking it Done.
            when (val result = repo.enroll(employee.code, mobile)) {
                is ApiResult.Success -> {
                    SimLog.d("Verify: Enroll 200 OK")
                    set(1, StepState.Done)

                    // --- Step 3: save the profile and finish ---
                    set(2, StepState.Running)
                    // The enroll payload and the mobile number are kept in SessionStore for code
                    // that reads them after this check.
                    SessionStore.pendingEnroll = result.data
                    SessionStore.pendingMobile = mobile
                    SessionStore.employee =
                        employee.copy(
                            // Prefer the server's name, fall back to the stored employee's name.
                            name = result.data.empName?.trim()?.takeIf { it.isNotEmpty() } ?: employee.name,
                            department = result.data.deptName?.trim().orEmpty(),
                            designation = result.data.desgName?.trim().orEmpty(),
                            registeredMobile = mobile,
                        )
                    // Sync with server time.
                    TimeSync.sync()
                    // These two pauses let the UI show step 2 as Done before Matched is published.
                    delay(250)
                    set(2, StepState.Done)
                    delay(250)
                    finish(VerifyOutcome.Matched, null)
                }
                is ApiResult.Forbidden -> {
                    SimLog.w("Verify: Enroll 403 ${result.message}")
                    finish(VerifyOutcome.Mismatch, result.message)
                }
                ApiResult.NoInternet -> {
                    SimLog.w("Verify: no internet")
                    finish(VerifyOutcome.NoInternet, null)
                }
                is ApiResult.Error -> {
                    SimLog.w("Verify: Enroll error http=${result.httpCode} ${result.message}")
                    finish(VerifyOutcome.ServerError, result.message)
                }
            }
        }
    }

    /**
     * SessionStore is written before _outcome, so observers that react to the outcome already see
     * the updated session.
     */
    private fun finish(result: VerifyOutcome, message: String?) {
        SessionStore.verifyOutcome = result
        SessionStore.verifyMessage = message
        // Only Matched sets the device as verified; every other outcome stores false.
        SessionStore.deviceVerified = result == VerifyOutcome.Matched
        // Verification here is never by OTP.
        SessionStore.verifiedByOtp = false
        _outcome.value = result
    }

    /**
     * A new list is assigned because StateFlow skips equal values, so setting a step to the state
     * it already has emits nothing.
     */
    private fun set(index: Int, state: StepState) {
        val list = _steps.value.toMutableList()
        list[index] = state
        _steps.value = list
    }
}
