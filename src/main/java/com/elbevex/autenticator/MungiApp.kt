/*
 * Runs once when the process starts: initialises preferences, service locator, time sync and
 * network monitor in that order, then makes night mode follow the system.
 */
package com.elbevex.autenticator

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.elbevex.autenticator.core.NetworkMonitor
import com.elbevex.autenticator.core.TimeSync
import com.elbevex.autenticator.data.AppPrefs
import com.elbevex.autenticator.data.ServiceLocator
import timber.log.Timber

/** Process-wide init. */
class MungiApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Planted first so logs from the init calls below are printed.
        Timber.plant(Timber.DebugTree())
        AppPrefs.init(this)
        ServiceLocator.init(this)
        TimeSync.init(this)
        NetworkMonitor.start(this)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }
}
