package com.elbevex.autenticator.ui.onboarding

import android.os.Bundle
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.DeviceInfo
import com.elbevex.autenticator.core.KeyValue
import com.elbevex.autenticator.core.PhoneUtils
import com.elbevex.autenticator.core.Tone
import com.elbevex.autenticator.core.setKeyValues
import com.elbevex.autenticator.core.show
import com.elbevex.autenticator.core.startFresh
import com.elbevex.autenticator.data.Employee
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.databinding.ActivityRegisterBinding
import com.elbevex.autenticator.ui.base.BaseOnboardingActivity
import com.elbevex.autenticator.ui.common.MungiDialog
import com.elbevex.autenticator.ui.home.HomeActivity

/**
 * Verified & register. Reached only after verification passed
 * ([SessionStore.deviceVerified]); shows the resolved profile + selected SIM and
 * registers the device locally. A failed registration is reported in a MungiDialog.
 */
class RegisterActivity : BaseOnboardingActivity() {

    /**
     * Step 4 in the onboarding progress.
     */
    override val step = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only reachable once verified with a pending enrollment; otherwise step back.
        if (!SessionStore.deviceVerified || SessionStore.pendingEnroll == null) {
            // Closing before inflating means nothing is shown and the user returns to the previous
            // screen.
            finish(); return
        }

        val binding = ActivityRegisterBinding.bind(inflateScreen(R.layout.activity_register))
        // Profile and SIM are read once at creation. A missing SIM shows as "—" in the card.
        val employee = SessionStore.currentEmployee
        val sim = SessionStore.selectedSim

        // Verified banner.
        binding.bannerVerified.show(getString(R.string.sim_verified_banner), R.drawable.ic_check_circle, Tone.Success)

        // Identity block. The placeholder name and blank department/designation are
        // omitted so the card shows no empty rows.
        binding.kvCard.setKeyValues(
            listOfNotNull(
                employee.name.takeIf { it != Employee.DEFAULT_NAME }?.let { KeyValue(getString(R.string.kv_name), it) },
                KeyValue(getString(R.string.kv_employee_code), employee.code),
                employee.department.takeIf { it.isNotBlank() }?.let { KeyValue(getString(R.string.kv_department), it) },
                employee.designation.takeIf { it.isNotBlank() }?.let { KeyValue(getString(R.string.kv_designation), it) },
                KeyValue(getString(R.string.kv_mobile), PhoneUtils.pretty(employee.registeredMobile)),
                KeyValue("SIM", sim?.label ?: "—"),
            ),
        )

        // Device info footer.
        DeviceInfo.bind(binding.deviceInfo)

        // "Register Device" — navigates away on success; on failure shows an error dialog.
        binding.btnRegister.setOnClickListener {
            // On success, onboarding is left through startFresh. On failure the screen stays, so
            // Register can be pressed again.
            if (SessionStore.persistEnrollment()) {
                startFresh(HomeActivity::class.java)
            } else {
                // The dialog only reports the failure and does not change the session.
                MungiDialog.show(
                    this, MungiDialog.Type.ERROR,
                    getString(R.string.register_failed_title),
                    getString(R.string.register_failed),
                )
            }
        }
    }
}
