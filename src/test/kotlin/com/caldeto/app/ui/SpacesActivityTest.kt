package com.caldeto.app.ui

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caldeto.app.R
import com.caldeto.app.TestHost
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.data.Credentials
import com.caldeto.app.data.SessionManager
import com.caldeto.stubs.CaldetoServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpacesActivityTest {
    private lateinit var context: Context
    private lateinit var server: CaldetoServer

    @Before
    fun setUp() {
        context = TestHost.setUp()
        server = TestHost.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun showsTheAccountsSpacesWithTheirRootPages() {
        val api = CaldetoApi(server.url)
        val token = runBlocking { api.login(TestHost.EMAIL, TestHost.PASSWORD) }
        runBlocking {
            val docs = api.createSpace("Docs", "docs")
            val intro = api.createPage("Intro", docs.id)
            api.createPage("Guide", docs.id)
            val detail = api.createPage("Detail", docs.id)
            api.movePageToPage(detail.id, intro.id, "a1")
            api.createSpace("Notes", "notes")
        }
        SessionManager(context).saveCredentials(Credentials(server.url, TestHost.EMAIL, TestHost.PASSWORD, token))

        val activity = Robolectric.buildActivity(SpacesActivity::class.java).setup().get()
        val list = activity.findViewById<ViewGroup>(R.id.recyclerView)
        val progress = activity.findViewById<View>(R.id.progressBar)
        // The start loads the spaces twice (onCreate and the first pending-count of 0): wait for both.
        waitFor { !progress.isShown && texts(list).containsAll(listOf("Docs", "Notes", "2 páginas", "0 páginas")) }

        // Expanding "Docs" lists its two root pages; the child page stays hidden under "Intro".
        val docsRow = (0 until list.childCount).map { list.getChildAt(it) }.first { "Docs" in texts(it) }
        docsRow.performClick()
        waitFor { texts(list).containsAll(listOf("Intro", "Guide")) }
        assertTrue("Detail" !in texts(list))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyView).visibility)
    }

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.takeIf { it.isShown }?.text?.toString())

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in 5 s" }
            Thread.sleep(20)
        }
    }
}
