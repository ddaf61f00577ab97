package com.elbevex.autenticator.ui.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.elbevex.autenticator.core.colorOf
import com.elbevex.autenticator.core.dp
import com.elbevex.autenticator.databinding.ViewToastBinding
import com.elbevex.autenticator.ui.common.MungiDialog.Type

/**
 * Mensaje breve de confirmación/aviso sobre el borde inferior: una tarjeta con
 * icono en círculo de color suave, que entra animada y se desvanece sola. UNA
 * sola instancia a la vez: mostrar una nueva reemplaza a la actual.
 *
 * Si no hay una Activity activa, se recurre a un Toast del sistema.
 */
object MungiToast {
    /**
     * The tag marks the card so the next show can find and replace it.
     */
    private const val TAG = "mungi_toast"
    private const val SHOW_MS = 2600L

    /** Mensaje pendiente: BaseActivity.onResume lo muestra en la siguiente pantalla. */
    private var pending: Pair<String, Type>? = null

    /**
     * Only one message is held; a second call before the next screen replaces the first.
     */
    fun showOnNextScreen(message: String, type: Type = Type.INFO) {
        pending = message to type
    }

    fun showPending(activity: Activity) {
        val (msg, type) = pending ?: return
        // Cleared before showing so the message appears only once.
        pending = null
        show(activity, msg, type)
    }

    fun show(context: Context, message: String, type: Type = Type.INFO) {
        val activity = findActivity(context)
        // A finishing activity or a context with no activity falls back to the system Toast, using
        // the application context.
        if (activity == null || activity.isFinishing) {
            Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
            return
        }
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // The old card goes at once. Its scheduled exit later finds no parent and removes nothing.
        root.findViewWithTag<View>(TAG)?.let { root.removeView(it) }

        val b = ViewToastBinding.inflate(LayoutInflater.from(activity), root, false)
        b.root.tag = TAG
        b.toastText.text = message
        b.toastIcon.setImageResource(type.icon)
        b.toastIcon.setColorFilter(activity.colorOf(type.color))
        b.toastIconBg.backgroundTintList =
            ColorStateList.valueOf(activity.colorOf(type.soft))

        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        // Sits 96 dp above the bottom edge.
        lp.bottomMargin = 96.dp(activity)
        lp.marginStart = 20.dp(activity)
        lp.marginEnd = 20.dp(activity)
        root.addView(b.root, lp)

        // Entrada: la tarjeta sube y aparece.
        val toast = b.root
        // Starts transparent and 24 dp lower, then rises over 220 ms.
        toast.alpha = 0f
        toast.translationY = activity.dpF(24f)
        toast.animate().alpha(1f).translationY(0f).setDuration(220).start()

        // Salida: se desvanece y se quita del árbol.
        toast.postDelayed({
            // Starts 2.6 s after show, then fades for 200 ms.
            toast.animate().alpha(0f).translationY(activity.dpF(16f)).setDuration(200)
                .withEndAction { (toast.parent as? ViewGroup)?.removeView(toast) }
                .start()
        }, SHOW_MS)
    }

    private fun Context.dpF(v: Float) = v * resources.displayMetrics.density

    /**
     * Unwraps ContextWrapper layers until an Activity is found. Any other context yields null.
     */
    private tailrec fun findActivity(c: Context): Activity? = when (c) {
        is Activity -> c
        is ContextWrapper -> findActivity(c.baseContext)
        else -> null
    }
}
