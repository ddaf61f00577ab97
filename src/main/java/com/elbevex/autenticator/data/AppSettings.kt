/*
 * User display and security preferences, each with a default value.
 */
package com.elbevex.autenticator.data

data class AppSettings(
    val themeMode: ThemeMode = ThemeMode.System,
    val biometricUnlock: Boolean = true,
    val hideCodes: Boolean = false,
    val blockScreenshots: Boolean = true,
)
