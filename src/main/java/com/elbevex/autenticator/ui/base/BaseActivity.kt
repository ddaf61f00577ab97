package com.elbevex.autenticator.ui.base

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.ui.common.MungiToast

/**
 * Base de todas las pantallas. Centraliza el modo seguro (FLAG_SECURE, que
 * impide capturas y aparece negro en la vista previa de apps recientes —la
 * "rayita negra"—) y el cableado base.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Aplica el modo seguro en cuanto se crea cada pantalla. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applySecureFlag()
    }

    /** Muestra el mensaje que MungiToast dejó pendiente para la siguiente pantalla, si lo hay. */
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a message queued with MungiToast.showOnNextScreen appears once,
        // on whichever screen resumes next.
        MungiToast.showPending(this)
    }

    /** Bloquea capturas/vista previa según la preferencia del usuario. */
    fun applySecureFlag() {
        // Read at call time only. A later change to the setting takes effect when this is called
        // again.
        val on = SessionStore.settings.value.blockScreenshots
        if (on) window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
