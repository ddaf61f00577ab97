package com.elbevex.autenticator.data

import android.graphics.Bitmap
import com.elbevex.autenticator.core.OtpAuthParser
import com.elbevex.autenticator.core.PhoneUtils
import com.elbevex.autenticator.core.PhotoUtils
import com.elbevex.autenticator.core.Totp
import com.elbevex.autenticator.data.remote.EnrollResponse
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Single source of truth for app state:
 * - employee session data (from AppPrefs enrollment record)
 * - enrolled accounts (StateFlow; reloaded from AppPrefs)
 * - verification + enrolment progress
 */
object SessionStore {

    // ── Employee & device verification ──────────────────────────────────────
    var employee: Employee? = null
        set(value) { field = value; photoCache = null; photoDecoded = false }

    /** Employee shown before sign-in. */
    private val NO_EMPLOYEE = Employee(
        name = "", code = "", department = "", registeredMobile = "", designation = ""
    )

    /**
     * Never null: before sign-in this is a blank employee, so callers get empty strings rather
     * than a null check.
     */
    val currentEmployee: Employee get() = employee ?: NO_EMPLOYEE

    val isSignedIn: Boolean get() = employee != null

    private var photoCache: Bitmap? = null
    private var photoDecoded = false

    /**
     * Decodes at most once per employee. The flag stops a null result from being decoded again on
     * every call, and the employee setter clears both so a new employee's photo is read.
     */
    fun getPhoto(): Bitmap? {
        if (!photoDecoded) {
            photoCache = PhotoUtils.decode(employee?.photoBase64)
            photoDecoded = true
        }
        return photoCache
    }

    var sims: List<SimInfo> = emptyList()
    var selectedSlot: Int? = null
    /**
     * Null when no slot is selected or no SIM has the selected slot.
     */
    val selectedSim: SimInfo? get() = sims.firstOrNull { it.slot == selectedSlot }

    var verifyOutcome: VerifyOutcome? = null
    var verifyMessage: String? = null
    var verifiedByOtp: Boolean = false
    var registeredAt: String? = null

    /** A saved enrolment awaiting user Continue/Revoke decision. */
    var pendingEnroll: EnrollResponse? = null
    var pendingMobile: String? = null

    /** Converts a number to the national format used by the API. */
    fun apiMobile(number: String) = PhoneUtils.national(number)

    /** True once this device has passed verification. */
    var deviceVerified: Boolean = false

    // ── Permission state ────────────────────────────────────────────────────
    /** True when reading SIM info is blocked by a denied permission. */
    var simPermissionBlocked: Boolean = false

    // ── Authenticator side ──────────────────────────────────────────────────
    private val _accounts = MutableStateFlow<List<AuthAccount>>(AppPrefs.loadAccounts())
    val accounts: StateFlow<List<AuthAccount>> = _accounts.asStateFlow()

    /** Logo colours assigned to new accounts in rotation. */
    private val palette = listOf(
        0xFF3478F6, 0xFF0E7C86, 0xFF6B4FD8, 0xFFE8590C,
        0xFF12955A, 0xFFC2255C, 0xFF0F2A66
    )

    fun findAccount(id: String): AuthAccount? = _accounts.value.firstOrNull { it.id == id }

    enum class AddResult { ADDED, DUPLICATE_NAME, DUPLICATE_KEY, ERROR }

    /**
     * Adds an account from a scanned otpauth URI. The secret is kept in the
     * AppPrefs store only. Returns true if newly added,
     * false if an existing account with the same id was updated instead.
     */
    fun addScannedAccount(
        otp: OtpAuthParser.OtpAuth,
        primary: Boolean = false,
        via: String = "QR scan"
    ): Boolean {
        val id = accountId(otp)
        // Written before the duplicate check, so a rescan replaces the stored secret. A null
        // secret leaves any earlier secret in place.
        otp.secret?.let { AppPrefs.saveAccountSecret(id, it) }

        val existing = _accounts.value.firstOrNull { it.id == id }
        // On update only digits, period and algorithm change; name, logo and position are kept.
        // The primary flag can be gained but never lost here.
        if (existing != null) {
            // Update the existing account in place — never duplicate it.
            _accounts.update { list ->
                list.map { a ->
                    if (a.id == id) a.copy(
                        digits = otp.digits,
                        periodSeconds = otp.period,
                        algorithm = otp.algorithm,
                        primary = a.primary || primary
                    ) else a
                }
            }
            AppPrefs.saveAccounts(_accounts.value)
            return false
        }

        // The colour rotates with the list size. For example, with 8 accounts and 7 colours the
        // new account gets index 1.
        val added = AuthAccount(
            id = id,
            name = otp.issuer,
            account = otp.userCode,
            issuer = otp.issuer,
            color = palette[_accounts.value.size % palette.size],
            initial = otp.issuer.firstOrNull()?.uppercase() ?: "#",
            addedOn = LocalDate.now().format(DateTimeFormatter.ofPattern("d MMM yyyy")),
            addedVia = via,
            digits = otp.digits,
            periodSeconds = otp.period,
            userCode = otp.userCode,
            algorithm = otp.algorithm,
            primary = primary
        )
        // A primary account goes to the front. Other accounts go after all primaries and before
        // older non-primary accounts.
        _accounts.update { list ->
            if (primary) listOf(added) + list else list.filter { it.primary } + added + list.filterNot { it.primary }
        }
        AppPrefs.saveAccounts(_accounts.value)
        return true
    }

    /**
     * Manual key entry (no QR). Builds a TOTP (time-based) or HOTP (counter-based)
     * account from a setup key. Distinguishes the two duplicate cases:
     *  - same manual account name (case-insensitive) already exists → DUPLICATE_NAME
     *  - same secret already in the same mode (TOTP vs HOTP) → DUPLICATE_KEY
     */
    fun addManualAccount(name: String, secretBase32: String, hotp: Boolean): AddResult {
        val accountName = name.trim()
        // For example, "abcd efgh-ijkl" becomes "ABCDEFGHIJKL", so spacing and case don't defeat
        // the duplicate-key check.
        val key = secretBase32.replace(" ", "").replace("-", "").uppercase()
        val current = _accounts.value

        // Only manual accounts are compared by name, so a scanned account with the same name does
        // not block this one.
        if (current.any { it.name.equals(accountName, ignoreCase = true) && it.manual }) {
            return AddResult.DUPLICATE_NAME
        }
        // The same secret is allowed once as TOTP and once as HOTP.
        if (current.any { it.isHotp == hotp && AppPrefs.accountSecret(it.id) == key }) {
            return AddResult.DUPLICATE_KEY
        }

        val id = "manual:" + UUID.randomUUID().toString()
        AppPrefs.saveAccountSecret(id, key)
        // The secret is read back; if it was not stored, nothing is added to the list.
        if (AppPrefs.accountSecret(id) == null) return AddResult.ERROR
        // A new HOTP account starts counting from zero.
        if (hotp) AppPrefs.setHotpCounter(id, 0L)

        val clientLabel = if (hotp) "Counter-based" else "Time-based"
        val added = AuthAccount(
            id = id,
            name = accountName,
            account = clientLabel,
            issuer = accountName,
            color = palette[current.size % palette.size],
            initial = accountName.firstOrNull()?.uppercase() ?: "#",
            addedOn = LocalDate.now().format(DateTimeFormatter.ofPattern("d MMM yyyy")),
            addedVia = "setup key",
            digits = 6,
            periodSeconds = 30,
            userCode = accountName,
            algorithm = "SHA1",
            type = if (hotp) AuthAccount.TYPE_HOTP else AuthAccount.TYPE_TOTP,
            manual = true
        )
        _accounts.update { list -> list.filter { it.primary } + added + list.filterNot { it.primary } }
        AppPrefs.saveAccounts(_accounts.value)
        return AddResult.ADDED
    }

    fun removeAccount(id: String) {
        // The primary account cannot be removed; the call does nothing for it.
        if (findAccount(id)?.primary == true) return
        _accounts.update { list -> list.filter { it.id != id } }
        AppPrefs.saveAccounts(_accounts.value)
        AppPrefs.removeAccountSecret(id)
    }

    /**
     * Lower-cased, so issuer or user values that differ only in case map to the same account and
     * rescans update it.
     */
    private fun accountId(otp: OtpAuthParser.OtpAuth): String =
        "${otp.issuer}:${otp.userCode}".lowercase()

    fun syncPrimaryAccount(response: EnrollResponse, employeeCode: String) {
        // Parsing may return null, in which case the account is built from the response fields
        // alone.
        val parsedUri = OtpAuthParser.parse(response.otpAuthUri)
        val baseParsed = parsedUri ?: OtpAuthParser.OtpAuth(
            issuer = "Northwind",
            userCode = employeeCode,
            algorithm = response.algorithm ?: "SHA1",
            digits = response.digits ?: 6,
            period = response.period ?: 30
        )

        val primaryParsed = baseParsed.copy(
            // A response secret is used only if it is valid; otherwise the URI's secret is used.
            // If both are null, the stored secret is kept.
            secret = response.secret?.takeIf { Totp.isValidSecret(it) } ?: parsedUri?.secret,
            // Response values take precedence over values in the URI, with fixed defaults last.
            algorithm = response.algorithm ?: parsedUri?.algorithm ?: "SHA1",
            digits = response.digits ?: parsedUri?.digits ?: 6,
            period = response.period ?: parsedUri?.period ?: 30
        )
        addScannedAccount(primaryParsed, primary = true, via = "Enrolment")
    }

    // ── Settings ────────────────────────────────────────────────────────────
    private val _settings = MutableStateFlow(AppSettings())
    val settings: StateFlow<AppSettings> = _settings.asStateFlow()

    fun updateSettings(block: (AppSettings) -> AppSettings) = _settings.update(block)

    /** Saves the pending enrolment for the selected SIM; false if anything is missing. */
    fun persistEnrollment(): Boolean {
        // Returns before writing anything if any input is missing.
        val resp = pendingEnroll ?: return false
        val sim = selectedSim ?: return false
        val number = pendingMobile ?: return false
        val stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm"))

        AppPrefs.saveEnrollment(
            Enrollment(
                employeeCode = currentEmployee.code,
                mobileNumber = number,
                simSlot = sim.slot,
                simSubscriptionId = sim.subscriptionId,
                simCarrier = sim.carrier,
                otpAuthUri = resp.otpAuthUri ?: "",
                algorithm = resp.algorithm ?: "SHA1",
                digits = resp.digits ?: 6,
                period = resp.period?.takeIf { it > 0 } ?: 30,
                enrolledAt = stamp,
                empName = resp.empName?.trim() ?: "",
                deptName = resp.deptName?.trim() ?: "",
                desgName = resp.desgName?.trim() ?: "",
                numberFromHint = sim.numberFromHint
            ),
            resp.secret
        )

        // Load the profile back from the saved record.
        AppPrefs.getEnrollment()?.let { saved -> employee = Employee.fromEnrollment(saved) }

        // Reload accounts and provision the enrolled primary account from the server response.
        _accounts.value = AppPrefs.loadAccounts()
        syncPrimaryAccount(resp, currentEmployee.code)

        registeredAt = stamp
        // pendingMobile is not cleared here.
        pendingEnroll = null
        return true
    }

    /** Restores authenticator state from the saved enrolment. */
    fun restore(enrollment: Enrollment, sim: SimInfo) {
        // The device is marked verified from the saved record without running verification again.
        employee = Employee.fromEnrollment(enrollment)
        sims = listOf(sim)
        selectedSlot = sim.slot
        registeredAt = enrollment.enrolledAt
        verifyOutcome = VerifyOutcome.Matched
        deviceVerified = true
        // Reload accounts from AppPrefs — preserves any accounts added after initial enrolment
        _accounts.value = AppPrefs.loadAccounts()
        syncPrimaryAccount(
            EnrollResponse(
                secret = AppPrefs.getSecret(),
                otpAuthUri = enrollment.otpAuthUri,
                algorithm = enrollment.algorithm,
                digits = enrollment.digits,
                period = enrollment.period
            ),
            enrollment.employeeCode
        )
    }

    /**
     * Only in-memory session state is cleared. Accounts, settings and stored prefs are untouched.
     */
    fun resetSession() {
        employee = null
        sims = emptyList()
        selectedSlot = null
        verifyOutcome = null
        verifyMessage = null
        verifiedByOtp = false
        registeredAt = null
        pendingEnroll = null
        pendingMobile = null
        deviceVerified = false
        simPermissionBlocked = false
    }

    fun revokeDevice() {
        // Clears the stored enrolment before the in-memory session. Accounts and their secrets are
        // not removed.
        AppPrefs.clearEnrollment()
        resetSession()
    }
}
