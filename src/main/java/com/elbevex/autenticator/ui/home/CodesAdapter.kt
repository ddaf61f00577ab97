package com.elbevex.autenticator.ui.home

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.recyclerview.widget.RecyclerView

import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.colorOf
import com.elbevex.autenticator.core.setCappedTextSize
import com.elbevex.autenticator.data.AuthAccount
import com.elbevex.autenticator.data.LiveCodes
import com.elbevex.autenticator.databinding.ItemCodeBinding

/**
 * List of accounts with their live codes. Time-based codes carry a circular
 * countdown ring; HOTP codes hide the ring and show a "next" button instead.
 */
class CodesAdapter(
    private val onClick: (AuthAccount) -> Unit,
    private val onCopy: (AuthAccount) -> Unit,
    private val onDelete: (AuthAccount) -> Unit = {},
    private val onNext: (AuthAccount) -> Unit = {},
) : RecyclerView.Adapter<CodesAdapter.Holder>() {

    /** Show codes masked as bullets until tapped. */
    var hideCodes: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            // Toggling masking in either direction drops earlier reveals, so turning it back on
            // masks every row again.
            codeRevealed.clear()
            notifyItemRangeChanged(0, itemCount)
        }

    private var items: List<AuthAccount> = emptyList()

    /** Account-ids temporarily revealed under [hideCodes]. Reset when [hideCodes] is toggled. */
    private val codeRevealed = mutableSetOf<String>()

    fun submit(list: List<AuthAccount>) {
        items = list
        notifyDataSetChanged()
    }

    /** Refreshes only the codes and rings of all rows. */
    fun tick() {
        // The payload lets rows skip rebinding listeners and the menu on each tick.
        notifyItemRangeChanged(0, itemCount, PAYLOAD_TICK)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(
        ItemCodeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position])
    }

    override fun onBindViewHolder(holder: Holder, position: Int, payloads: List<Any>) {
        // A tick payload only refreshes the code and ring; anything else, including an empty
        // payload list, falls through to the full bind.
        if (payloads.contains(PAYLOAD_TICK)) {
            // Periodic refresh: only the TOTP code strings + rings change.
            holder.bindCode(items[position])
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /** Per-account code row with three-dot menu. */
    inner class Holder(private val b: ItemCodeBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(a: AuthAccount) {
            val ctx = b.root.context
            b.tvBadge.text = a.initial
            b.tvBadge.backgroundTintList =
                ColorStateList.valueOf(a.color.toInt())
            b.tvName.text = a.name

            // Sub-line: issuer (or username) + algorithm marker
            b.tvAccount.text = when {
                a.isHotp -> "HOTP · counter-based"
                a.manual -> "TOTP · every ${a.periodSeconds} s"
                else -> "${a.account} · TOTP"
            }

            // Three-dot overflow menu — gone for primary account.
            b.btnMore.visibility = if (a.primary) View.GONE else View.VISIBLE
            b.btnMore.contentDescription = ctx.getString(R.string.more_options) + ": ${a.name}"
            b.btnMore.setOnClickListener { anchor ->
                PopupMenu(anchor.context, anchor).apply {
                    menu.add(0, 1, 0, R.string.delete_account)
                    // The listener ignores which item was picked because the menu holds only the
                    // delete entry.
                    setOnMenuItemClickListener {
                        onDelete(a)
                        true
                    }
                    show()
                }
            }

            // Divider visible on all but last item
            val pos = bindingAdapterPosition
            // bindingAdapterPosition is negative while the holder is not bound to this adapter,
            // and the divider stays hidden then. Ticks never touch it; submit's full rebind keeps
            // the last-row check current.
            b.divider.visibility = if (pos >= 0 && pos < itemCount - 1) View.VISIBLE else View.GONE

            // Next button — only for HOTP codes.
            b.btnNext.visibility = if (a.isHotp) View.VISIBLE else View.GONE
            b.btnNext.setOnClickListener {
                // Marking the row revealed lets the new HOTP code show even while codes are
                // masked.
                codeRevealed.add(a.id)
                onNext(a)
            }

            // Ring shown for TOTP, hidden for HOTP.
            b.ring.visibility = if (a.isHotp) View.GONE else View.VISIBLE

            b.tvHint.visibility = View.GONE

            b.tvCode.setCappedTextSize(20f)
            b.row.setOnClickListener {
                // Under masking, the first tap on a row only reveals it; later taps reach onClick.
                if (hideCodes && a.id !in codeRevealed) {
                    codeRevealed.add(a.id)
                    bindCode(a)   // just reveal this one
                } else {
                    onClick(a)
                }
            }

            // Explicit copy button
            b.btnCopy.contentDescription = ctx.getString(R.string.copy_code) + ": ${a.name}"
            b.btnCopy.setOnClickListener { onCopy(a) }

            bindCode(a)
        }

        /** The only repeating part of a row: the code and the countdown ring. */
        fun bindCode(a: AuthAccount) {
            val ctx = b.root.context
            val d = LiveCodes.display(a)
            // The red warning applies only to a TOTP code with 5 seconds or less left, never to
            // HOTP or a missing code.
            val warning = !a.isHotp && d.code != null && d.secondsLeft <= 5
            val visible = !hideCodes || a.id in codeRevealed
            b.tvCode.text = when {
                d.code == null -> PLACEHOLDER
                // For example, "123456" becomes "123 456" and "12345678" becomes "1234 5678".
                visible -> formatCode(d.code)
                else -> "\u2022\u2022\u2022 \u2022\u2022\u2022"
            }
            b.tvCode.setTextColor(ctx.colorOf(if (warning) R.color.error else R.color.primary))
            // A missing code shows the placeholder dimmed.
            b.tvCode.alpha = if (d.code == null) 0.4f else 1f
            // The ring is hidden for HOTP, so its progress is left untouched.
            if (!a.isHotp) b.ring.setProgress(d.secondsLeft, d.period)
        }
    }

    companion object {
        private const val PAYLOAD_TICK = "tick"
        const val PLACEHOLDER = "\u2013\u2013\u2013 \u2013\u2013\u2013"

        /** Splits the code into groups of four (8 digits) or three, separated by spaces. */
        fun formatCode(code: String): String =
            code.chunked(if (code.length == 8) 4 else 3).joinToString(" ")
    }
}
