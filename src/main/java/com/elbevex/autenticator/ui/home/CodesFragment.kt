/*
 * The fragment shows the primary account's live code in a card, lists the other accounts through
 * CodesAdapter, and shows connectivity and employee details. While the view is at least STARTED,
 * coroutines collect the account, settings, code-version and connectivity flows, and a loop
 * redraws once a second. They all read the shared fields primary, hideCodes and revealed. Each
 * render method returns early once onDestroyView has cleared the binding. The clock is re-synced
 * when the device comes online and every ten minutes, and LiveCodes.invalidate runs after each
 * sync that returns true.
 */
package com.elbevex.autenticator.ui.home

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.button.MaterialButton
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.KeyValue
import com.elbevex.autenticator.core.NetworkMonitor
import com.elbevex.autenticator.core.PhoneUtils
import com.elbevex.autenticator.core.TimeSync
import com.elbevex.autenticator.core.colorOf
import com.elbevex.autenticator.core.copyToClipboard
import com.elbevex.autenticator.core.setCappedTextSize
import com.elbevex.autenticator.core.setKeyValues
import com.elbevex.autenticator.core.toast
import com.elbevex.autenticator.data.AuthAccount
import com.elbevex.autenticator.data.LiveCodes
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.databinding.FragmentCodesBinding
import com.elbevex.autenticator.databinding.LayoutCodesListBinding
import com.elbevex.autenticator.ui.common.MungiDialog
import com.elbevex.autenticator.ui.qr.ScannerActivity
import com.elbevex.autenticator.ui.setupkey.SetupKeyActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The Codes tab: the primary account's live code, the list of the remaining
 * accounts, the connectivity / clock-sync status and the signed-in employee's
 * profile.
 */
class CodesFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; b throws if read while this is null, so
     * async callbacks check _b first.
     */
    private var _b: FragmentCodesBinding? = null
    private val b get() = _b!!
    private val ui: LayoutCodesListBinding get() = b.list

    private lateinit var adapter: CodesAdapter
    /**
     * Picked in render and read by renderCode and the copy handlers; null means there are no
     * accounts.
     */
    private var primary: AuthAccount? = null
    private var hideCodes = false
    /**
     * Set only by tapping the code row while codes are hidden, and reset to false on every
     * settings emission.
     */
    private var revealed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _b = FragmentCodesBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reads SessionStore.currentEmployee once per view creation; later changes to it are not
        // shown until the view is recreated.
        bindEmployee()

        adapter = CodesAdapter(
            onClick = { startActivity(CodeDetailActivity.intent(requireContext(), it.id)) },
            onCopy = { copy(it, null) },
            onDelete = { confirmDelete(it) },
            onNext = { LiveCodes.nextHotp(it) },
        )
        ui.rvCodes.layoutManager = LinearLayoutManager(requireContext())
        ui.rvCodes.adapter = adapter
        // The list is rebound on every tick, so turning off the item animator stops change
        // animations on each redraw.
        ui.rvCodes.itemAnimator = null

        ui.btnCopyOtp.setOnClickListener { primary?.let { copy(it, ui.btnCopyOtp) } }
        // Tapping the code row: reveal a hidden code if "Hide codes" is on, otherwise copy.
        ui.codeRow.setOnClickListener {
            if (hideCodes && !revealed) {
                revealed = true
                renderCode()
            } else {
                primary?.let { copy(it, ui.btnCopyOtp) }
            }
        }
        ui.tvHelpLink.setOnClickListener {
            (activity as? HomeActivity)?.openSettings()
        }
        ui.tvCode.setCappedTextSize(32f)

        b.fabAdd.setOnClickListener {
            startActivity(Intent(requireContext(), SetupKeyActivity::class.java))
        }
        ui.root.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            when {
                // Small scroll changes within 4 px are ignored, e.g. going from scrollY 100 to 106
                // shrinks the button, while 100 to 103 leaves it as it is.
                scrollY > oldScrollY + 4 -> b.fabAdd.shrink()
                scrollY < oldScrollY - 4 -> b.fabAdd.extend()
            }
        })
        ui.qaScan.setOnClickListener {
            startActivity(Intent(requireContext(), ScannerActivity::class.java))
        }

        // repeatOnLifecycle cancels these child coroutines below STARTED and relaunches them on
        // return, so every flow is collected again from its current value.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { SessionStore.accounts.collect { render(it) } }
                launch {
                    SessionStore.settings.collect {
                        hideCodes = it.hideCodes
                        // Because settings are collected again on each return to STARTED, a
                        // revealed code is masked again after the fragment goes to the background
                        // and comes back.
                        revealed = false
                        adapter.hideCodes = it.hideCodes
                        renderCode()
                    }
                }

                // Re-render whenever LiveCodes bumps its version.
                launch {
                    LiveCodes.version.collect {
                        renderCode()
                        adapter.tick()
                    }
                }

                // Show the connectivity status and re-sync the clock whenever the
                // device comes online.
                launch {
                    NetworkMonitor.online.collect { online ->
                        renderStatus(online)
                        // The status is drawn first with the old sync state, then drawn again
                        // after a sync that returns true, so it can switch to synced, and codes
                        // are recomputed with the corrected clock.
                        if (online && TimeSync.sync(30_000L)) {
                            renderStatus(online)
                            LiveCodes.invalidate()
                        }
                    }
                }
                // Periodic clock re-sync while online.
                launch {
                    while (isActive) {
                        // The delay comes first, so the first periodic sync happens one interval
                        // after the loop starts, not at once.
                        delay(CLOCK_RESYNC_MS)
                        if (NetworkMonitor.online.value && TimeSync.sync(CLOCK_RESYNC_MS)) {
                            LiveCodes.invalidate()
                        }
                    }
                }

                // Re-render roughly at the top of each second so the digits and the
                // countdown ring stay smooth.
                launch {
                    while (isActive) {
                        renderCode()
                        adapter.tick()
                        // Waits until the next whole second on the synced clock, e.g. nowMillis
                        // ending in 340 gives a delay of 660 ms; an exact multiple of 1000 gives a
                        // full 1000 ms.
                        delay(1000 - TimeSync.nowMillis() % 1000)
                    }
                }
            }
        }
    }

    private fun bindEmployee() {
        val e = SessionStore.currentEmployee
        ui.tvAvatar.text = e.initials
        ui.tvName.text = e.name
        // Only non-blank parts are joined, so missing fields leave no empty separators.
        ui.tvMeta.text = listOf(e.designation, e.department, e.code)
            .filter { it.isNotBlank() }.joinToString(" · ")
        // The fallback applies only when both the code and the mobile number are blank; it uses
        // the employee-code label followed by e.code.
        ui.tvEmpcode.text = listOf(e.code, e.registeredMobile).filter { it.isNotBlank() }.joinToString(" / ")
            .ifBlank { getString(R.string.kv_employee_code) + " " + e.code }

        // Employee code, registered mobile, department and designation in one
        // key-value grid
        ui.kvInfo.setKeyValues(
            listOf(
                KeyValue(getString(R.string.kv_employee_code), e.code),
                KeyValue(getString(R.string.kv_mobile), PhoneUtils.pretty(e.registeredMobile)),
                KeyValue(getString(R.string.kv_department), e.department.ifBlank { "\u2014" }),
                KeyValue(getString(R.string.kv_designation), e.designation.ifBlank { "\u2014" }),
            )
        )
    }

    private fun render(accounts: List<AuthAccount>) {
        // Flow emissions can arrive after the view is gone, so nothing is drawn without a binding.
        if (_b == null) return
        // For example, [A, B flagged primary, C] gives primary B and others [A, C]; with no flag,
        // A is chosen; an empty list gives null and shows the empty message.
        primary = accounts.firstOrNull { it.primary } ?: accounts.firstOrNull()
        // The filter compares ids, so any account that shares the primary's id is also left out of
        // the list.
        val others = accounts.filterNot { it.id == primary?.id }

        ui.otpCard.isVisible = primary != null
        ui.tvEmpty.isVisible = primary == null
        ui.tvOthersTitle.isVisible = others.isNotEmpty()
        // Header counts the remaining accounts (primary excluded)
        ui.tvOthersTitle.text = getString(R.string.your_accounts_count, others.size)
        ui.rvCodes.isVisible = others.isNotEmpty()
        adapter.submit(others)
        renderCode()
    }

    /**
     * Renders the primary account's current code, coloured as an error at 5 s or
     * less, plus its card branding, account-ID hint and whether Copy is usable. The
     * code is masked while the Hide Codes setting is on and it hasn't been revealed.
     */
    private fun renderCode() {
        if (_b == null) return
        // With no primary, nothing is updated here; render has already hidden the card.
        val p = primary ?: return
        val displayed = LiveCodes.display(p)
        val ctx = requireContext()
        // For example, 5 seconds left draws in the error colour and 6 seconds in the primary
        // colour; a missing code never counts as expiring.
        val expiring = displayed.code != null && displayed.secondsLeft <= 5
        val masked = hideCodes && !revealed

        ui.tvCode.text = when {
            displayed.code == null -> CodesAdapter.PLACEHOLDER
            // The mask has a fixed shape and does not depend on the length of the code.
            masked -> "\u2022\u2022\u2022 \u2022\u2022\u2022"
            else -> CodesAdapter.formatCode(displayed.code)
        }
        ui.tvCode.setTextColor(ctx.colorOf(if (expiring) R.color.error else R.color.primary))
        // The placeholder is dimmed to 40% opacity, so it does not read as a real code.
        ui.tvCode.alpha = if (displayed.code == null) 0.4f else 1f

        // The ring and the linear bar both show secondsLeft out of period, and the bar's max is
        // reset each time in case the period changes.
        ui.ring.setProgress(displayed.secondsLeft, displayed.period)
        ui.pbPeriod.max = displayed.period
        ui.pbPeriod.setProgressCompat(displayed.secondsLeft, false)
        ui.pbPeriod.setIndicatorColor(ctx.colorOf(if (expiring) R.color.error else R.color.primary))

        ui.tvRefresh.text = getString(R.string.code_footer, displayed.period)

        ui.tvIssuer.text = p.issuer.ifBlank { p.name }
        ui.tvAccountId.text = getString(R.string.account_id, p.userCode)
        ui.tvIssuerBadge.text = p.initial
        ui.tvAlgo.text = getString(R.string.badge_company)
        // Copy is disabled while there is no code; copy itself also returns early in that case.
        ui.btnCopyOtp.isEnabled = displayed.code != null
    }

    /**
     * Connectivity status: offline when there is no connection; synced once a clock
     * sync succeeded; not synced when online but no sync yet.
     */
    private fun renderStatus(online: Boolean) {
        if (_b == null) return
        // The checks run in order, so offline wins over a past sync, and the synced state shows
        // only while online.
        val (res, color) = when {
            !online -> R.string.status_offline to R.color.status_offline
            TimeSync.isSynced -> R.string.status_synced to R.color.status_ok
            else -> R.string.status_not_synced to R.color.status_unsynced
        }
        ui.tvStatus.setText(res)
        ui.statusDot.backgroundTintList = ColorStateList.valueOf(requireContext().colorOf(color))
    }

    private fun copy(a: AuthAccount, button: MaterialButton?) {
        // If there is no current code, nothing is copied and no feedback is shown.
        val code = LiveCodes.display(a).code ?: return
        requireContext().copyToClipboard(a.name, code)
        if (button != null) {
            button.setText(R.string.copied)
            button.setIconResource(R.drawable.ic_check)
            // The label and icon go back to Copy after 1.5 s, but only if the view still exists.
            button.postDelayed({
                if (_b != null) {
                    button.setText(R.string.copy)
                    button.setIconResource(R.drawable.ic_copy)
                }
            }, 1500)
        } else {
            // List items pass no button, so their copies are confirmed with a toast instead.
            requireContext().toast(getString(R.string.code_copied, a.name), MungiDialog.Type.SUCCESS)
        }
    }

    private fun confirmDelete(a: AuthAccount) {
        // A primary account cannot be deleted, and the tap is ignored without any message.
        if (a.primary) return
        MungiDialog.show(
            requireContext(), MungiDialog.Type.ERROR,
            title = getString(R.string.delete_title, a.name),
            message = getString(R.string.delete_message),
            positive = getString(R.string.delete),
            onPositive = {
                SessionStore.removeAccount(a.id)
                context?.let { c -> c.toast(getString(R.string.deleted, a.name), MungiDialog.Type.SUCCESS) }
            },
            negative = getString(R.string.cancel),
        )
    }

    override fun onDestroyView() {
        // The binding is cleared so that late callbacks see null and skip drawing.
        _b = null
        super.onDestroyView()
    }

    companion object {
        // Clock re-sync interval while online.
        private const val CLOCK_RESYNC_MS = 10 * 60 * 1_000L
    }
}
