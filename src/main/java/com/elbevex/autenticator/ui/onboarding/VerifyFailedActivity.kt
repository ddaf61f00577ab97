/*
 * Shows the screen for a failed SIM verification. It reads the outcome, the server message, the
 * selected SIM and the current employee from the shared SessionStore, then fills a title, lead
 * text, key-value card and two buttons to match. The outcome is copied into a field in onCreate so
 * that onResume can check it without reading the store again. Apart from the help action, each
 * button leaves the screen in one of three ways: reopening the verifying screen with the store
 * untouched, clearing the SIM state and returning to SIM selection, or going to the permission
 * screen or app settings.
 */
package com.elbevex.autenticator.ui.onboarding

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.DeviceSimReader
import com.elbevex.autenticator.core.KeyValue
import com.elbevex.autenticator.core.PhoneUtils
import com.elbevex.autenticator.core.SimLog
import com.elbevex.autenticator.core.Tone
import com.elbevex.autenticator.core.open
import com.elbevex.autenticator.core.setKeyValues
import com.elbevex.autenticator.core.show
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.data.VerifyOutcome
import com.elbevex.autenticator.databinding.ActivityVerifyFailedBinding
import com.elbevex.autenticator.ui.base.BaseOnboardingActivity

/**
 * SIM verification did not complete.
 *
 * Branches on [SessionStore.verifyOutcome]:
 *  - Mismatch         → the selected SIM did not match
 *  - PermissionDenied → SIM access is off
 *  - NoInternet / ServerError → the phone is offline or the server is unavailable
 *  - NumberUnavailable (default) → no number is available for the SIM
 *
 * The retry action depends on why we failed: a connection failure re-verifies the
 * same SIM, while a mismatch goes back to SIM selection.
 */
class VerifyFailedActivity : BaseOnboardingActivity() {

    override val step: Int = 3

    /**
     * Lazy, so the reader is built only on first use; because the check in onResume
     * short-circuits, that happens only when the outcome is PermissionDenied.
     */
    private val reader: DeviceSimReader by lazy { DeviceSimReader(this) }
    /**
     * Kept as a field because onResume needs it; onCreate always assigns it before onResume runs,
     * with the same fallback.
     */
    private var outcome: VerifyOutcome = VerifyOutcome.NumberUnavailable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivityVerifyFailedBinding.bind(inflateScreen(R.layout.activity_verify_failed))

        // A missing outcome is treated as NumberUnavailable, which lands in the else branch below.
        outcome = SessionStore.verifyOutcome ?: VerifyOutcome.NumberUnavailable
        SimLog.d("VerifyFailed screen: outcome=$outcome")

        val selectedSim = SessionStore.selectedSim
        // Used in the lead and card text; the NumberUnavailable card instead shows "—" when no SIM
        // is selected, so its lead and card can differ.
        val simLabel = selectedSim?.label
            ?: getString(R.string.this_sim)
        val employeeCodeKv = KeyValue(getString(R.string.kv_employee_code), SessionStore.currentEmployee.code)

        when (outcome) {
            VerifyOutcome.Mismatch -> {
                b.tvTitle.setText(R.string.failed_title_mismatch)
                // A non-blank server message is prefixed to the standard lead, e.g. "Number
                // differs." becomes "Number differs. " plus the mismatch lead; a null or blank
                // message leaves the standard lead alone.
                b.tvLead.text = SessionStore.verifyMessage
                    ?.takeIf { it.isNotBlank() }
                    ?.let { "$it ${getString(R.string.failed_lead_mismatch)}" }
                    ?: getString(R.string.failed_lead_mismatch)
                b.kvCard.setKeyValues(listOf(
                    employeeCodeKv,
                    KeyValue(getString(R.string.kv_selected_sim), simLabel),
                    KeyValue(getString(R.string.kv_sim_number), PhoneUtils.mask(selectedSim?.phoneNumber), R.color.primary),
                ))

                b.btnOtp.setText(R.string.choose_another_sim)
                // Mismatch sends the user back to SIM selection rather than verifying the same SIM
                // again.
                b.btnOtp.setOnClickListener { retryVerification() }
                b.btnAnother.setText(R.string.contact_administrator)
                b.btnAnother.setOnClickListener { showHelp(this) }
            }
            VerifyOutcome.PermissionDenied -> {
                b.tvTitle.setText(R.string.failed_title_permission)
                b.tvLead.setText(R.string.failed_lead_permission_api)
                b.kvCard.setKeyValues(listOf(
                    employeeCodeKv,
                    KeyValue(getString(R.string.kv_sim_access), getString(R.string.sim_access_off), R.color.amber),
                ))

                b.btnOtp.setText(R.string.allow_sim_access)
                b.btnOtp.setOnClickListener { allowSimAccess() }
                b.btnAnother.setText(R.string.contact_administrator)
                b.btnAnother.setOnClickListener { showHelp(this) }
            }
            VerifyOutcome.NoInternet, VerifyOutcome.ServerError -> {
                // One flag picks between the paired offline and server strings for the title, lead
                // and connection value.
                val offline = outcome == VerifyOutcome.NoInternet
                b.tvTitle.setText(if (offline) R.string.failed_title_no_internet else R.string.failed_title_server)
                // For ServerError, a null server message falls back to the server lead text.
                b.tvLead.text = if (offline) getString(R.string.failed_lead_no_internet) else (SessionStore.verifyMessage ?: getString(R.string.failed_lead_server))
                b.kvCard.setKeyValues(listOf(
                    employeeCodeKv,
                    KeyValue(getString(R.string.kv_selected_sim), simLabel),
                    KeyValue(getString(R.string.kv_connection), getString(if (offline) R.string.offline else R.string.unavailable), R.color.amber),
                ))

                b.btnOtp.setText(R.string.retry_verification)
                // Only the connection outcomes offer verifying the same SIM again, since nothing
                // about the SIM itself was rejected.
                b.btnOtp.setOnClickListener { verifySameSimAgain() }
                b.btnAnother.setText(R.string.choose_another_sim)
                b.btnAnother.setOnClickListener { retryVerification() }
            }
            else -> {
                // NumberUnavailable — no number is available for the selected SIM
                b.tvTitle.setText(R.string.failed_title_unavailable)
                b.tvLead.text = getString(R.string.failed_lead_unavailable_api, simLabel)
                b.kvCard.setKeyValues(listOf(
                    employeeCodeKv,
                    KeyValue(getString(R.string.kv_selected_sim), selectedSim?.label ?: "—"),
                    KeyValue(getString(R.string.kv_sim_number), getString(R.string.unavailable), R.color.amber),
                ))

                b.btnOtp.setText(R.string.choose_another_sim)
                b.btnOtp.setOnClickListener { retryVerification() }
                b.btnAnother.setText(R.string.contact_administrator)
                b.btnAnother.setOnClickListener { showHelp(this) }
            }
        }

        // The locked banner is shown for every outcome.
        b.bannerLocked.show(getString(R.string.access_locked), R.drawable.ic_lock, Tone.Neutral)
    }

    override fun onResume() {
        super.onResume()
        // If phone state permission has been granted meanwhile, re-verify automatically.
        if (outcome == VerifyOutcome.PermissionDenied && reader.hasStatePermission()) {
            // onResume also runs right after onCreate, so if permission is already granted on
            // first display, the screen hands off to SIM selection at once.
            retryVerification()
        }
    }

    private fun verifySameSimAgain() {
        open(VerifyingActivity::class.java)
        finish()
    }

    private fun retryVerification() {
        // Resetting these makes SIM selection start with no list, no slot and no outcome; if this
        // screen is reached again before a new outcome is stored, the null falls back to
        // NumberUnavailable.
        SessionStore.sims = emptyList()
        SessionStore.selectedSlot = null
        SessionStore.verifyOutcome = null
        // CLEAR_TOP removes any activities above an existing SimSelectActivity in the task instead
        // of stacking a second copy.
        startActivity(Intent(this, SimSelectActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    private fun allowSimAccess() {
        // When the permission is blocked, app settings open and this activity stays, so returning
        // triggers onResume, which re-verifies if access was granted there.
        if (SessionStore.simPermissionBlocked) startActivity(Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null),
        ))
        else {
            // Otherwise the in-app permission screen takes over and this screen is finished.
            startActivity(Intent(this, SimPermissionActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        }
    }
}
