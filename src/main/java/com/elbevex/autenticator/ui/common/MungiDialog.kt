/*
 * Builds themed message and single-choice dialogs on one shared layout. The private build step
 * creates the styled Dialog, sizes its window and tints the icon circle, icon and positive button
 * from a Type; show and choose then fill in the text, buttons or radio list, show the dialog and
 * return it. Every button and selection dismisses the dialog before running its callback.
 */
package com.elbevex.autenticator.ui.common

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.isVisible
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.colorOf
import com.elbevex.autenticator.core.dp
import com.elbevex.autenticator.databinding.DialogMessageBinding

/**
 * Diálogos de mensaje: icono en círculo de color suave, título, texto y botón
 * primario teñido según el tipo.
 *
 *   MungiDialog.show(ctx, type, title, message, positive) { ... }
 *   MungiDialog.show(ctx, type, title, message, positive, onPositive, negative) { ... }
 */
object MungiDialog {

    /**
     * Each Type pairs an icon with a strong color, used for the icon and the positive button, and
     * a soft color, used behind the icon.
     */
    enum class Type(val icon: Int, val color: Int, val soft: Int) {
        SUCCESS(R.drawable.ic_check_circle, R.color.green, R.color.green_soft),
        WARNING(R.drawable.ic_warning, R.color.amber, R.color.amber_soft),
        ERROR(R.drawable.ic_error, R.color.error, R.color.error_soft),
        INFO(R.drawable.ic_info, R.color.info, R.color.info_soft)
    }

    fun show(
        ctx: Context,
        type: Type,
        title: String,
        message: String,
        positive: String = ctx.getString(R.string.ok),
        onPositive: (() -> Unit)? = null,
        negative: String? = null,
        onNegative: (() -> Unit)? = null,
        cancelable: Boolean = true
    ): Dialog {
        val (dialog, b) = build(ctx, type, cancelable)
        b.title.text = title
        b.message.text = message
        // A blank message hides its view, so a title-only dialog leaves no empty gap.
        b.message.isVisible = message.isNotBlank()
        b.btnPositive.text = positive
        b.btnPositive.setOnClickListener { dialog.dismiss(); onPositive?.invoke() }
        // The negative button appears only when a label is given; otherwise it keeps whatever
        // visibility the layout sets.
        if (negative != null) {
            b.btnNegative.isVisible = true
            b.btnNegative.text = negative
            b.btnNegative.setOnClickListener { dialog.dismiss(); onNegative?.invoke() }
        }
        dialog.show()
        return dialog
    }

    /** Elección de una lista de opciones (radio) — misma pieza que el resto. */
    fun choose(
        ctx: Context,
        title: String,
        items: List<String>,
        selected: Int,
        onSelect: (Int) -> Unit
    ): Dialog {
        val (dialog, b) = build(ctx, Type.INFO, true)
        b.title.text = title
        b.message.isVisible = false
        b.choices.isVisible = true
        items.forEachIndexed { i, label ->
            val rb = RadioButton(ctx).apply {
                // Ids are the index plus one, and the listener subtracts one, so onSelect gets the
                // zero-based index: the third item has id 3 and reports 2.
                id = i + 1
                text = label
                textSize = 15f
                setTextColor(ctx.colorOf(R.color.ink))
                buttonTintList = ColorStateList.valueOf(ctx.colorOf(R.color.primary))
                minHeight = 44.dp(ctx)
                // The check happens before the listener is attached below, so the preselected item
                // does not fire onSelect. A selected index outside the list checks nothing.
                isChecked = i == selected
            }
            b.choices.addView(
                rb, RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
        b.choices.setOnCheckedChangeListener { _, id ->
            dialog.dismiss(); onSelect(id - 1)
        }
        // The positive button acts as cancel here and closes the dialog without calling onSelect.
        b.btnPositive.setText(R.string.cancel)
        b.btnPositive.setOnClickListener { dialog.dismiss() }
        dialog.show()
        return dialog
    }

    private fun build(ctx: Context, type: Type, cancelable: Boolean): Pair<Dialog, DialogMessageBinding> {
        val dialog = Dialog(ctx, R.style.Theme_Mungi_MessageDialog)
        // Inflating with the dialog's context makes the views pick up the dialog style.
        val b = DialogMessageBinding.inflate(LayoutInflater.from(dialog.context))
        dialog.setContentView(b.root)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)
        // Width is 86% of the screen, capped at 360dp. For example, 1080px at density 3 gives
        // 928px, under the 1080px cap, while 2560px at density 2 is capped at 720px.
        dialog.window?.setLayout(
            (ctx.resources.displayMetrics.widthPixels * 0.86f).toInt().coerceAtMost(360.dp(ctx)),
            android.view.WindowManager.LayoutParams.WRAP_CONTENT
        )
        b.iconCircle.backgroundTintList = ColorStateList.valueOf(ctx.colorOf(type.soft))
        b.icon.setImageResource(type.icon)
        b.icon.setColorFilter(ctx.colorOf(type.color))
        b.btnPositive.backgroundTintList = ColorStateList.valueOf(ctx.colorOf(type.color))
        return dialog to b
    }
}
