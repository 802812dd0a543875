package com.caldeto.app

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.data.Credentials
import com.caldeto.app.data.SessionManager
import com.caldeto.app.data.SyncQueueDatabase
import com.caldeto.stubs.AndroidKeyStoreStub
import com.caldeto.stubs.CaldetoServer
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What a device gives the app and Robolectric does not: the keystore and WorkManager's start-up. */
object TestHost {
    /**
     * The stub server is started with these, and every login in the tests uses them.
     */
    const val EMAIL = "ana@caldeto.test"
    const val PASSWORD = "clave-ana"

    fun setUp(): Context {
        // This must run before any code reaches the keystore.
        AndroidKeyStoreStub.install()
        val context = RuntimeEnvironment.getApplication()
        // Each test has a new application: a WorkManager or queue database of an earlier one must not be reused.
        WorkManagerImpl.setDelegate(null)
        // Clears the cached default instance, since WorkManager.initialize below throws if one
        // already exists.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        // The next getDatabase call then builds a database for this test's context.
        SyncQueueDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        WorkManager.initialize(context, Configuration.Builder().build())
        return context
    }

    fun startServer(): CaldetoServer = CaldetoServer(EMAIL, PASSWORD).start()

    /** A client logged in to the server, with no session saved. */
    fun loggedIn(server: CaldetoServer): CaldetoApi =
        CaldetoApi(server.url).also { runBlocking { it.login(EMAIL, PASSWORD) } }

    /** Logs in to the server and saves the session, as LoginActivity does; returns the logged-in client. */
    fun signIn(server: CaldetoServer): CaldetoApi {
        val api = CaldetoApi(server.url)
        val token = runBlocking { api.login(EMAIL, PASSWORD) }
        // The saved session holds the server's token alongside the email and password.
        SessionManager(RuntimeEnvironment.getApplication()).saveCredentials(Credentials(server.url, EMAIL, PASSWORD, token))
        return api
    }

    /** Runs the main looper until the condition holds; network calls run on real IO threads. */
    fun waitFor(condition: () -> Boolean) {
        // The 10 s limit covers slow IO threads; past it the test fails instead of hanging.
        val end = System.currentTimeMillis() + 10000
        while (true) {
            // Callbacks posted from IO threads run only when the main looper is idled, so the
            // looper is idled before each check.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
            // The sleep lets the IO threads progress between checks.
            Thread.sleep(20)
        }
    }

    /** The texts a user sees under the view. */
    fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.takeIf { it.isShown }?.text?.toString())
}
