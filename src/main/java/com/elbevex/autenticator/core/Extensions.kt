package com.elbevex.autenticator.core

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.elbevex.autenticator.R
import com.elbevex.autenticator.databinding.ItemKeyValueBinding
import com.elbevex.autenticator.databinding.ViewInfoBannerBinding
import com.elbevex.autenticator.ui.common.MungiDialog
import com.elbevex.autenticator.ui.common.MungiToast

fun Context.toast(message: String, type: MungiDialog.Type = MungiDialog.Type.INFO) =
    MungiToast.show(this, message, type)

fun Context.colorOf(@ColorRes id: Int) = ContextCompat.getColor(this, id)

fun Context.copyToClipboard(label: String, text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
}

/** Clear the back stack and start [cls]. */
fun Context.startFresh(cls: Class<*>) {
    // CLEAR_TASK only takes effect with NEW_TASK. Together they replace the whole task, so Back
    // cannot return to earlier screens.
    startActivity(Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
}

fun Context.open(cls: Class<*>) = startActivity(Intent(this, cls))

/** Populate + tone a status banner. */
fun ViewInfoBannerBinding.show(text: String, @DrawableRes icon: Int, tone: Tone = Tone.Neutral) {
    // One tone colour tints both the text and the icon.
    val color = root.context.colorOf(tone.fg)
    root.isVisible = true
    root.setBackgroundResource(tone.bg)
    bannerText.text = text
    bannerText.setTextColor(color)
    bannerIcon.setImageResource(icon)
    bannerIcon.setColorFilter(color)
}

/**
 * Renders label/value rows into this container with a 1dp divider between them.
 */
fun android.widget.LinearLayout.setKeyValues(rows: List<KeyValue>) {
    // Existing children are removed, so repeated calls replace the rows rather than append.
    removeAllViews()
    val inflater = android.view.LayoutInflater.from(context)
    rows.forEachIndexed { index, row ->
        if (index > 0) {
            // Hairline divider between rows.
            val line = android.view.View(context).apply {
                setBackgroundColor(context.colorOf(R.color.line))
                layoutParams = android.widget.LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1.dp(context)
                )
            }
            addView(line)
        }
        // Inflated with the parent but not attached, so its layout params fit this LinearLayout
        // before addView.
        val item = ItemKeyValueBinding.inflate(inflater, this, false)
        item.kvLabel.text = row.label
        item.kvValue.text = row.value
        // A null valueColor keeps the layout's default text colour.
        row.valueColor?.let { color -> item.kvValue.setTextColor(context.colorOf(color)) }
        addView(item.root)
    }
}

/**
 * Truncates, then floors at 1 so a value never collapses to zero: 1 at density 0.75 gives 1, and 3
 * at 1.5 gives 4. Even 0 returns 1.
 */
fun Int.dp(context: Context): Int =
    (this * context.resources.displayMetrics.density).toInt().coerceAtLeast(1)

/**
 * True when the running device is a tablet-class screen. Backed by a boolean
 * resource so size-qualified resources can flip it.
 */
fun Context.isTablet(): Boolean = resources.getBoolean(R.bool.is_tablet)

/** "Manufacturer Model" — the human-readable device name. */
fun deviceName(): String {
    val maker = Build.MANUFACTURER.replaceFirstChar { it.uppercase() }
    val model = Build.MODEL
    return "$maker $model"
}

/**
 * Sizes text at [sp] in pixels, scaled by the display density and the user's
 * font scale, with the font scale capped at [maxScale].
 */
fun android.widget.TextView.setCappedTextSize(sp: Float, maxScale: Float = 1.15f) {
    val metrics = resources.displayMetrics
    val cappedScale = minOf(resources.configuration.fontScale, maxScale)
    // For example, 16sp at density 2 with font scale 1.3 is capped to 1.15, giving 36.8px.
    setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, sp * metrics.density * cappedScale)
}
