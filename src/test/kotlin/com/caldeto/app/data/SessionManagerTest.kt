/*
 * Checks SessionManager's two stores. The current credentials are still read by a new instance
 * over the same context until clear removes them. In the saved-accounts list, a later save for the
 * same email and server replaces the earlier entry. Each check reads through a fresh
 * SessionManager, so it sees what was persisted, not what one instance holds in memory.
 */
package com.caldeto.app.data

import android.content.Context
import com.caldeto.app.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {
    private lateinit var context: Context
    private val ana = Credentials("https://wiki.a", "ana@a", "clave", "tok-1", "ana.png")

    @Before
    fun setUp() {
        context = TestHost.setUp()
    }

    @Test
    fun currentCredentialsSurviveARestartUntilLogout() {
        SessionManager(context).apply { saveCredentials(ana); saveAccount(ana) }

        val restarted = SessionManager(context)
        assertEquals(ana, restarted.getCredentials())
        restarted.clear()
        assertNull(SessionManager(context).getCredentials())
        // Logging out keeps the account in the saved list.
        assertEquals(listOf(ana), SessionManager(context).getSavedAccounts())
    }

    @Test
    fun savedAccountsAreKeyedByEmailAndServer() {
        val session = SessionManager(context)
        val bea = Credentials("https://wiki.a", "bea@a", "otra", "tok-2")
        val anaElsewhere = ana.copy(url = "https://wiki.b")
        listOf(ana, bea, anaElsewhere, ana.copy(authToken = "tok-3")).forEach(session::saveAccount)

        // The fourth save matches the first by email and server, so the first entry is dropped and
        // the new one goes last; the same email on another server stays a separate account.
        assertEquals(listOf(bea, anaElsewhere, ana.copy(authToken = "tok-3")), SessionManager(context).getSavedAccounts())
        // Removal needs both email and server: only the account on the second server goes.
        session.removeAccount("ana@a", "https://wiki.b")
        assertFalse(session.hasAccount("ana@a", "https://wiki.b"))
        assertTrue(session.hasAccount("ana@a", "https://wiki.a"))
        assertEquals(listOf("bea@a", "ana@a"), session.getSavedAccounts().map { it.email })
    }
}
