package com.elbevex.autenticator.ui.home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.SubscriptionManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigationrail.NavigationRailView
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.SimGuard
import com.elbevex.autenticator.core.open
import com.elbevex.autenticator.core.startFresh
import com.elbevex.autenticator.data.AppPrefs
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.ui.base.BaseActivity
import com.elbevex.autenticator.ui.onboarding.SessionExpiredActivity
import com.elbevex.autenticator.ui.onboarding.SplashActivity
import com.elbevex.autenticator.ui.qr.ScannerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Main app shell for a registered, device-verified employee. Hosts bottom navigation between
 * [CodesFragment], [ProfileFragment] and [SettingsFragment], plus a scan FAB.
 */
class HomeActivity : BaseActivity() {

    private var simListener: SubscriptionManager.OnSubscriptionsChangedListener? = null
    private var revoking = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContentView so a signed-out or unverified user never sees the home
        // layout; finish() removes this activity after the splash is started.
        if (!SessionStore.isSignedIn || !SessionStore.deviceVerified) {
            startFresh(SplashActivity::class.java)
            finish()
            return
        }

        setContentView(R.layout.activity_home)
        val navView = findViewById<NavigationBarView>(R.id.nav_view)
        navView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_codes -> { show(CodesFragment()); true }
                // Returning false keeps Scan from becoming the selected item, so the current tab
                // stays highlighted while the scanner opens on top.
                R.id.nav_scan -> { open(ScannerActivity::class.java); false }
                R.id.nav_profile -> { show(ProfileFragment()); true }
                R.id.nav_settings -> { show(SettingsFragment()); true }
                else -> false
            }
        }
        // With a reselect listener set, tapping the current tab no longer calls the select
        // listener, so the fragment is not recreated.
        navView.setOnItemReselectedListener { /* keep current destination */ }

        // The scan FAB sits in the nav rail's header slot, when the nav view is a rail;
        // it mirrors the Scan destination.
        (navView as? NavigationRailView)?.headerView?.findViewById<View>(R.id.fab_scan)
            ?.setOnClickListener { open(ScannerActivity::class.java) }

        // On recreation the fragment manager restores the shown fragment itself; adding one here
        // would stack a second Codes screen.
        if (savedInstanceState == null) {
            show(CodesFragment())  // applyStatusBar(true) → panel status bar + light icons
        } else {
            applyStatusBar(navView.selectedItemId == R.id.nav_codes) // re-apply on theme/config change
        }
    }

    override fun onStart() {
        super.onStart()
        watchSim()
    }

    override fun onStop() {
        unwatchSim()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // The session can end while the activity sits in the background, so the check repeats on
        // every resume.
        if (!SessionStore.isSignedIn || !SessionStore.deviceVerified) {
            startFresh(SplashActivity::class.java); finish(); return
        }
        checkSim()
    }

    /** Verify SIM identity; force logout if the check against the enrolled SIM fails. */
    private fun checkSim() {
        val enrollment = AppPrefs.getEnrollment() ?: run { startFresh(SplashActivity::class.java); finish(); return }
        lifecycleScope.launch {
            // The SIM check runs off the main thread; only its result is handled back on the UI
            // side.
            val result = withContext(Dispatchers.IO) { SimGuard.check(this@HomeActivity, enrollment) }
            // Any result other than Ok revokes, not just a detected mismatch.
            if (result !is SimGuard.Check.Ok && !isFinishing && !revoking) {
                revoking = true   // prevent re-entry from resume/subscription callbacks
                SessionExpiredActivity.revoke(this@HomeActivity, SessionExpiredActivity.REASON_SIM_CHANGED)
                finish()
            }
        }
    }

    /** Live SIM-change events → re-check immediately (mid-session swap is caught and logged out). */
    private fun watchSim() {
        // onStart can run repeatedly; this keeps a single registered listener.
        if (simListener != null) return
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED
        // Subscription-change listeners exist only from API 22, and registering needs
        // READ_PHONE_STATE; without either, only the resume check applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) return
        val sm = ContextCompat.getSystemService(this, SubscriptionManager::class.java) ?: return
        if (!granted) return
        val listener = object : SubscriptionManager.OnSubscriptionsChangedListener() {
            // Callbacks can still arrive after finish() has been called.
            override fun onSubscriptionsChanged() { if (!isFinishing && !isDestroyed) checkSim() }
        }
        sm.addOnSubscriptionsChangedListener(listener)
        simListener = listener
    }

    private fun unwatchSim() {
        val listener = simListener ?: return
        // Same API gate as registration; below it no listener was ever added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) return
        ContextCompat.getSystemService(this, SubscriptionManager::class.java)
            ?.removeOnSubscriptionsChangedListener(listener)
        simListener = null
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.commit {
            setReorderingAllowed(true)
            replace(R.id.fragment_container, fragment)
        }
        // Codes screen owns a dark panel → light status-bar icons; otherwise match the surface.
        applyStatusBar(fragment is CodesFragment)
    }

    /** Switch the bottom nav to the Settings tab. */
    fun openSettings() {
        // Setting the selected item fires the select listener, so this shows SettingsFragment just
        // as a tap would.
        findViewById<NavigationBarView>(R.id.nav_view).selectedItemId = R.id.nav_settings
    }

    private fun applyStatusBar(dashboard: Boolean) {
        @Suppress("DEPRECATION")
        window.statusBarColor = ContextCompat.getColor(
            this, if (dashboard) R.color.brand_panel else R.color.surface)
        // True only when the night bits of uiMode equal UI_MODE_NIGHT_YES; undefined or no counts
        // as day.
        val night = resources.configuration.uiMode and
            android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES
        // dark (light) icons only when the surface behind is light
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars =
            !dashboard && !night
    }
}
