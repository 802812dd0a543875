package com.caldeto.app.editor

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import com.caldeto.app.R
import com.caldeto.app.TestHost
import com.caldeto.app.TestHost.waitFor
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.ui.PageEditorActivity
import com.caldeto.stubs.CaldetoServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** The page screen after login against the stubs server, opened with "pageId" as SpacesActivity opens it. */
abstract class PageScreenTest {
    lateinit var context: Context
    lateinit var server: CaldetoServer
    lateinit var api: CaldetoApi

    @Before
    fun logIn() {
        context = TestHost.setUp()
        server = TestHost.startServer()
        api = TestHost.signIn(server)
    }

    @After
    fun stopServer() = server.stop()

    /** A new page on the server with this markdown body. */
    fun page(markdown: String, title: String = "Notas"): String {
        // Each call makes its own space, and the slug takes the current space count, so two pages
        // in one test don't reuse a slug.
        val id = runBlocking { api.createPage(title, api.createSpace("Docs", "docs${server.spaces.size}").id).id }
        // The body is set on the server's copy directly, so opening the page shows it without an
        // edit through the client.
        server.pages.getValue(id).markdown = markdown
        return id
    }

    fun open(pageId: String): PageEditorActivity = Robolectric.buildActivity(
        PageEditorActivity::class.java, Intent(context, PageEditorActivity::class.java).putExtra("pageId", pageId)
    ).setup().get()

    /** Opened, with the server's copy shown. */
    fun openLoaded(pageId: String): PageEditorActivity =
        open(pageId).also { screen -> waitFor { screen.title() == server.pages.getValue(pageId).title } }

    fun PageEditorActivity.title() = findViewById<android.widget.EditText>(R.id.etTitle).text.toString()

    fun PageEditorActivity.click(id: Int) = findViewById<View>(id).performClick()

    fun PageEditorActivity.shown(id: Int) = findViewById<View>(id).isShown

    fun PageEditorActivity.web(id: Int): ShadowWebView = shadowOf(findViewById<WebView>(id))

    /** The editor page's calls into the app (WebView runs no JavaScript here). */
    fun PageEditorActivity.bridge() = web(R.id.webViewEditor).getJavascriptInterface("Android") as PageEditorActivity.EditorInterface

    /** The device loses its network, as ConnectivityManager reports it. */
    fun goOffline() {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // Read before the default network is switched off, since the callbacks below must be told
        // which network was lost.
        val network = cm.activeNetwork!!
        shadowOf(cm).setDefaultNetworkActive(false)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
    }
}
