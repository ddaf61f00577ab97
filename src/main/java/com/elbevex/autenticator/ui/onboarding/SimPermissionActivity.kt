/*
 * Asks for the phone-state and phone-number permissions, or skips straight to SIM selection when
 * both are already held. A grant moves on to SimSelectActivity. A denial, or a tap on the decline
 * button, stores a PermissionDenied outcome and a cleared verified flag in SessionStore and then
 * opens the failure screen. The launcher is registered as a field initializer, before the activity
 * starts, as the activity result API requires.
 */
package com.elbevex.autenticator.ui.onboarding

import android.Manifest
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.DeviceSimReader
import com.elbevex.autenticator.core.SimLog
import com.elbevex.autenticator.core.open
import com.elbevex.autenticator.core.show
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.data.VerifyOutcome
import com.elbevex.autenticator.databinding.ActivitySimPermissionBinding
import com.elbevex.autenticator.ui.base.BaseOnboardingActivity

/**
 * Step 2 — request READ_PHONE_STATE + READ_PHONE_NUMBERS with a proper pre-prompt.
 * If the user denies (or has permanently blocked the permission), we stop here and show
 * the failure screen.
 */
class SimPermissionActivity : BaseOnboardingActivity() {

    override val step = 2

    private val reader by lazy { DeviceSimReader(this) }

    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        SimLog.d("Permission result: $result")
        // Only READ_PHONE_STATE decides the result, so a denied READ_PHONE_NUMBERS still
        // continues. The reader check covers a result map that lacks the key.
        val stateGranted = result[Manifest.permission.READ_PHONE_STATE] == true || reader.hasStatePermission()
        if (stateGranted) {
            SessionStore.simPermissionBlocked = false
            open(SimSelectActivity::class.java)
        } else {
            // After a denial, a false rationale flag means Android will no longer show the system
            // prompt, so the permission is recorded as blocked.
            SessionStore.simPermissionBlocked = !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)
            SimLog.w("Permission denied, blocked=${SessionStore.simPermissionBlocked}")
            showPermissionDenied()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SimLog.d("SimPermission: state=${reader.hasStatePermission()} numbers=${reader.hasNumberPermission()}")

        // Already granted → skip straight to SIM selection.
        if (reader.hasStatePermission() && reader.hasNumberPermission()) {
            open(SimSelectActivity::class.java)
            finish()
            return
        }

        val v = ActivitySimPermissionBinding.bind(
            inflateScreen(R.layout.activity_sim_permission)
        )
        v.bannerPrivacy.show(getString(R.string.sim_privacy_note), R.drawable.ic_info)

        v.btnAllow.setOnClickListener {
            permissionLauncher.launch(
                arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
            )
        }
        v.btnNotNow.setOnClickListener {
            // The employee declined to allow SIM access. Stop — do not proceed.
            showPermissionDenied()
        }
    }

    /**
     * The outcome and flag are written before navigating. This activity is not finished, so Back
     * returns here.
     */
    private fun showPermissionDenied() {
        SessionStore.verifyOutcome = VerifyOutcome.PermissionDenied
        SessionStore.deviceVerified = false
        open(VerifyFailedActivity::class.java)
    }
}
