package com.elbevex.autenticator.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.isTablet
import com.elbevex.autenticator.databinding.ItemBrandStepBinding

/**
 * Maqueta común del onboarding: shell con panel de marca y barra de etapas.
 * Cada pantalla hija infla su layout dentro de R.id.onboarding_container; aquí
 * se monta el shell y se pintan las etapas.
 */
abstract class BaseOnboardingActivity : BaseActivity() {

    /** Etapa actual o null si la pantalla no es del flujo y no lleva barra. */
    protected abstract val step: Int?

    /** Mostrar la flecha "atrás". */
    protected open val showBack: Boolean = true

    /** Infla el shell, mete el contenido de la pantalla en el contenedor y lo devuelve. */
    protected fun inflateScreen(@LayoutRes layoutRes: Int): View {
        // The shell replaces the whole content view and must be set before looking up its
        // container.
        setContentView(R.layout.activity_onboarding_shell)
        val container = findViewById<FrameLayout>(R.id.onboarding_container)
        // Inflated with attachToRoot false to get the container's layout params, then added by
        // hand.
        val screen = LayoutInflater.from(this).inflate(layoutRes, container, false)
        container.addView(screen)
        // Cableado sobre las vistas reales de la pantalla cargada.
        setupHeader(screen)
        setupBrandPanel()
        return screen
    }

    private fun setupHeader(root: View) {
        root.findViewById<View?>(R.id.btn_back)?.apply {
            visibility = if (showBack) View.VISIBLE else View.GONE
            setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }
        val bar = root.findViewById<View?>(R.id.step_progress) ?: return
        val s = step
        // The bar is hidden on tablets, off the flow, or on step 1.
        if (isTablet() || s == null || s < 2) { bar.visibility = View.GONE; return }
        if (!showBack) {
            // Sin flecha atrás, separar la barra del borde superior.
            (bar.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = (12 * resources.displayMetrics.density).toInt()
        }
        // All four ids must exist in the screen. Step s fills s segments; step 3 fills step_1 to
        // step_3.
        listOf(R.id.step_1, R.id.step_2, R.id.step_3, R.id.step_4).forEachIndexed { i, id ->
            root.findViewById<View>(id).setBackgroundResource(
                if (i < s) R.drawable.bg_step_bar_on else R.drawable.bg_step_bar)
        }
    }

    private fun setupBrandPanel() {
        val container = findViewById<LinearLayout?>(R.id.brand_steps) ?: return
        // Cleared first so that building the panel again does not duplicate rows.
        container.removeAllViews()
        val s = step
        if (s == null) { container.visibility = View.GONE; return }
        val labels = resources.getStringArray(R.array.onboarding_steps)
        labels.forEachIndexed { i, label ->
            val idx = i + 1
            val item = ItemBrandStepBinding.inflate(layoutInflater, container, false)
            item.stepLabel.text = label
            // idx is 1-based to match step. Earlier steps get a check, the current one is bold and
            // earlier ones are dimmed. A step beyond the label count leaves every row checked.
            when {
                idx < s -> { item.stepNumber.text = "✓"; item.stepNumber.setBackgroundResource(R.drawable.bg_circle_white16) }
                idx == s -> {
                    item.stepNumber.text = idx.toString(); item.stepNumber.setBackgroundResource(R.drawable.bg_circle_brand)
                    item.stepLabel.setTypeface(item.stepLabel.typeface, android.graphics.Typeface.BOLD)
                }
                else -> {
                    item.stepNumber.text = idx.toString(); item.stepNumber.alpha = .6f
                    item.stepLabel.alpha = .55f
                }
            }
            container.addView(item.root)
        }
    }
}
