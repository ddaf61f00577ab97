package com.elbevex.autenticator.ui.onboarding

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.isTablet
import com.elbevex.autenticator.core.open
import com.elbevex.autenticator.data.Employee
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.databinding.ActivityLoginBinding
import com.elbevex.autenticator.ui.base.BaseOnboardingActivity

/**
 * Step 1 — the employee sign-in.
 */
class LoginActivity : BaseOnboardingActivity() {

    /**
     * As the first step, sign-in offers no back action.
     */
    override val step = 1
    override val showBack = false

    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.bind(inflateScreen(R.layout.activity_login))

        // The in-card brand row is hidden on tablets and shown on phones.
        binding.brandRow.visibility = if (isTablet()) View.GONE else View.VISIBLE
        binding.bannerError.root.visibility = View.GONE

        // Clear the inline error as soon as the employee retypes.
        binding.etEmployee.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.tilEmployee.error = null
            }
        })
        // Soft-keyboard "next" or "done" submits the form.
        binding.etEmployee.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                // Returning true consumes the next/done action. Any other action returns false and
                // gets the keyboard's default handling.
                submit(); true
            } else false
        }
        binding.btnSignIn.setOnClickListener { submit() }
    }

    private fun submit() {
        // Null text becomes "", and surrounding spaces are dropped before validation, so "  "
        // fails as empty.
        val code = binding.etEmployee.text?.toString().orEmpty().trim()
        // Required, and no obviously-wrong length/characters.
        val error = when {
            code.isEmpty() -> getString(R.string.error_employee_code)
            // Accepts 3–20 letters, digits, "_" or "-". For example, "ab" (too short) and "a.b"
            // (dot) both fail.
            !EMPLOYEE_CODE.matches(code) -> getString(R.string.error_employee_code_format)
            else -> null
        }
        binding.tilEmployee.error = error
        // On an error the screen stays put and SessionStore is left untouched.
        if (error != null) return

        // Resolve and stash the profile; the next steps read it from SessionStore.
        SessionStore.resetSession()
        // The reset runs first, so the new profile is stored into a fresh session rather than
        // merged with a previous attempt.
        SessionStore.employee = Employee.forCode(code)
        open(SimPermissionActivity::class.java)
    }

    companion object {
        // A sanity guard on the code's shape, not a credential rule.
        private val EMPLOYEE_CODE = Regex("^[A-Za-z0-9_-]{3,20}$")
    }
}
