package com.elbevex.autenticator.ui.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.startFresh
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.databinding.ActivitySessionExpiredBinding
import com.elbevex.autenticator.ui.base.BaseOnboardingActivity

/**
 * Session-expired screen. The [revoke] helper revokes the device verification and
 * opens this screen on a fresh task.
 *
 * It is deliberately minimal: a message and one way out.
 */
class SessionExpiredActivity : BaseOnboardingActivity() {

    companion object {
        const val EXTRA_REASON = "reason"
        const val EXTRA_MESSAGE = "message"

        const val REASON_SIM_CHANGED = "sim_changed"
        const val REASON_NOT_VERIFIED = "not_verified"

        /**
         * Revoke this app's device verification and show the expired screen
         * with the task cleared.
         */
        fun revoke(context: Context, reason: String, message: String? = null) {
            // The revocation happens before the screen opens, so it holds even if the user never
            // taps the button.
            SessionStore.revokeDevice()
            context.startActivity(
                Intent(context, SessionExpiredActivity::class.java)
                    .putExtra(EXTRA_REASON, reason)
                    .putExtra(EXTRA_MESSAGE, message)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
            )
        }
    }

    /**
     * Not one of the numbered onboarding steps.
     */
    override val step: Int? = null
    override val showBack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySessionExpiredBinding.bind(inflateScreen(R.layout.activity_session_expired))

        // An unrecognized non-null reason matches neither branch. The layout's own texts stay, yet
        // the button still takes the revoke path.
        val reason = intent.getStringExtra(EXTRA_REASON)
        if (reason == REASON_SIM_CHANGED) {
            binding.tvTitle.setText(R.string.sim_changed_title)
            binding.tvLead.setText(R.string.sim_changed_lead)
        } else if (reason == REASON_NOT_VERIFIED) {
            // The passed message, if any, leads the revoked-device text.
            binding.tvTitle.setText(R.string.sim_changed_title)
            val message = intent.getStringExtra(EXTRA_MESSAGE)
            // A message is joined to the lead with one space, e.g. "Contact IT." + " " + lead
            // text.
            binding.tvLead.text = if (message != null) {
                "$message ${getString(R.string.device_revoked_lead)}"
            } else {
                getString(R.string.device_revoked_lead)
            }
        }

        // The single way out. Without a reason the whole session is wiped and the app
        // restarts at the splash; with one, the device is revoked and sign-in reopens.
        binding.btnSignIn.setOnClickListener {
            // Null only when opened without EXTRA_REASON, which revoke() always sets.
            if (reason == null) {
                SessionStore.resetSession()
                startFresh(SplashActivity::class.java)
            } else {
                SessionStore.revokeDevice()
                startFresh(LoginActivity::class.java)
            }
        }
    }
}
