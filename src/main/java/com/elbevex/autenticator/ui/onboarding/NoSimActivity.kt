/*
 * Shows the step-2 onboarding screen used when no SIM is found. Its retry button empties
 * SessionStore.sims before reopening SimSelectActivity, and its help button calls showHelp.
 */
package com.elbevex.autenticator.ui.onboarding

import android.os.Bundle
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.SimLog
import com.elbevex.autenticator.core.open
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.databinding.ActivityNoSimBinding
import com.elbevex.autenticator.ui.base.BaseOnboardingActivity

/**
 * No SIM card detected — offers a rescan and a help action.
 */
class NoSimActivity : BaseOnboardingActivity() {

    override val step = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SimLog.w("NoSim screen shown")

        val binding: ActivityNoSimBinding = ActivityNoSimBinding.bind(inflateScreen(R.layout.activity_no_sim))

        binding.btnRetry.setOnClickListener {
            // Clear the stale SIM list and rescan.
            SessionStore.sims = emptyList()
            open(SimSelectActivity::class.java)
            // Finishing after the open drops this screen from the back stack, so Back from the
            // rescanned list does not return here.
            finish()
        }

        binding.btnHelp.setOnClickListener { showHelp(this) }
    }
}
