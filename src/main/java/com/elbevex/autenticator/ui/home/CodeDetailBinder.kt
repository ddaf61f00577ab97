/*
 * Renders one account's live code and details into the detail layout. bind stores the account,
 * fills the fixed fields and renders once; tick then reads LiveCodes.display again on every call
 * and repaints the code, type line and expiry. tick does nothing until bind has run. HOTP accounts
 * take an early branch with no countdown, while time-based accounts get a progress bar and turn
 * red in their last seconds. Copy goes straight to the callback; remove needs confirmation first.
 */
package com.elbevex.autenticator.ui.home

import androidx.core.view.isGone
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.colorOf
import com.elbevex.autenticator.data.AppPrefs
import com.elbevex.autenticator.data.AuthAccount
import com.elbevex.autenticator.data.LiveCodes
import com.elbevex.autenticator.databinding.LayoutCodeDetailBinding
import com.elbevex.autenticator.ui.common.MungiDialog

/**
 * Binds the `layout_code_detail` content (large code, expiry progress,
 * metadata, copy/remove actions) to an account. The host drives [tick]
 * every second.
 */
class CodeDetailBinder(
    private val b: LayoutCodeDetailBinding,
    private val onCopy: (AuthAccount) -> Unit,
    private val onRemove: (AuthAccount) -> Unit,
) {

    /**
     * Null until bind, and both click listeners and tick ignore events while it is null.
     */
    var account: AuthAccount? = null
        private set

    init {
        // The listeners are set once and read the field at click time, so a later bind retargets
        // them without registering them again.
        b.btnCopyCode.setOnClickListener { account?.let(onCopy) }
        b.btnRemove.setOnClickListener { account?.let { confirmRemove(it) } }
    }

    fun bind(a: AuthAccount) {
        val ctx = b.root.context
        account = a

        b.tvDetailAccount.text = a.account
        b.tvIssuer.text = a.issuer
        b.tvAdded.text = ctx.getString(R.string.added_value, a.addedOn, a.addedVia)
        // The Remove button is hidden for primary accounts, so confirmRemove cannot be reached for
        // them from this layout.
        b.btnRemove.isGone = a.primary

        tick()
    }

    fun tick() {
        val a = account ?: return
        val ctx = b.root.context
        val d = LiveCodes.display(a)

        // An HOTP code does not expire with time, so the progress bar is hidden and the colour
        // stays primary. The early return skips all time-based styling.
        if (a.isHotp) {
            b.tvType.text =
                ctx.getString(R.string.type_hotp_value, a.digits, AppPrefs.hotpCounter(a.id))
            b.tvBigCode.text = d.code?.let { CodesAdapter.formatCode(it) } ?: CodesAdapter.PLACEHOLDER
            b.tvBigCode.setTextColor(ctx.colorOf(R.color.primary))
            b.pbExpiry.isGone = true
            b.tvExpires.text = ctx.getString(R.string.hotp_hint)
            return
        }

        val secs = d.secondsLeft
        // Red only when a code exists and 5 seconds or fewer remain: 5 turns it red, 6 keeps
        // primary, and a missing code never turns red.
        val expiring = secs <= 5 && d.code != null
        val colorRes = if (expiring) R.color.error else R.color.primary

        b.tvType.text = ctx.getString(R.string.type_value, d.period, d.digits)
        b.tvBigCode.text = d.code?.let { CodesAdapter.formatCode(it) } ?: CodesAdapter.PLACEHOLDER
        b.tvBigCode.alpha = if (d.code == null) 0.4f else 1f
        b.tvBigCode.setTextColor(ctx.colorOf(colorRes))
        // Setting max to the period makes progress equal the seconds left. For example, with a
        // period of 30 and 12 seconds left, the bar is 40% full and shrinks.
        b.pbExpiry.max = d.period
        b.pbExpiry.setIndicatorColor(ctx.colorOf(colorRes))
        // Animation is off because the value jumps back to full when each period starts.
        b.pbExpiry.setProgressCompat(secs, false)
        b.tvExpires.text = if (d.code == null) ctx.getString(R.string.code_unavailable)
        else ctx.getString(R.string.expires_in, secs)
    }

    /**
     * onRemove runs only on the positive button; cancelling leaves the account untouched.
     */
    private fun confirmRemove(a: AuthAccount) {
        val ctx = b.root.context
        MungiDialog.show(
            ctx = ctx,
            type = MungiDialog.Type.WARNING,
            title = ctx.getString(R.string.remove_title, a.name),
            message = ctx.getString(R.string.remove_message),
            positive = ctx.getString(R.string.remove_account),
            onPositive = { onRemove(a) },
            negative = ctx.getString(R.string.cancel),
        )
    }
}
