package com.elbevex.autenticator.core

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Cifra los secretos TOTP/HOTP guardados: AES-GCM con un IV nuevo en cada cifrado,
 * IV + texto cifrado en una sola cadena Base64.
 *
 * La clave AES-256 es aleatoria, se crea una vez en [init] y se guarda en un
 * fichero de preferencias privado propio (el host no tiene AndroidKeyStore).
 */
object SecretCipher {

    /** Renaming the file or the key loses every stored secret. */
    private const val FILE = "mungi_secret_key"
    private const val K_KEY = "aes_key"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_BYTES = 12
    private const val TAG_BITS = 128

    private lateinit var key: SecretKey
    private val random = SecureRandom()

    fun init(context: Context) {
        val prefs = context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        val stored = prefs.getString(K_KEY, null)
        key = if (stored != null) {
            SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
        } else {
            // First run: create the key once and keep it.
            KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also {
                prefs.edit().putString(K_KEY, Base64.encodeToString(it.encoded, Base64.NO_WRAP)).apply()
            }
        }
    }

    /** Base64(IV + texto cifrado). Puede lanzar una excepción si no se pudo cifrar. */
    fun encrypt(plain: String): String {
        val iv = ByteArray(IV_BYTES).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        val sealed = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + sealed, Base64.NO_WRAP)
    }

    /** Texto original, o null si [stored] no se puede descifrar. */
    fun decrypt(stored: String): String? = try {
        val bytes = Base64.decode(stored, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // GCM fails on a wrong key, a tampered value or one too short to hold IV + tag.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, bytes, 0, IV_BYTES))
        String(cipher.doFinal(bytes, IV_BYTES, bytes.size - IV_BYTES), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }
}
