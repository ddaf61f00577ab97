package com.elbevex.autenticator.ui.onboarding

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.SimGuard
import com.elbevex.autenticator.core.TimeSync
import com.elbevex.autenticator.core.startFresh
import com.elbevex.autenticator.data.AppPrefs
import com.elbevex.autenticator.data.Enrollment
import com.elbevex.autenticator.data.ServiceLocator
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.data.remote.ApiResult
import com.elbevex.autenticator.databinding.ActivitySplashBinding
import com.elbevex.autenticator.ui.common.MungiDialog
import com.elbevex.autenticator.ui.home.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Cold start. Shows the sync screen for a minimum time, then routes:
 *  - no enrollment  → [LoginActivity]
 *  - SIM mismatch   → [SessionExpiredActivity] (sim_changed)
 *  - enrollment rejected → [SessionExpiredActivity] (not_verified)
 *  - enrollment refreshed, or offline / server error with a cached secret → home
 *  - offline / server error without a cached secret → retry, not a logout
 */
class SplashActivity : AppCompatActivity() {

    private val animators = mutableListOf<ObjectAnimator>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The three dots pulse out of phase.
        listOf(binding.dot1, binding.dot2, binding.dot3).forEachIndexed { i, dot ->
            animators += ObjectAnimator.ofFloat(dot, "alpha", 0.3f, 1f).apply {
                duration = 550
                // Each dot starts 150 ms after the one before it, so dot3 starts 300 ms after
                // dot1.
                startDelay = 150L * i
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        }

        start()
    }

    private fun start() {
        lifecycleScope.launch {
            val tStart = System.currentTimeMillis()
            val enrollment = AppPrefs.getEnrollment()

            if (enrollment == null) {
                // The no-enrollment path skips the timer and waits a fixed 1200 ms.
                delay(1200L)
                startFresh(LoginActivity::class.java)
                return@launch
            }

            // SIM check off the main thread.
            val sim = withContext(Dispatchers.IO) { SimGuard.check(this@SplashActivity, enrollment) }
            // Any result other than Ok revokes the session. From here on sim is smart-cast to Ok,
            // so apiMobile and sim are available.
            if (sim !is SimGuard.Check.Ok) {
                SessionExpiredActivity.revoke(this@SplashActivity, SessionExpiredActivity.REASON_SIM_CHANGED)
                return@launch
            }

            // The result is never read, but awaiting it before routing means a started sync has
            // finished before home or the retry dialog opens.
            val timeSync = async { TimeSync.sync() }            // best effort, runs in parallel
            val enrolled = ServiceLocator.totpRepository.enroll(enrollment.employeeCode, sim.apiMobile)
            timeSync.await()

            // Pads the screen to at least 900 ms from tStart, counting the SIM check, enroll and
            // time sync. If they took 350 ms it waits 550 ms; past 900 ms it waits nothing.
            delay((900L - (System.currentTimeMillis() - tStart)).coerceAtLeast(0))

            when (enrolled) {
                is ApiResult.Success -> {
                    AppPrefs.refreshEnrollment(enrolled.data)
                    // If the refreshed enrollment reads back as null, the enrollment loaded at
                    // start is used.
                    openDashboard(AppPrefs.getEnrollment() ?: enrollment, sim)
                }

                is ApiResult.Forbidden ->
                    // Enrollment rejected by the server → revoke the session.
                    SessionExpiredActivity.revoke(
                        this@SplashActivity, SessionExpiredActivity.REASON_NOT_VERIFIED, enrolled.message
                    )

                ApiResult.NoInternet -> {
                    // With a cached secret the user can go on offline.
                    if (AppPrefs.getSecret() != null) openDashboard(enrollment, sim)
                    else showRetry(R.string.no_internet_title, getString(R.string.no_internet_message))
                }

                // Server error: fall back to the cached secret, otherwise retry. Never log the user out on these.
                is ApiResult.Error ->
                    if (AppPrefs.getSecret() != null) openDashboard(enrollment, sim)
                    else showRetry(R.string.server_error_title, enrolled.message)
            }
        }
    }

    private fun openDashboard(enrollment: Enrollment, ok: SimGuard.Check.Ok) {
        SessionStore.restore(enrollment, ok.sim)
        startFresh(HomeActivity::class.java)
    }

    private fun showRetry(title: Int, message: String) {
        // No dialog is shown while the activity is finishing.
        if (isFinishing) return
        // Retry runs start() again, so the checks, the enroll call and the 900 ms minimum all
        // repeat from a new tStart.
        MungiDialog.show(
            ctx = this,
            type = MungiDialog.Type.WARNING,
            title = getString(title),
            message = message,
            positive = getString(R.string.retry),
            onPositive = { start() },
            negative = getString(R.string.exit),
            onNegative = { finishAffinity() },
            cancelable = false
        )
    }

    override fun onDestroy() {
        // The animators repeat forever, so they are cancelled here.
        animators.forEach { it.cancel() }
        super.onDestroy()
    }
}
