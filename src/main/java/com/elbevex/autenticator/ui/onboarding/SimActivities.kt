/*
 * Shows the outcome of device verification in a single non-cancelable popup and, from the help
 * action, an informational dialog. showResult builds its text from the employee, selected SIM and
 * server message held in SessionStore. It routes to RegisterActivity when the outcome is Matched
 * and to VerifyFailedActivity for every other outcome. A tag on the window's decor view keeps the
 * popup from being shown twice.
 */
package com.elbevex.autenticator.ui.onboarding

import android.content.Context
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.PhoneUtils
import com.elbevex.autenticator.core.SimLog
import com.elbevex.autenticator.core.open
import com.elbevex.autenticator.data.Employee
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.data.VerifyOutcome
import com.elbevex.autenticator.ui.common.MungiDialog

/** Whether the result popup was already shown, kept as a tag on the decor view. */
private var VerifyingActivity.resultShown: Boolean
    get() = window.decorView.getTag(R.id.verify_result_shown) == true
    set(value) { window.decorView.setTag(R.id.verify_result_shown, value) }

internal fun VerifyingActivity.showResult(outcome: VerifyOutcome) {
    // A repeated call, or one made while the activity is closing, returns without showing
    // anything, so only the first outcome delivered is ever displayed.
    if (resultShown || isFinishing) return
    resultShown = true
    SimLog.d("Verify: result popup outcome=$outcome")
    val employee = SessionStore.currentEmployee
    val sim = SessionStore.selectedSim
    // The registered mobile wins; when it is blank the selected SIM's number is used, and with no
    // SIM selected pretty receives null.
    val mobile = PhoneUtils.pretty(
        employee.registeredMobile.ifBlank { sim?.phoneNumber }
    )
    // A blank server message counts as absent, so the built-in default strings are used instead of
    // an empty line.
    val serverMsg = SessionStore.verifyMessage?.takeIf { it.isNotBlank() }
    if (outcome == VerifyOutcome.Matched) {
        // The default name is treated as absent and the unnamed message is used.
        val name = employee.name.takeIf { it != Employee.DEFAULT_NAME }
        MungiDialog.show(
            ctx = this,
            type = MungiDialog.Type.SUCCESS,
            title = getString(R.string.popup_verified_title),
            message = if (name != null)
                getString(R.string.popup_verified_named, name, mobile, employee.code)
            else getString(R.string.popup_verified_message, mobile, employee.code),
            positive = getString(R.string.popup_continue),
            onPositive = {
                open(RegisterActivity::class.java)
                finish()
            },
            cancelable = false
        )
        return
    }
    // Every non-matched outcome maps to a dialog type, title and message; the else branch covers
    // all remaining outcomes and names the SIM's label, or the generic "this SIM" string when none
    // is selected.
    val (type, title, message) = when (outcome) {
        VerifyOutcome.NoInternet -> Triple(
            MungiDialog.Type.WARNING, getString(R.string.failed_title_no_internet),
            getString(R.string.failed_lead_no_internet)
        )
        VerifyOutcome.Mismatch -> Triple(
            MungiDialog.Type.ERROR, getString(R.string.popup_not_verified_title),
            (serverMsg ?: getString(R.string.popup_not_verified_default)) +
                "\n\n" + getString(R.string.popup_not_verified_hint, employee.code)
        )
        VerifyOutcome.ServerError -> Triple(
            MungiDialog.Type.ERROR, getString(R.string.failed_title_server),
            serverMsg ?: getString(R.string.failed_lead_server)
        )
        VerifyOutcome.PermissionDenied -> Triple(
            MungiDialog.Type.WARNING, getString(R.string.failed_title_permission),
            getString(R.string.failed_lead_permission_api)
        )
        else -> Triple(
            MungiDialog.Type.WARNING, getString(R.string.failed_title_unavailable),
            getString(
                R.string.failed_lead_unavailable_api,
                sim?.label ?: getString(R.string.this_sim)
            )
        )
    }
    // Every non-matched outcome gets one OK button leading to the failure screen; with cancelable
    // false, tapping OK is the only way out of the dialog.
    MungiDialog.show(
        ctx = this,
        type = type,
        title = title,
        message = message,
        positive = getString(R.string.ok),
        onPositive = {
            // Not verified: go to the failure screen.
            open(VerifyFailedActivity::class.java)
            finish()
        },
        cancelable = false
    )
}

/**
 * Takes any Context, so it can be called outside VerifyingActivity.
 */
fun showHelp(context: Context) {
    MungiDialog.show(
        context, MungiDialog.Type.INFO,
        context.getString(R.string.contact_administrator),
        context.getString(R.string.contacting_admin)
    )
}
