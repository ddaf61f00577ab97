package com.elbevex.autenticator.ui.qr

import android.os.Bundle
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.OtpAuthParser
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.ui.base.BaseActivity
import com.elbevex.autenticator.ui.common.MungiDialog
import com.elbevex.autenticator.ui.common.MungiToast
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

/**
 * Alta de una cuenta escaneando su código QR (otpauth://totp/…). La cámara es
 * la pantalla de captura de zxing; esta sólo interpreta el resultado.
 */
class ScannerActivity : BaseActivity() {

    private val scan = registerForActivityResult(ScanContract()) { result ->
        // A cancelled scan has no contents and just closes.
        val text = result.contents ?: return@registerForActivityResult finish()
        val otp = OtpAuthParser.parse(text)
        if (otp?.secret == null) {
            MungiDialog.show(this, MungiDialog.Type.ERROR,
                getString(R.string.scan_err_title), getString(R.string.scan_err))
                .setOnDismissListener { finish() }
            return@registerForActivityResult
        }
        // true = newly added, false = an existing account was updated.
        val added = SessionStore.addScannedAccount(otp)
        MungiToast.showOnNextScreen(
            getString(if (added) R.string.setup_added else R.string.scan_updated, otp.issuer),
            MungiDialog.Type.SUCCESS)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the pending scan result is still delivered; launching again would stack a
        // second camera.
        if (savedInstanceState == null) {
            scan.launch(ScanOptions()
                .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                .setPrompt(getString(R.string.scan_prompt)))
        }
    }
}
