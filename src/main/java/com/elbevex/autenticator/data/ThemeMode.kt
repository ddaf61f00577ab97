package com.elbevex.autenticator.data

import androidx.appcompat.app.AppCompatDelegate

/**
 * User-chosen theme; [nightMode] is the matching AppCompatDelegate night mode.
 */

enum class ThemeMode(val nightMode: Int) {
    /**
     * System defers to the device's dark setting; Light and Dark force one mode.
     */
    System(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
    Light(AppCompatDelegate.MODE_NIGHT_NO),
    Dark(AppCompatDelegate.MODE_NIGHT_YES),
}
