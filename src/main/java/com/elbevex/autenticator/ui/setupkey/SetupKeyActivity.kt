/*
 * Collects an account name, a pasted secret and a TOTP/HOTP choice, checks them locally, then
 * passes them to SessionStore.addManualAccount. Besides the view binding, the only state is
 * hotpSelected: the type dropdown writes it, onSaveInstanceState persists it, and save reads it.
 * save runs from the add button or the keyboard Done action. It normalizes the key, shows every
 * field error at once, and only then calls the store, turning each AddResult into a field error, a
 * dialog, or a toast followed by finish.
 */
package com.elbevex.autenticator.ui.setupkey

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.Tone
import com.elbevex.autenticator.core.Totp
import com.elbevex.autenticator.core.show
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.databinding.ActivitySetupKeyBinding
import com.elbevex.autenticator.ui.base.BaseActivity
import com.elbevex.autenticator.ui.common.MungiDialog
import com.elbevex.autenticator.ui.common.MungiToast

class SetupKeyActivity : BaseActivity() {

    private lateinit var b: ActivitySetupKeyBinding
    /**
     * False means TOTP. True means the second dropdown entry, HOTP, was picked.
     */
    private var hotpSelected = false

    companion object {
        /**
         * Bundle key under which hotpSelected survives activity recreation.
         */
        private const val KEY_HOTP = "hotp_selected"
        // Base32 keys de mínimo 16 caracteres.
        private const val MIN_KEY_LENGTH = 16
        // Base32 válido: A-Z y 2-7, con padding '=' opcional al final.
        private val BASE32 = Regex("^[A-Z2-7]+=*$")

        /** Limpia el formato de un secreto base32 pegado: quita espacios y
         *  guiones, recorta y pasa a mayúsculas. */
        fun normalizeKey(raw: String): String =
            raw.replace(" ", "").replace("-", "").trim().uppercase()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivitySetupKeyBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.topBar.tvBarTitle.setText(R.string.setup_key_title)
        b.topBar.btnBack.setOnClickListener { finish() }
        b.bannerNote.show(getString(R.string.setup_note), R.drawable.ic_lock, Tone.Info)

        // Tipo de token (default TOTP)
        val types = listOf(getString(R.string.setup_type_totp), getString(R.string.setup_type_hotp))
        b.ddType.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, types))
        // With no saved state this is false, so the dropdown starts on TOTP; after recreation it
        // restores the earlier pick.
        hotpSelected = savedInstanceState?.getBoolean(KEY_HOTP) ?: false
        // Passing false as the filter argument stops AutoCompleteTextView from filtering its list
        // to the shown text, so both entries stay selectable.
        b.ddType.setText(types[if (hotpSelected) 1 else 0], false)
        // Position 1 is HOTP's index in types, so picking TOTP sets the flag back to false.
        b.ddType.setOnItemClickListener { _, _, pos, _ -> hotpSelected = pos == 1 }

        // Limpia el error en cuanto el usuario vuelve a escribir.
        b.etName.addTextChangedListener(object : TextWatcher {
            // Clearing on any edit keeps a message from the last save attempt from lingering while
            // the user corrects the field.
            override fun afterTextChanged(s: Editable?) { b.tilName.error = null }
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        b.etKey.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { b.tilKey.error = null }
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Returning true consumes Done so it triggers save; other actions fall through to the
        // default handling.
        b.etKey.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) { save(); true } else false
        }

        b.btnAdd.setOnClickListener { save() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_HOTP, hotpSelected)
    }

    private fun save() {
        val name = b.etName.text?.toString().orEmpty().trim()
        // Example: "abcd efgh-ijkl mnop" becomes "ABCDEFGHIJKLMNOP", 16 characters, which is
        // enough for the length check.
        val key  = normalizeKey(b.etKey.text?.toString().orEmpty())

        val nameError = if (name.isEmpty()) getString(R.string.setup_err_name) else null
        val keyError  = keyError(key)
        // Both fields are assigned, null included, before the early return, so every invalid field
        // shows at once and corrected fields drop old messages.
        b.tilName.error = nameError
        b.tilKey.error  = keyError
        if (nameError != null || keyError != null) return

        // The store is reached only when both local checks pass, and hotpSelected is read at this
        // moment.
        when (SessionStore.addManualAccount(name, key, hotpSelected)) {
            SessionStore.AddResult.ADDED -> {
                // La confirmación se muestra en la siguiente pantalla, tras
                // cerrar este formulario.
                MungiToast.showOnNextScreen(
                    getString(R.string.setup_added, name), MungiDialog.Type.SUCCESS)
                finish()
            }
            // Here the user stays in the form with a name error; a duplicate key or a failure
            // shows a dialog instead.
            SessionStore.AddResult.DUPLICATE_NAME ->
                b.tilName.error = getString(R.string.setup_err_dup_name, name)
            SessionStore.AddResult.DUPLICATE_KEY ->
                MungiDialog.show(this, MungiDialog.Type.WARNING,
                    getString(R.string.setup_err_dup_key_title),
                    getString(R.string.setup_err_dup_key))
            SessionStore.AddResult.ERROR ->
                MungiDialog.show(this, MungiDialog.Type.ERROR,
                    getString(R.string.setup_key_title),
                    getString(R.string.setup_err_save))
        }
    }

    /** Valida el secreto: presente, sólo base32 A-Z/2-7, largura mínima, y
     *  aceptado por Totp.isValidSecret.
     *  Devuelve el mensaje de error o null si es válido. */
    private fun keyError(key: String): String? = when {
        // Checks run in order and the first failure decides the message, so an empty key never
        // reaches the regex.
        key.isEmpty() -> getString(R.string.setup_err_key_empty)
        !BASE32.matches(key) -> getString(R.string.setup_err_key_chars)
        // Length is taken after normalization and counts '=' padding, so 15 letters plus "=" is 16
        // and passes.
        key.length < MIN_KEY_LENGTH -> getString(R.string.setup_err_key_short)
        // This reuses the bad-characters message, so a secret that Totp rejects looks like a
        // charset error to the user.
        !Totp.isValidSecret(key) -> getString(R.string.setup_err_key_chars)
        else -> null
    }
}
