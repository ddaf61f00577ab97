/*
 * Shows the settings screen, where each row click changes the shared settings in SessionStore or
 * starts another screen, and never sets a switch directly. A single collector watches the settings
 * flow and redraws the three switches and the theme subtitle, so every change made here or
 * elsewhere shows up in one place. Sign-out and theme choice go through MungiDialog callbacks
 * before they touch stored state.
 */
package com.elbevex.autenticator.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.startFresh
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.data.ThemeMode
import com.elbevex.autenticator.data.AppPrefs
import com.elbevex.autenticator.databinding.FragmentSettingsBinding
import com.elbevex.autenticator.ui.base.BaseActivity
import com.elbevex.autenticator.ui.common.MungiDialog
import com.elbevex.autenticator.ui.onboarding.LoginActivity
import com.elbevex.autenticator.ui.onboarding.SessionExpiredActivity
import com.elbevex.autenticator.ui.onboarding.SimPermissionActivity
import kotlinx.coroutines.launch

/** Settings screen: security toggles, device actions and account actions. */
class SettingsFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so the view is not kept alive after it
     * is destroyed.
     */
    private var _binding: FragmentSettingsBinding? = null
    /**
     * Throws if read outside that window, such as from a callback that fires after the view is
     * gone.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentSettingsBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sec = binding.secSecurity; val dev = binding.secDevice; val acc = binding.secAccount
        // Indexed by ThemeMode ordinal both in the picker and in the subtitle, so the array order
        // must match ThemeMode.entries.
        val labels = resources.getStringArray(R.array.theme_modes)

        // Each toggle flips the stored value; the switch changes later, when the collector below
        // receives the new settings.
        sec.rowBiometric.setOnClickListener { SessionStore.updateSettings { it.copy(biometricUnlock = !it.biometricUnlock) } }
        sec.rowHide.setOnClickListener { SessionStore.updateSettings { it.copy(hideCodes = !it.hideCodes) } }
        sec.rowScreens.setOnClickListener {
            // The secure flag is reapplied right after the store changes; the safe cast skips this
            // when the host is not a BaseActivity.
            SessionStore.updateSettings { it.copy(blockScreenshots = !it.blockScreenshots) }
            (activity as? BaseActivity)?.applySecureFlag()
        }
        dev.rowReverify.setOnClickListener {
            // Clears the SIM list and chosen slot before the permission screen, so the SIMs are
            // looked up again.
            SessionStore.sims = emptyList(); SessionStore.selectedSlot = null
            startActivity(Intent(requireContext(), SimPermissionActivity::class.java))
        }
        dev.rowHelp.setOnClickListener {
            MungiDialog.show(requireContext(), MungiDialog.Type.INFO, getString(R.string.help_support),
                getString(R.string.help_message))
        }
        dev.rowAppearance.setOnClickListener {
            // The current mode is preselected; for example, picking index 1 stores
            // ThemeMode.entries[1] and applies its night mode at once.
            val current = SessionStore.settings.value.themeMode.ordinal
            MungiDialog.choose(requireContext(), getString(R.string.appearance), labels.toList(), current) { index ->
                val mode = ThemeMode.entries[index]
                SessionStore.updateSettings { it.copy(themeMode = mode) }
                AppCompatDelegate.setDefaultNightMode(mode.nightMode)
            }
        }
        acc.rowLock.setOnClickListener { requireContext().startFresh(SessionExpiredActivity::class.java) }
        acc.rowSignOut.setOnClickListener {
            // Only the positive action revokes the device, clears the accounts and then starts the
            // login screen; cancelling changes nothing.
            MungiDialog.show(requireContext(), MungiDialog.Type.ERROR,
                getString(R.string.sign_out_title), getString(R.string.sign_out_message),
                positive = getString(R.string.sign_out),
                onPositive = {
                    SessionStore.revokeDevice()
                    AppPrefs.clearAccounts()
                    requireContext().startFresh(LoginActivity::class.java)
                },
                negative = getString(R.string.cancel))
        }

        // Keep switches and the theme label in sync with the stored settings while the view is started.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collecting stops when the view drops below STARTED and starts again on return,
            // receiving the current settings.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                SessionStore.settings.collect { s ->
                    sec.swBiometric.isChecked = s.biometricUnlock
                    sec.swHide.isChecked = s.hideCodes
                    sec.swScreens.isChecked = s.blockScreenshots
                    dev.rowAppearanceSub.text = labels[s.themeMode.ordinal]
                }
            }
        }
    }

    /**
     * Drops the binding before the superclass call so that later access fails instead of touching
     * a dead view.
     */
    override fun onDestroyView() { _binding = null; super.onDestroyView() }
}
