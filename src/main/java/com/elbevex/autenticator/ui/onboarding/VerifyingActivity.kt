/*
 * Shows three verification steps driven by VerifyViewModel, each as a row of pending, running and
 * done views plus a label. onCreate starts the view model, then, while the activity is at least
 * STARTED, collects steps to render the rows and collects outcome to pass each non-null result to
 * showResult.
 */
package com.elbevex.autenticator.ui.onboarding

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.colorOf
import com.elbevex.autenticator.databinding.ActivityVerifyingBinding
import com.elbevex.autenticator.ui.base.BaseOnboardingActivity
import kotlinx.coroutines.launch

class VerifyingActivity : BaseOnboardingActivity() {
    override val step = 4
    override val showBack = false
    private val vm: VerifyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivityVerifyingBinding.bind(inflateScreen(R.layout.activity_verifying))
        onBackPressedDispatcher.addCallback(this) {}    // bloqueia voltar

        // Row order must match the index order of vm.steps; a steps list longer than three would
        // make rows[i] throw IndexOutOfBoundsException.
        val rows = listOf(
            Triple(b.step1Pending, b.step1Running, b.step1Done) to b.step1Label,
            Triple(b.step2Pending, b.step2Running, b.step2Done) to b.step2Label,
            Triple(b.step3Pending, b.step3Running, b.step3Done) to b.step3Label,
        )

        vm.start()
        lifecycleScope.launch {
            // Both collectors are cancelled when the activity drops below STARTED and relaunched
            // when it returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    vm.steps.collect { states ->
                        states.forEachIndexed { i, state ->
                            val (pending, running, done) = rows[i].first
                            val label = rows[i].second
                            // Exactly one of the three views stays visible; for example, Running
                            // gives pending GONE, running VISIBLE, done GONE.
                            pending.visibility = if (state == StepState.Pending) View.VISIBLE else View.GONE
                            running.visibility = if (state == StepState.Running) View.VISIBLE else View.GONE
                            done.visibility = if (state == StepState.Done) View.VISIBLE else View.GONE
                            // Only Pending labels are dimmed to ink3; Running and Done both use
                            // ink.
                            label.setTextColor(colorOf(
                                if (state == StepState.Pending) R.color.ink3 else R.color.ink))
                        }
                    }
                }
                // Null outcomes are skipped; if outcome replays its latest value, showResult may
                // run again after each restart.
                launch { vm.outcome.collect { o -> o?.let { showResult(it) } } }
            }
        }
    }
}
