/*
 * After a process reset, the splash screen shows its first dot and, once the looper idles enough,
 * starts the sign-in screen.
 */
package com.elbevex.autenticator.ui.onboarding

import com.elbevex.autenticator.R
import com.elbevex.autenticator.TestHost
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before fun setUp() = TestHost.resetProcessState()

    @Test
    fun firstRunGoesFromSplashToLogin() {
        val splash = TestHost.launch(SplashActivity::class.java).setup().get()
        // A delta of 0.8 accepts any alpha from 0.2 to 1.8.
        assertEquals(1f, splash.findViewById<android.view.View>(R.id.dot1).alpha, 0.8f)
        // nextStartedActivity removes the intent it returns, so the predicate keeps it in next for
        // the check below.
        TestHost.idleUntil(what = "login") { shadowOf(splash).nextStartedActivity?.let { next = it; true } ?: false }
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
    }

    private var next: android.content.Intent? = null
}
