/*
 * Builds the profile screen from scratch on every onCreateView call, with no state kept between
 * calls. The employee and enrollment details come from AppPrefs. SessionStore fills in the values
 * enrollment doesn't have. The view is filled in order: header (avatar, name, role line), the
 * employee key-value list, the device and session list, then the device-info block.
 */
package com.elbevex.autenticator.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.AvatarPhoto
import com.elbevex.autenticator.core.DeviceInfo
import com.elbevex.autenticator.core.KeyValue
import com.elbevex.autenticator.core.PhoneUtils
import com.elbevex.autenticator.core.TimeSync
import com.elbevex.autenticator.core.setKeyValues
import com.elbevex.autenticator.data.AppPrefs
import com.elbevex.autenticator.data.Employee
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.databinding.FragmentProfileBinding

/** Profile tab — employee details from the enrollment bundle + device/session info. */
class ProfileFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val vb = FragmentProfileBinding.inflate(inflater, container, false)
        val enrollment = AppPrefs.getEnrollment()
        // Enrollment wins when stored; otherwise SessionStore's current employee is used. The
        // enrollment-null case also drives the fallbacks in the device rows below.
        val emp = enrollment?.let { Employee.fromEnrollment(it) } ?: SessionStore.currentEmployee

        vb.tvAvatar.text = emp.initials
        AvatarPhoto.applyTo(vb.tvAvatar, SessionStore.getPhoto())
        vb.tvName.text = emp.name
        // "Designation · department" (or the employee code if no role/dept).
        vb.tvDept.text = listOf(emp.designation, emp.department)
            .filter { it.isNotBlank() }
            .joinToString(" · ")
            .ifBlank { emp.code }

        // Blank department or designation shows "—" here, while the header line above just drops
        // it.
        vb.kvEmployee.setKeyValues(listOf(
            KeyValue(getString(R.string.kv_name), emp.name),
            KeyValue(getString(R.string.kv_employee_code), emp.code),
            KeyValue(getString(R.string.kv_mobile), PhoneUtils.pretty(emp.registeredMobile)),
            KeyValue(getString(R.string.kv_department), emp.department.ifBlank { "—" }),
            KeyValue(getString(R.string.kv_designation), emp.designation.ifBlank { "—" }),
        ))

        // Each row tries enrollment or SessionStore first and shows "—" only when both are null.
        // The time-sync row is tinted green when synced and amber otherwise.
        vb.kvDevice.setKeyValues(listOf(
            KeyValue("Registered", enrollment?.enrolledAt ?: SessionStore.registeredAt ?: "—"),
            KeyValue("SIM", SessionStore.selectedSim?.label
                ?: enrollment?.let { "SIM ${it.simSlot} · ${it.simCarrier}" } ?: "—"),
            KeyValue("Code type", enrollment?.let { "TOTP · ${it.algorithm} · ${it.digits} digits · every ${it.period} s" } ?: "—"),
            KeyValue("Time sync", clockText(), if (TimeSync.isSynced) R.color.green else R.color.amber),
        ))

        DeviceInfo.bind(vb.deviceInfo)                // this device
        return vb.root
    }

    /**
     * A positive offset reads as "behind". For example, 1500 ms gives 1.5, so "1.5 s behind";
     * -2340 ms gives "2.3 s ahead". An offset of zero counts as behind.
     */
    private fun clockText(): String {
        if (!TimeSync.isSynced) return "Not synced yet"
        val sec = TimeSync.phoneClockOffsetMs() / 1000.0
        return "Synced · phone clock ${"%.1f".format(Math.abs(sec))} s ${if (sec >= 0) "behind" else "ahead"}"
    }
}
