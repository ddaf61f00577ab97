/*
 * Lets the employee pick which detected SIM to verify, then hands off to the verifying screen.
 * onCreate either reuses the SIM list cached in SessionStore or reads it off the main thread,
 * routing to the failure or no-SIM screen when needed. renderSims rebuilds every row from
 * SessionStore's sims and selectedSlot, so a selection change only updates the store and
 * re-renders. When the selected SIM has no readable number, Verify starts the hint flow:
 * requestPhoneNumberHint gets a picker intent, hintLauncher receives the result, and
 * applyHintNumber either warns about a clash with another slot or stores the number and opens
 * verification. Every failure on the hint path ends in the same warning dialog.
 */
package com.elbevex.autenticator.ui.onboarding

import android.os.Bundle
import android.view.View
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.NumberVerifier
import com.elbevex.autenticator.core.PhoneUtils
import com.elbevex.autenticator.core.SimLog
import com.elbevex.autenticator.core.colorOf
import com.elbevex.autenticator.core.open
import com.elbevex.autenticator.core.DeviceSimReader
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.data.SimInfo
import com.elbevex.autenticator.data.VerifyOutcome
import com.elbevex.autenticator.databinding.ActivitySimSelectBinding
import com.elbevex.autenticator.databinding.ItemSimBinding
import com.elbevex.autenticator.ui.base.BaseOnboardingActivity
import com.elbevex.autenticator.ui.common.MungiDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Step 3 — choose which SIM to verify.
 *
 * The SIM list comes from [DeviceSimReader]; the preselected row uses
 * [NumberVerifier.bestSim]. If the selected SIM doesn't expose its number, the
 * Verify button opens the Phone Number Hint picker and assigns the chosen number
 * to that SIM.
 */
class SimSelectActivity : BaseOnboardingActivity() {

    private lateinit var binding: ActivitySimSelectBinding

    override val step: Int? = 3

    /**
     * Built lazily, so the reader is only created when the cache is empty and onCreate actually
     * reads the device.
     */
    private val reader by lazy { DeviceSimReader(this) }

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the activity is started. Every outcome ends either in applyHintNumber or in the unavailable
     * dialog.
     */
    private val hintLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { res ->
        SimLog.d("Hint result: resultCode=${res.resultCode} (OK=-1) hasData=${res.data != null}")
        // A cancel or back press returns a non-OK code or no data, and takes the else branch.
        if (res.resultCode == android.app.Activity.RESULT_OK && res.data != null) {
            // Extraction errors become null, so they share the blank-number path below.
            val number = try {
                Identity.getSignInClient(this).getPhoneNumberFromIntent(res.data)
            } catch (e: Exception) {
                SimLog.w("Hint: getPhoneNumberFromIntent failed", e)
                null
            }
            SimLog.d("Hint: picked number = ${SimLog.mask(number)}")
            if (!number.isNullOrBlank()) {
                applyHintNumber(number)
            } else {
                showHintUnavailable()
            }
        } else {
            SimLog.w("Hint: cancelled or no number returned")
            showHintUnavailable()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySimSelectBinding.bind(inflateScreen(R.layout.activity_sim_select))

        binding.tvRegistered.text = SessionStore.currentEmployee.code

        // The listener reads SessionStore.selectedSim at tap time, so it sees the latest selection
        // and any number already assigned from a hint.
        binding.btnVerify.setOnClickListener {
            val sim = SessionStore.selectedSim
            SimLog.d(
                "Verify tapped: slot=${sim?.slot} carrier=${sim?.carrier} number=${SimLog.mask(sim?.phoneNumber)} fromHint=${sim?.numberFromHint}",
            )
            // Only a selected SIM with a null or blank number opens the picker. renderSims enables
            // the button only for a non-empty selected SIM, so sim is normally non-null here.
            if (sim != null && sim.phoneNumber.isNullOrBlank()) {
                SimLog.d("  -> no SIM number: opening Phone Number Hint")
                requestPhoneNumberHint()
            } else {
                SimLog.d("  -> SIM number available: going to Verifying")
                open(VerifyingActivity::class.java)
            }
        }
        // Stays disabled until renderSims runs and decides from the current selection.
        binding.btnVerify.isEnabled = false

        // Reuse the cached SIM list instead of reading the device again.
        if (SessionStore.sims.isNotEmpty()) {
            SimLog.d("SimSelect: using cached SIM list (${SessionStore.sims.size} entries)")
            binding.loadingRow.visibility = View.GONE
            renderSims()
            // Returning here skips the device read and leaves the stored selectedSlot unchanged.
            return
        }

        binding.loadingRow.visibility = View.VISIBLE
        // The read runs on the IO dispatcher while the result is handled back on the main thread.
        // lifecycleScope cancels the work if the activity is destroyed first.
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { reader.read() }
            SimLog.d("SimSelect: reader result = ${result::class.java.simpleName}")
            when (result) {
                // Records the outcome and clears deviceVerified before opening the failure screen.
                // finish() keeps this screen off the back stack.
                DeviceSimReader.Result.PermissionDenied -> {
                    SessionStore.verifyOutcome = VerifyOutcome.PermissionDenied
                    SessionStore.deviceVerified = false
                    open(VerifyFailedActivity::class.java)
                    finish()
                }
                DeviceSimReader.Result.NoSim -> {
                    open(NoSimActivity::class.java)
                    finish()
                }
                is DeviceSimReader.Result.Sims -> {
                    // Caching the list lets later visits skip the read. If bestSim returns null,
                    // selectedSlot is null and Verify stays disabled.
                    SessionStore.sims = result.sims
                    SessionStore.selectedSlot = NumberVerifier.bestSim(result.sims)?.slot
                    SimLog.d("SimSelect: preselected slot=${SessionStore.selectedSlot}")
                    binding.loadingRow.visibility = View.GONE
                    renderSims()
                }
            }
        }
    }

    private fun renderSims() {
        // Rows are rebuilt from scratch on every call, and clearing first prevents duplicates.
        binding.simList.removeAllViews()
        SessionStore.sims.forEach { sim ->
            val item = ItemSimBinding.inflate(layoutInflater, binding.simList, false)
            // Selection is matched by slot number. For example, selectedSlot = 2 highlights only
            // the row whose slot is 2.
            val selected = sim.slot == SessionStore.selectedSlot
            bindSim(item, sim, selected)
            // Empty slots are shown dimmed and can't be selected.
            if (sim.isEmptySlot) {
                item.root.isEnabled = false
                item.root.alpha = 0.6f
            } else {
                item.root.setOnClickListener {
                    SimLog.d("SIM card tapped: slot=${sim.slot} carrier=${sim.carrier} number=${SimLog.mask(sim.phoneNumber)}")
                    // Only the stored slot changes here. The full re-render updates the
                    // highlights, the button state and the label.
                    SessionStore.selectedSlot = sim.slot
                    renderSims()
                }
            }
            binding.simList.addView(item.root)
        }
        // A null selection yields null == false, which is false, so the button is enabled only for
        // a selected, non-empty slot.
        binding.btnVerify.isEnabled = SessionStore.selectedSim?.isEmptySlot == false
        // Switch the Verify CTA label based on whether a number was detected.
        binding.btnVerify.setText(
            if (!SessionStore.selectedSim?.phoneNumber.isNullOrBlank()) R.string.verify_this_sim
            else R.string.verify_detect_number,
        )
    }

    /** Ask the OS for a number via Phone Number Hint. */
    private fun requestPhoneNumberHint() {
        // Log the state of Google Play services.
        val availability = try {
            // Falls back to -1 if the check throws. This value and the version below are used only
            // for the log line.
            GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this)
        } catch (e: Exception) { -1 }
        val playVersion = try {
            packageManager.getPackageInfo("com.google.android.gms", 0).versionName
        } catch (e: Exception) { "not installed" }
        SimLog.d("Hint: Play services status=$availability (0=SUCCESS) version=$playVersion")

        val request = GetPhoneNumberHintIntentRequest.builder().build()
        // The outer try catches failures thrown synchronously while getting the client or the
        // intent task. Asynchronous failures arrive in the failure listener.
        try {
            val signInClient = Identity.getSignInClient(this)
            signInClient.getPhoneNumberHintIntent(request)
                .addOnSuccessListener { pendingIntent ->
                    SimLog.d("Hint: picker intent received, launching")
                    // Launching can still throw once the intent arrives, and that case shows the
                    // same dialog.
                    try {
                        hintLauncher.launch(IntentSenderRequest.Builder(pendingIntent.intentSender).build())
                    } catch (e: Exception) {
                        SimLog.w("Hint: launch failed", e)
                        showHintUnavailable()
                    }
                }
                .addOnFailureListener { e ->
                    // Log the ApiException status code when there is one.
                    val statusCode = (e as? ApiException)?.statusCode
                    SimLog.w(
                        "Hint: getPhoneNumberHintIntent FAILED statusCode=$statusCode message=${e.message}",
                        e,
                    )
                    showHintUnavailable()
                }
        } catch (e: Exception) {
            SimLog.w("Hint: Play services missing or too old", e)
            showHintUnavailable()
        }
    }

    /**
     * Checks the hint number against the other detected SIMs.
     * - If it matches ANOTHER slot than the selected one → warn the employee and let
     *   them switch to that SIM; the selection only changes on their explicit choice.
     * - Otherwise → assign it to the selected slot and go on to verification.
     */
    private fun applyHintNumber(picked: String) {
        // Without a selected SIM the picked number is dropped and no dialog is shown.
        val selected = SessionStore.selectedSim ?: return

        // Skips the selected slot and SIMs without a number, and the first match wins. For
        // example, with slot 1 selected and slot 2 holding a number that PhoneUtils.matches with
        // the picked one, slot 2 is the conflict.
        val conflict = SessionStore.sims.firstOrNull { other ->
            other.slot != selected.slot &&
                !other.phoneNumber.isNullOrBlank() &&
                PhoneUtils.matches(other.phoneNumber, picked)
        }

        if (conflict != null) {
            SimLog.w("Hint: picked number belongs to slot=${conflict.slot}, selected slot=${selected.slot}")
            // Choosing the other SIM only moves the selection and re-renders. The picked number is
            // not stored, so tapping Verify on that SIM goes straight on when it has a number.
            // Cancel leaves all state unchanged.
            MungiDialog.show(
                this,
                MungiDialog.Type.WARNING,
                getString(R.string.hint_other_sim_title),
                getString(R.string.hint_other_sim_message, PhoneUtils.mask(picked), conflict.label),
                getString(R.string.choose_another_sim),
                { SessionStore.selectedSlot = conflict.slot; renderSims() },
                getString(R.string.cancel),
            )
            return
        }

        SimLog.d("Hint: number assigned to slot=${selected.slot}, going to Verifying (Enroll API)")
        // The list is replaced rather than mutated. Only the selected slot gets the number and
        // numberFromHint = true, which later selects the detected pill.
        SessionStore.sims = SessionStore.sims.map {
            if (it.slot == selected.slot) it.copy(phoneNumber = picked, numberFromHint = true) else it
        }
        // Re-rendering before leaving means the row shows the new number and pill if the user
        // comes back.
        renderSims()
        open(VerifyingActivity::class.java)
    }

    private fun showHintUnavailable() {
        MungiDialog.show(
            this,
            MungiDialog.Type.WARNING,
            getString(R.string.hint_unavailable_title),
            getString(R.string.hint_unavailable_message),
            getString(R.string.ok),
        )
    }

    private fun bindSim(item: ItemSimBinding, sim: SimInfo, selected: Boolean) {
        // The chip shows the slot number, and eSIMs get a suffix on their label.
        item.simChip.text = sim.slot.toString()
        item.simLabel.text = if (sim.isEsim) "${sim.label} (eSIM)" else sim.label
        // An empty slot shows its hint text. Otherwise the number is masked, or a not-provided
        // text appears when it is null.
        item.simNumber.text = when {
            sim.isEmptySlot -> getString(R.string.sim_slot_empty_hint)
            else -> sim.phoneNumber?.let { PhoneUtils.mask(it) }
                ?: getString(R.string.number_not_provided)
        }

        // INVISIBLE rather than GONE keeps the radio's space in the row layout.
        item.simRadio.visibility = if (sim.isEmptySlot) View.INVISIBLE else View.VISIBLE

        // The triple holds a string, a background and a colour resource, in that order. Empty
        // slots always get the neutral pill.
        val (pillText, bgRes, textColor) = when {
            sim.isEmptySlot -> Triple(R.string.pill_no_sim, R.drawable.bg_pill_neutral, R.color.ink3)
            else -> pillFor(sim)
        }
        item.simPill.setText(pillText)
        item.simPill.setBackgroundResource(bgRes)
        item.simPill.setTextColor(colorOf(textColor))

        // The selected row, chip and radio are all styled from the same flag, so they never
        // disagree.
        item.root.setBackgroundResource(
            if (selected) R.drawable.bg_sim_card_selected else R.drawable.bg_sim_card,
        )
        item.simChip.setBackgroundResource(
            if (selected) R.drawable.bg_sim_chip_selected else R.drawable.bg_sim_chip,
        )
        item.simChip.setTextColor(colorOf(if (selected) R.color.primary else R.color.ink2))
        item.simRadio.isChecked = selected
        item.root.isSelected = selected
    }

    /**
     * A hint-assigned number takes precedence and shows the detected pill. Otherwise the pill
     * depends only on whether the SIM exposes a number.
     */
    private fun pillFor(sim: SimInfo): Triple<Int, Int, Int> = when {
        sim.numberFromHint -> Triple(R.string.pill_number_detected, R.drawable.bg_pill_success, R.color.green)
        else -> pillForSim(sim) // fall back
    }

    private fun pillForSim(sim: SimInfo): Triple<Int, Int, Int> = when {
        // A blank number counts as missing, which matches the Verify button's label and its hint
        // decision.
        !sim.phoneNumber.isNullOrBlank() -> Triple(R.string.number_readable, R.drawable.bg_pill_success, R.color.green)
        else -> Triple(R.string.pill_not_available, R.drawable.bg_pill_warning, R.color.amber)
    }
}
