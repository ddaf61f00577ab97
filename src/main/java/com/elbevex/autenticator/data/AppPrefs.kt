/*
 * Persists the enrolled user's profile, its encrypted TOTP secret, a JSON list of additional
 * accounts, per-account encrypted secrets and per-account HOTP counters in one private
 * SharedPreferences file. init must run first, because every method reads the lateinit prefs and
 * SecretCipher is set up there. Saving an enrollment under a different employee code wipes the
 * previous account list with its secrets and counters. Decrypted account secrets are held in an
 * in-memory map that saveAccountSecret, accountSecret and clearAccounts keep in step with storage.
 */
package com.elbevex.autenticator.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elbevex.autenticator.core.SecretCipher
import com.elbevex.autenticator.data.remote.EnrollResponse
import java.util.concurrent.ConcurrentHashMap

object AppPrefs {
    private const val FILE = "mungi_authenticator"

    // Enrollment
    private const val K_ENROLLED = "enrolled"
    private const val K_CODE = "employee_code"
    private const val K_MOBILE = "mobile_number"
    private const val K_SLOT = "sim_slot"
    private const val K_SUB_ID = "sim_subscription_id"
    private const val K_CARRIER = "sim_carrier"
    private const val K_SECRET = "secret_enc"          // encrypted TOTP secret
    private const val K_URI = "otpauth_uri"
    private const val K_ALG = "algorithm"
    private const val K_DIGITS = "digits"
    private const val K_PERIOD = "period"
    private const val K_ENROLLED_AT = "enrolled_at"
    private const val K_EMP_NAME = "emp_name"
    private const val K_DEPT_NAME = "dept_name"
    private const val K_DESG_NAME = "desg_name"
    private const val K_NUMBER_FROM_HINT = "number_from_hint"

    // Additional accounts
    private const val K_ACCOUNTS = "accounts_json"
    private const val K_ACCOUNTS_OWNER = "accounts_owner"   // employee_code the list belongs to
    /**
     * Per-account keys append the account id to this prefix, e.g. "account_secret_enc:" + "abc"
     * gives "account_secret_enc:abc"; clearAccounts finds them by prefix.
     */
    private const val K_ACCOUNT_SECRET = "account_secret_enc:"   // + accountId → encrypted secret
    private const val K_HOTP_COUNTER = "hotp_counter:"            // + accountId → counter
    private val gson = Gson()
    /**
     * Holds plaintext secrets so repeated accountSecret calls for the same id skip decryption
     * after the first hit.
     */
    private val secretCache = ConcurrentHashMap<String, String>()   // accountId → decrypted secret

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        SecretCipher.init(context)
    }

    // --- Enrollment ------------------------------------------------------

    fun getEnrollment(): Enrollment? {
        // The enrolled flag gates the result; a missing employee code or mobile number also yields
        // null, so isEnrolled depends on all three keys.
        if (!prefs.getBoolean(K_ENROLLED, false)) return null
        // Missing values fall back to defaults: slot and subscription id -1, algorithm "SHA1", 6
        // digits and a 30-second period.
        return Enrollment(
            employeeCode = prefs.getString(K_CODE, null) ?: return null,
            mobileNumber = prefs.getString(K_MOBILE, null) ?: return null,
            simSlot = prefs.getInt(K_SLOT, -1),
            simSubscriptionId = prefs.getInt(K_SUB_ID, -1),
            simCarrier = prefs.getString(K_CARRIER, "") ?: "",
            otpAuthUri = prefs.getString(K_URI, "") ?: "",
            algorithm = prefs.getString(K_ALG, "SHA1") ?: "",
            digits = prefs.getInt(K_DIGITS, 6),
            period = prefs.getInt(K_PERIOD, 30),
            enrolledAt = prefs.getString(K_ENROLLED_AT, "") ?: "",
            empName = prefs.getString(K_EMP_NAME, "") ?: "",
            deptName = prefs.getString(K_DEPT_NAME, "") ?: "",
            desgName = prefs.getString(K_DESG_NAME, "") ?: "",
            numberFromHint = prefs.getBoolean(K_NUMBER_FROM_HINT, false),
        )
    }

    fun isEnrolled(): Boolean = getEnrollment() != null

    /** Decrypted TOTP secret, or null if not (or no longer) stored. */
    fun getSecret(): String? =
        prefs.getString(K_SECRET, null)?.let { SecretCipher.decrypt(it) }

    /**
     * Every enrollment field goes on one editor, but the owner check below commits its wipe and
     * new owner through separate editors before this one is applied.
     */
    fun saveEnrollment(e: Enrollment, secret: String?) {
        val editor = prefs.edit()
            .putBoolean(K_ENROLLED, true)
            .putString(K_CODE, e.employeeCode)
            .putString(K_MOBILE, e.mobileNumber)
            .putInt(K_SLOT, e.simSlot)
            .putInt(K_SUB_ID, e.simSubscriptionId)
            .putString(K_CARRIER, e.simCarrier)
            .putString(K_URI, e.otpAuthUri)
            .putString(K_ALG, e.algorithm)
            .putInt(K_DIGITS, e.digits)
            .putInt(K_PERIOD, e.period)
            .putString(K_ENROLLED_AT, e.enrolledAt)
            .putString(K_EMP_NAME, e.empName)
            .putString(K_DEPT_NAME, e.deptName)
            .putString(K_DESG_NAME, e.desgName)
            .putBoolean(K_NUMBER_FROM_HINT, e.numberFromHint)

        // An enrollment under a different user drops the previous user's
        // additional-account list; the same user keeps it.
        if (prefs.getString(K_ACCOUNTS_OWNER, null) != e.employeeCode) {
            // clearAccounts also removes the owner key, so the new owner is written after it; with
            // no owner stored yet, the first enrollment counts as a change and clears too.
            clearAccounts()
            prefs.edit().putString(K_ACCOUNTS_OWNER, e.employeeCode).apply()
        }

        // A null or blank secret, or one SecretCipher fails to encrypt, removes any stored secret
        // rather than keeping the old one.
        val encrypted = if (!secret.isNullOrBlank())
            runCatching { SecretCipher.encrypt(secret) }.getOrNull() else null
        if (encrypted == null) editor.remove(K_SECRET) else editor.putString(K_SECRET, encrypted)

        editor.apply()
    }

    /**
     * Apply a re-fetched provisioning response to the existing enrollment (seed /
     * change the TOTP secret, display name and hints). Identity fields — the user,
     * mobile and SIM — are left untouched.
     */
    fun refreshEnrollment(response: EnrollResponse) {
        // Does nothing unless a complete enrollment is stored.
        val e = getEnrollment() ?: return
        // Response values replace stored ones only when present; the period must be positive and
        // names non-blank after trimming. The employee code is unchanged, so the account list
        // survives. With no new secret the current one is decrypted and re-saved, and if getSecret
        // returns null the stored secret is removed.
        saveEnrollment(
            e.copy(
                otpAuthUri = response.otpAuthUri ?: e.otpAuthUri,
                algorithm = response.algorithm ?: e.algorithm,
                digits = response.digits ?: e.digits,
                period = response.period?.takeIf { it > 0 } ?: e.period,
                empName = response.empName?.trim()?.takeIf { it.isNotEmpty() } ?: e.empName,
                deptName = response.deptName?.trim()?.takeIf { it.isNotEmpty() } ?: e.deptName,
                desgName = response.desgName?.trim()?.takeIf { it.isNotEmpty() } ?: e.desgName,
            ),
            secret = response.secret ?: getSecret(),
        )
    }

    /**
     * Leaves the account list, its owner, per-account secrets and counters in place, so a later
     * enrollment by the same employee code keeps them.
     */
    fun clearEnrollment() {
        prefs.edit()
            .remove(K_ENROLLED).remove(K_CODE).remove(K_MOBILE).remove(K_SLOT)
            .remove(K_SUB_ID).remove(K_CARRIER).remove(K_SECRET).remove(K_URI)
            .remove(K_ALG).remove(K_DIGITS).remove(K_PERIOD).remove(K_ENROLLED_AT)
            .remove(K_EMP_NAME).remove(K_DEPT_NAME).remove(K_DESG_NAME)
            .remove(K_NUMBER_FROM_HINT)
            .apply()
    }

    // --- Additional accounts + HOTP state --------------------------------

    fun loadAccounts(): List<AuthAccount> {
        // No stored list yields an empty list, and any parse exception is caught below with the
        // same result.
        val json = prefs.getString(K_ACCOUNTS, null) ?: return emptyList()
        return try {
            // The TypeToken carries the generic element type Gson needs to build AuthAccount
            // items.
            val type = object : TypeToken<List<AuthAccount>>() {}.type
            (gson.fromJson<List<AuthAccount>>(json, type) ?: emptyList()).map { normalize(it) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** Fill defaults for fields missing from the stored payload. */
    private fun normalize(a: AuthAccount) = a.copy(
        userCode = a.userCode ?: a.account,
        algorithm = a.algorithm ?: "SHA1",
        type = a.type ?: AuthAccount.TYPE_TOTP,
    )

    /**
     * Replaces the whole list; per-account secrets and counters live under separate keys and are
     * not touched.
     */
    fun saveAccounts(accounts: List<AuthAccount>) {
        prefs.edit().putString(K_ACCOUNTS, gson.toJson(accounts)).apply()
    }

    /** Remove the additional-account list and its owner, and purge all
     *  per-account secrets and HOTP counters. */
    fun clearAccounts() {
        val editor = prefs.edit().remove(K_ACCOUNTS).remove(K_ACCOUNTS_OWNER)
        // Scans every stored key, since the account ids are only known from the key suffixes.
        prefs.all.keys.filter {
            it.startsWith(K_ACCOUNT_SECRET) || it.startsWith(K_HOTP_COUNTER)
        }.forEach { editor.remove(it) }
        editor.apply()
        // Clearing the cache stops accountSecret from returning secrets of removed accounts.
        secretCache.clear()
    }

    /**
     * Store (or clear) an account's secret, encrypted with SecretCipher. If
     * encryption fails, nothing is stored.
     */
    fun saveAccountSecret(accountId: String, secret: String?) {
        // A null or blank secret clears both the stored value and the cache entry.
        if (secret.isNullOrBlank()) {
            prefs.edit().remove(K_ACCOUNT_SECRET + accountId).apply()
            secretCache.remove(accountId)
            return
        }
        // If encryption throws, the method returns before writing, so any earlier stored value and
        // cache entry stay in place.
        val stored = runCatching { SecretCipher.encrypt(secret) }.getOrNull() ?: return
        prefs.edit().putString(K_ACCOUNT_SECRET + accountId, stored).apply()
        secretCache[accountId] = secret
    }

    /** Decrypted secret for an account, or null if not stored. */
    fun accountSecret(accountId: String): String? =
        secretCache[accountId] ?: prefs.getString(K_ACCOUNT_SECRET + accountId, null)
            ?.let { SecretCipher.decrypt(it) }
            ?.also { secretCache[accountId] = it }

    /**
     * Also drops the HOTP counter, so an account re-added under the same id starts from 0.
     */
    fun removeAccountSecret(accountId: String) {
        saveAccountSecret(accountId, null)
        prefs.edit().remove(K_HOTP_COUNTER + accountId).apply()
    }

    /**
     * An account that was never given a counter reads as 0.
     */
    fun hotpCounter(accountId: String): Long = prefs.getLong(K_HOTP_COUNTER + accountId, 0L)

    /**
     * apply writes to disk in the background, but the next hotpCounter read already sees the new
     * value.
     */
    fun setHotpCounter(accountId: String, value: Long) {
        prefs.edit().putLong(K_HOTP_COUNTER + accountId, value).apply()
    }
}
