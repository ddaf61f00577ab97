package com.elbevex.autenticator.ui.setupkey

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import com.elbevex.autenticator.R
import com.elbevex.autenticator.TestHost
import com.elbevex.autenticator.core.DeviceSimReader
import com.elbevex.autenticator.data.Employee
import com.elbevex.autenticator.data.LiveCodes
import com.elbevex.autenticator.data.ServiceLocator
import com.elbevex.autenticator.data.SessionStore
import com.elbevex.autenticator.data.remote.ApiResult
import com.elbevex.autenticator.ui.home.HomeActivity
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SetupKeyTest {
    @Before fun setUp() = TestHost.resetProcessState()

    @Test
    fun setupKeyChecksTheFormAndAddsTotpAndHotpAccounts() {
        TestHost.register()
        val home = TestHost.launch(HomeActivity::class.java).setup()
        val form = openForm(home.get())

        form.click(R.id.btn_add)
        assertEquals("Enter an account name", form.error(R.id.til_name))
        assertEquals("Enter the setup key", form.error(R.id.til_key))
        form.type(R.id.et_name, "Git")
        assertNull(form.error(R.id.til_name))
        form.type(R.id.et_key, "ABCD1234EFGH5678")
        form.click(R.id.btn_add)
        assertEquals("Use only the letters A–Z and the digits 2–7", form.error(R.id.til_key))
        form.type(R.id.et_key, "abcd efgh")
        form.click(R.id.btn_add)
        assertEquals("The key must be at least 16 characters", form.error(R.id.til_key))
        form.type(R.id.et_key, "jbsw y3dp-ehpk 3pxp")
        form.click(R.id.btn_add)
        assertTrue(form.isFinishing)
        home.pause().resume()
        TestHost.idle()
        assertEquals("Git added", toast(home.get()))
        assertEquals("Your accounts (1)", home.get().findViewById<TextView>(R.id.tv_others_title).text)

        val again = openForm(home.get())
        again.type(R.id.et_name, "git")
        again.type(R.id.et_key, "JBSWY3DPEHPK3PXP")
        again.click(R.id.btn_add)
        assertEquals("An account named git already exists", again.error(R.id.til_name))
        again.type(R.id.et_name, "Vpn")
        again.click(R.id.btn_add)
        assertEquals("Key already added", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title).text)
        assertFalse(again.isFinishing)
        // The same key as HOTP is another account: pick the second type from the list.
        val type = again.findViewById<AutoCompleteTextView>(R.id.dd_type)
        type.showDropDown()
        TestHost.idle()
        type.listSelection = 1
        TestHost.idle()
        type.performCompletion()
        assertEquals("Counter-based (HOTP)", type.text.toString())
        again.click(R.id.btn_add)
        assertTrue(again.isFinishing)

        val added = SessionStore.accounts.value.filter { it.manual }.associateBy { it.name }
        assertEquals(listOf("TOTP", "HOTP"), listOf(added["Git"]!!.type, added["Vpn"]!!.type))
        assertNotNull(LiveCodes.display(added["Git"]!!).code)
        assertNotNull(LiveCodes.display(added["Vpn"]!!).code)
    }

    private fun openForm(home: Activity): SetupKeyActivity {
        home.findViewById<View>(R.id.fab_add).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(SetupKeyActivity::class.java.name, intent.component!!.className)
        return TestHost.launch(SetupKeyActivity::class.java, intent).setup().get()
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    private fun toast(a: Activity) = a.findViewById<ViewGroup>(android.R.id.content)
        .findViewWithTag<View>("mungi_toast")?.findViewById<TextView>(R.id.toast_text)?.text?.toString()
}
