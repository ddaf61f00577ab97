/*
 * Device details flow one way: collect reads build, display, locale and network values fresh on
 * each call, bind renders that list into the card and keeps it for the copy button, and asText
 * turns rows into a titled plain-text block. connection chooses the network label by API level.
 */
package com.elbevex.autenticator.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.elbevex.autenticator.R
import com.elbevex.autenticator.databinding.ViewDeviceInfoBinding
import com.elbevex.autenticator.ui.common.MungiDialog
import java.util.Locale
import java.util.TimeZone

/**
 * Collects the device/app details as label/value rows, renders them into the
 * device card and formats them as plain text for the clipboard.
 */
object DeviceInfo {

    fun collect(context: Context): List<KeyValue> {
        val metrics = context.resources.displayMetrics
        // A missing Android ID becomes an empty string, which the row below shows as a dash.
        val androidId = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ANDROID_ID
        ) ?: ""
        return listOf(
            KeyValue("Manufacturer", Build.MANUFACTURER.replaceFirstChar { it.uppercase() }),
            KeyValue("Model", "${Build.MODEL} (${Build.DEVICE})"),
            KeyValue("Android", "Android ${Build.VERSION.RELEASE} · API ${Build.VERSION.SDK_INT}"),
            KeyValue(
                "Security patch",
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    Build.VERSION.SECURITY_PATCH.ifBlank { "—" } else "—"
            ),
            KeyValue("App version", "1.1.0 (2)"),
            KeyValue("Device ID", androidId.ifBlank { "—" }),
            KeyValue("Screen", "${metrics.widthPixels} × ${metrics.heightPixels} px · ${metrics.densityDpi} dpi"),
            KeyValue("Language", Locale.getDefault().toLanguageTag()),
            KeyValue("Time zone", TimeZone.getDefault().id),
            KeyValue("Connection", connection(context)),
        )
    }

    /** Full plain-text form for copying. */
    fun asText(context: Context, rows: List<KeyValue> = collect(context)): String = buildString {
        appendLine("${context.getString(R.string.app_name)} – device details")
        // One "label: value" line per row; the final newline is removed by the trim after the
        // block.
        rows.forEach { appendLine("${it.label}: ${it.value}") }
    }.trim()

    /** Fill the device card and wire its copy button. */
    fun bind(b: ViewDeviceInfoBinding) {
        val ctx = b.root.context
        // Collected once so the copied text matches the rows on screen rather than being re-read
        // at click time.
        val rows = collect(ctx)
        b.kvDeviceInfo.setKeyValues(rows)
        b.btnCopyDevice.isVisible = true
        b.btnCopyDevice.setOnClickListener {
            ctx.copyToClipboard("Device details", asText(ctx, rows))
            ctx.toast(ctx.getString(R.string.device_info_copied), MungiDialog.Type.SUCCESS)
        }
    }

    private fun connection(context: Context): String {
        // No connectivity service gives a dash, distinct from the "Offline" reported when there is
        // no active network.
        val cm = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            ?: return "—"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "Offline"
            // First matching transport wins, so a network reporting both Wi-Fi and VPN shows as
            // Wi-Fi; a connected one with none of these is "Online".
            return when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobile data"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "VPN"
                else -> "Online"
            }
        }
        // Below API 23 the deprecated NetworkInfo type is mapped the same way.
        @Suppress("DEPRECATION")
        val info = cm.activeNetworkInfo ?: return "Offline"
        @Suppress("DEPRECATION")
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "Wi-Fi"
            ConnectivityManager.TYPE_MOBILE -> "Mobile data"
            ConnectivityManager.TYPE_ETHERNET -> "Ethernet"
            ConnectivityManager.TYPE_VPN -> "VPN"
            else -> if (info.isConnected) "Online" else "Offline"
        }
    }
}
