package com.elbevex.autenticator.core

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import android.provider.Settings

import com.elbevex.autenticator.data.ServiceLocator
import com.elbevex.autenticator.data.remote.ApiResult
import com.elbevex.autenticator.data.remote.ServerTimeResponse

import timber.log.Timber

/**
 * Hora de confianza, independiente del reloj del teléfono.
 *
 * Un TOTP se calcula del reloj: si la hora del dispositivo está mal, el código
 * sale equivocado. Por eso se pide la hora al servidor y se guarda junto al reloj
 * monótono. A partir de ahí la hora se obtiene partiendo de esa referencia y
 * avanzando con `elapsedRealtime`, que no depende de la fecha del sistema.
 */
object TimeSync {

    /**
     * These keys name the persisted anchor, so renaming one loses the stored reference after an
     * update.
     */
    private const val FILE = "mungi_time_sync"
    private const val K_SERVER = "server_ms"
    private const val K_ELAPSED = "elapsed_ms"
    private const val K_WALL = "wall_ms"
    private const val K_BOOT = "boot_count"
    private const val K_SYNCED_AT = "synced_at_wall"

    /** Viaje máximo aceptado: una referencia tomada con un viaje lento es poco fiable. */
    private const val MAX_RTT_MS = 5_000L

    private lateinit var prefs: SharedPreferences
    private lateinit var appContext: Context

    /**
     * Referencia de una sincronización: hora del servidor, reloj monótono, reloj
     * de pared y arranque, todos leídos en el mismo instante.
     *
     * Se publica como un único objeto para que un lector vea la referencia entera
     * o ninguna.
     */
    data class Anchor(
        val serverMs: Long,
        val elapsedMs: Long,
        val wallMs: Long,
        val boot: Int
    )

    @Volatile private var anchor: Anchor? = null

    /** Instante (reloj monótono) del último intento, acierte o no. */
    @Volatile private var lastAttemptElapsed: Long = 0L

    /**
     * This must run before sync, which writes to prefs.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        prefs = appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        // An anchor stored without a boot value reads as -1, so estimate always uses the
        // wall-clock offset for it.
        if (prefs.contains(K_SERVER)) {
            anchor = Anchor(
                serverMs = prefs.getLong(K_SERVER, 0L),
                elapsedMs = prefs.getLong(K_ELAPSED, 0L),
                wallMs = prefs.getLong(K_WALL, 0L),
                boot = prefs.getInt(K_BOOT, -1)
            )
        }
    }

    /** `true` si hay una referencia con la que calcular la hora real. */
    val isSynced: Boolean get() = anchor != null

    /** Hora actual en ms respecto a la referencia, o la del reloj si no hay ninguna. */
    fun nowMillis(): Long = estimate(
        a = anchor,
        elapsedNow = SystemClock.elapsedRealtime(),
        wallNow = System.currentTimeMillis(),
        bootNow = bootCount()
    )

    /**
     * Hora actual a partir de la referencia.
     *
     * Si seguimos en el mismo arranque, se avanza desde la hora del servidor con el
     * reloj monótono. Si no, `elapsedRealtime` ya no sirve y se aplica al reloj de
     * pared el desfase medido en la sincronización.
     */
    fun estimate(a: Anchor?, elapsedNow: Long, wallNow: Long, bootNow: Int): Long {
        if (a == null) return wallNow
        // Monotonic time is only valid within one boot. If the boot count is unreadable (-1), or
        // the elapsed time is below the anchor's, the code falls back to the wall-clock offset.
        val usable = bootNow >= 0 && a.boot == bootNow && elapsedNow >= a.elapsedMs
        // Example: with serverMs 1_000_000 and elapsedMs 500, reading at elapsed 2_500 gives
        // 1_002_000. Fallback example: synced as server 10_300 against wall 10_000, so wall 20_000
        // gives 20_300.
        return if (usable) a.serverMs + (elapsedNow - a.elapsedMs)
        else wallNow + (a.serverMs - a.wallMs)
    }

    /**
     * Pide la hora al servidor. Mide el viaje y lo descuenta.
     *
     * Con [minIntervalMs] mayor que cero no repite la petición si el último
     * intento fue hace menos de ese tiempo.
     */
    suspend fun sync(minIntervalMs: Long = 0L): Boolean {
        // Se comprueba el intervalo antes de hacer la petición.
        val now = SystemClock.elapsedRealtime()
        // Zero means no attempt has been made yet. When throttled, the result says whether an
        // older anchor exists, not that a request succeeded.
        if (minIntervalMs > 0L && lastAttemptElapsed != 0L && now - lastAttemptElapsed < minIntervalMs) {
            return isSynced
        }
        // This is stored before the request, so failed or slow attempts also count toward the
        // interval.
        lastAttemptElapsed = now

        val result = ServiceLocator.totpRepository.serverTime()
        val t1 = SystemClock.elapsedRealtime()

        // Any failure returns false and leaves the current anchor untouched.
        if (result !is ApiResult.Success) return false
        val serverMs = result.data.unixMilliseconds ?: return false
        // The round trip is measured on the monotonic clock, so wall-clock changes during the
        // request don't distort it.
        val roundTrip = t1 - now

        // Con un viaje demasiado lento se sigue con la referencia anterior.
        if (roundTrip > MAX_RTT_MS) {
            Timber.w("ServerTime ignored: round trip %d ms is too slow", roundTrip)
            return false
        }

        // La hora del servidor corresponde al punto medio del viaje.
        val a = Anchor(
            serverMs = serverMs + roundTrip / 2,
            elapsedMs = t1,
            wallMs = System.currentTimeMillis(),
            boot = bootCount()
        )
        // Readers see the new anchor immediately, while apply() persists it asynchronously.
        anchor = a
        prefs.edit()
            .putLong(K_SERVER, a.serverMs)
            .putLong(K_ELAPSED, a.elapsedMs)
            .putLong(K_WALL, a.wallMs)
            .putInt(K_BOOT, a.boot)
            .putLong(K_SYNCED_AT, a.wallMs)
            .apply()

        Timber.d(
            "ServerTime synced: phone clock offset %+d ms, round trip %d ms",
            a.serverMs - a.wallMs, roundTrip
        )
        return true
    }

    /** Desfase del reloj del teléfono respecto a la hora real, en milisegundos. */
    fun phoneClockOffsetMs(): Long = nowMillis() - System.currentTimeMillis()

    /**
     * Identificador del arranque, o -1 si no se puede leer. `elapsedRealtime`
     * reinicia su cero con cada uno, y con él la referencia.
     */
    private fun bootCount(): Int =
        try {
            // -1 also covers a missing setting or a failed read, and estimate then never relies on
            // elapsedRealtime.
            Settings.Global.getInt(appContext.contentResolver, Settings.Global.BOOT_COUNT, -1)
        } catch (e: Exception) {
            -1
        }
}
