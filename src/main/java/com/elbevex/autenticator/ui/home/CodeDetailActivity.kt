/*
 * Opens the detail screen for the account whose id arrives in the intent, and closes at once if
 * SessionStore has no match. It hands the layout to CodeDetailBinder with copy and remove
 * callbacks, then binds the account for the first render. While the screen is at least started,
 * two sources keep it current: each emission of LiveCodes.version, and a loop that wakes on
 * TimeSync's whole-second boundaries.
 */
package com.elbevex.autenticator.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.elbevex.autenticator.R
import com.elbevex.autenticator.core.TimeSync
import com.elbevex.autenticator.core.copyToClipboard
import com.elbevex.autenticator.core.toast
import com.elbevex.autenticator.data.AuthAccount
import com.elbevex.autenticator.data.LiveCodes
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.databinding.ActivityCodeDetailBinding
import com.elbevex.autenticator.ui.base.BaseActivity
import com.elbevex.autenticator.ui.common.MungiDialog
import com.elbevex.autenticator.ui.common.MungiToast
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Detail view for one account: the full live code with copy and remove
 * actions. Live display and removal logic are handled by CodeDetailBinder.
 */
class CodeDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivityCodeDetailBinding.inflate(layoutInflater)
        setContentView(b.root)

        val accountId = intent.getStringExtra(EXTRA_ID).orEmpty()
        // The return is needed because finish() does not end onCreate, so without it views would
        // be bound to an account that does not exist.
        val account = SessionStore.findAccount(accountId) ?: run { finish(); return }

        b.topBar.tvBarTitle.text = account.name
        b.topBar.btnBack.setOnClickListener { finish() }

        // onRemove queues its success toast for the next screen because this activity finishes
        // immediately after deleting the account.
        val binder = CodeDetailBinder(
            b = b.detail,
            onCopy = { a ->
                val code = LiveCodes.display(a).code
                if (code == null) {
                    // A null code means nothing can be copied, so the clipboard is left untouched
                    // and a warning is shown instead.
                    toast(getString(R.string.code_unavailable), MungiDialog.Type.WARNING)
                } else {
                    copyToClipboard(a.name, code)
                    toast(getString(R.string.code_copied, a.name), MungiDialog.Type.SUCCESS)
                }
            },
            onRemove = { a ->
                SessionStore.removeAccount(a.id)
                MungiToast.showOnNextScreen(
                    getString(R.string.removed, a.name), MungiDialog.Type.SUCCESS
                )
                finish()
            },
        )
        // bind stores the account and renders once, so a code is visible before the refresh
        // coroutine first runs.
        binder.bind(account)

        lifecycleScope.launch {
            // Both the collector and the loop are cancelled when the screen stops and restarted on
            // start, so no ticks run in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Ticks whenever LiveCodes announces a change, without waiting for the next
                // second.
                launch { LiveCodes.version.collect { binder.tick() } }
                while (isActive) {
                    binder.tick()
                    // Sleeps until the next whole second of TimeSync's clock: at 12,340 ms it
                    // waits 1000 - 340 = 660 ms and wakes at 13,000.
                    delay(1000L - (TimeSync.nowMillis() % 1000L))
                }
            }
        }
    }

    companion object {
        /**
         * The same key is written by intent() and read in onCreate.
         */
        private const val EXTRA_ID = "account_id"
        fun intent(context: Context, id: String) =
            Intent(context, CodeDetailActivity::class.java).putExtra(EXTRA_ID, id)
    }
}
