/*
 * Robolectric tests of the login screen against the stub server, covering the path from the
 * launcher's first start to the spaces list and the cases that must keep the user on the login
 * screen. A successful login is checked through SessionManager's stored credentials and saved
 * accounts. The next activity is taken from the application shadow and built by hand.
 */
package com.caldeto.app.ui

import android.content.Intent
import android.widget.EditText
import com.caldeto.app.R
import com.caldeto.app.TestHost
import com.caldeto.app.TestHost.texts
import com.caldeto.app.TestHost.waitFor
import com.caldeto.app.data.SessionManager
import com.caldeto.stubs.CaldetoServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var server: CaldetoServer

    @Before
    fun setUp() {
        TestHost.setUp()
        server = TestHost.startServer()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Fills the three fields and presses connect; validation happens in the click handler, and the
     * credential check in the request it starts.
     */
    private fun typeAndConnect(activity: LoginActivity, url: String, email: String, password: String) {
        activity.findViewById<EditText>(R.id.etUrl).setText(url)
        activity.findViewById<EditText>(R.id.etEmail).setText(email)
        activity.findViewById<EditText>(R.id.etPassword).setText(password)
        activity.findViewById<android.view.View>(R.id.btnConnect).performClick()
    }

    @Test
    fun logsInWithTheServersAccountAndReachesTheSpacesList() {
        // A space is created on the server first, so the spaces list has a known entry after
        // login.
        runBlocking { TestHost.loggedIn(server).createSpace("Docs", "docs") }
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // With no session stored, starting the launcher's activity must send the user to the login
        // screen.
        Robolectric.buildActivity(SpacesActivity::class.java, launcher).setup()
        val toLogin = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        typeAndConnect(login, server.url, TestHost.EMAIL, TestHost.PASSWORD)
        // The login screen finishes itself once the server accepts the credentials.
        waitFor { login.isFinishing }

        assertEquals(TestHost.EMAIL, SessionManager(app).getCredentials()!!.email)
        // Exactly one saved account is expected after a first login.
        assertEquals(listOf(TestHost.EMAIL), SessionManager(app).getSavedAccounts().map { it.email })
        val next: Intent = shadowOf(app).nextStartedActivity
        val spaces = Robolectric.buildActivity(SpacesActivity::class.java, next).setup().get()
        waitFor { "Docs" in texts(spaces.findViewById(R.id.recyclerView)) }
    }

    @Test
    fun anEmptyFieldOrAWrongPasswordStaysOnTheLoginScreenWithItsMessage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        typeAndConnect(login, server.url, TestHost.EMAIL, "")
        // The empty password is rejected at once, with no request made: the toast is checked
        // without waiting.
        assertEquals(login.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast())

        typeAndConnect(login, server.url, TestHost.EMAIL, "otra")
        waitFor { ShadowToast.getTextOfLatestToast().startsWith("Error: ") }
        // The server's error message is shown after an "Error: " prefix, the screen stays open and
        // no credentials are saved.
        assertEquals("Error: Invalid email or password", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertNull(SessionManager(login).getCredentials())
    }
}
