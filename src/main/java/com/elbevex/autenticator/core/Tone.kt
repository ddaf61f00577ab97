package com.elbevex.autenticator.core

import com.elbevex.autenticator.R

/**
 * Tono de los mensajes de la app: [bg] es el fondo (drawable) y [fg] el color
 * del contenido.
 */
enum class Tone(val bg: Int, val fg: Int) {
    /**
     * Both values are resource IDs, not raw colors, so resolve them before use.
     */
    Neutral(R.drawable.bg_banner_neutral, R.color.ink2),
    Success(R.drawable.bg_banner_success, R.color.green),
    Warning(R.drawable.bg_banner_warning, R.color.amber),
    Info(R.drawable.bg_banner_info, R.color.primary),
}
