/*
 * Drives the spaces screen against a stub server through its search sheet, its recent-pages tab
 * and its shares tab, as a user would. Each test seeds one space, "Docs", with two pages through a
 * logged-in client. It then starts the activity with startSpaces, acts on views, and polls with
 * waitFor until the list texts match. Opening a row is checked from the next intent the activity
 * started, which must name PageEditorActivity and carry the page's id under "pageId". A fresh
 * server is started before each test and stopped after it.
 */
package com.caldeto.app.ui

import android.content.Context
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeto.app.R
import com.caldeto.app.TestHost
import com.caldeto.app.TestHost.loggedIn
import com.caldeto.app.TestHost.texts
import com.caldeto.app.TestHost.waitFor
import com.caldeto.app.api.Page
import com.caldeto.stubs.CaldetoServer
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class SearchRecentSharesTest {
    private lateinit var server: CaldetoServer
    private lateinit var activity: SpacesActivity
    /**
     * The client is built on first use, after setUp has assigned server; an eager initializer
     * would read the lateinit field while the test is constructed and throw.
     */
    private val api by lazy { loggedIn(server) }

    @Before
    fun setUp() {
        TestHost.setUp()
        server = TestHost.startServer()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The pair is destructured by the tests in order: "Guía de inicio" first, then "Notas".
     */
    private fun seed() = runBlocking {
        val docs = api.createSpace("Docs", "docs")
        api.createPage("Guía de inicio", docs.id) to api.createPage("Notas", docs.id)
    }

    /**
     * Index 1 is the recent tab and 2 the shares tab as these tests use them; the !! throws if the
     * layout has fewer tabs.
     */
    private fun tab(i: Int) = activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)!!.select()

    /** The list row showing [text]. */
    private fun row(list: RecyclerView, text: String) = (0 until list.childCount).map(list::getChildAt).first { text in texts(it) }

    /**
     * nextStartedActivity is null when nothing was started, so a missed open fails here on
     * open.component; class name and extra are compared as one list so a failure shows both.
     */
    private fun assertOpened(pageId: String) {
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(PageEditorActivity::class.java.name, pageId), listOf(open.component!!.className, open.getStringExtra("pageId")))
    }

    @Test
    fun searchWaitsForThePauseSendsNoEmptyQueryAndOpensAResult() {
        val (guide, _) = seed()
        activity = startSpaces(server)
        activity.findViewById<View>(R.id.fabSearch).performClick()
        val sheet = latestDialog().window!!.decorView
        val box = sheet.findViewById<EditText>(R.id.etSearch)
        val results = sheet.findViewById<RecyclerView>(R.id.rvSearchResults)

        // A blank query is not sent (the server would answer every page).
        box.setText("   ")
        // The 600 ms sleep outlasts the 300 ms pause the next step checks for, so a delayed search
        // of the blank text would already have run.
        Thread.sleep(600)
        waitFor { true }
        assertEquals(0, results.adapter!!.itemCount)

        // Nanoseconds divided by 1_000_000 give milliseconds: 350_000_000 ns becomes 350, which
        // passes the 300 ms floor.
        val typed = System.nanoTime()
        box.setText("guía")
        waitFor { results.adapter!!.itemCount > 0 }
        assertTrue((System.nanoTime() - typed) / 1_000_000 >= 300)
        // One matching page gives two texts: its title, then a "space · title" line.
        waitFor { texts(results) == listOf("Guía de inicio", "Docs · Guía de inicio") }
        row(results, "Guía de inicio").performClick()
        assertOpened(guide.id)
    }

    @Test
    fun recentTabShowsTheCacheThenTheServerRefreshesAndOpensAPage() {
        val (guide, _) = seed()
        // The cached recent list is written as a Gson JSON array of one Page under "recent_cache"
        // in "caldeto_prefs" before the activity starts. It is a page the server doesn't have, so
        // the test can tell cache from server.
        RuntimeEnvironment.getApplication().getSharedPreferences("caldeto_prefs", Context.MODE_PRIVATE).edit()
            .putString("recent_cache", Gson().toJson(listOf(Page(id = "old", title = "De la última vez")))).apply()
        activity = startSpaces(server)
        val recent = activity.findViewById<RecyclerView>(R.id.rvRecentPages)

        // The server can't answer while this test holds it: what shows is the cached list.
        synchronized(server) {
            tab(1)
            waitFor { "De la última vez" in texts(recent) }
        }
        // Once the lock is released, the server's list replaces the cache, with "Notas", the page
        // created last, ahead of "Guía de inicio".
        waitFor { texts(recent).filter { it.isNotEmpty() }.let { it.size == 4 && it[0] == "Notas" && it[2] == "Guía de inicio" } }

        // A page created after the list loaded can only appear through the pull refresh, which
        // must also stop the spinner.
        runBlocking { api.createPage("Nueva", guide.spaceId!!) }
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRecent)
        pullDown(activity, swipe)
        waitFor { !swipe.isRefreshing && texts(recent).firstOrNull() == "Nueva" }

        row(recent, "Guía de inicio").performClick()
        assertOpened(guide.id)
    }

    @Test
    fun sharesAreListedCreatedCopiedRefreshedAndDeleted() {
        val (guide, notes) = seed()
        val old = runBlocking { api.createShare(notes.id) }
        activity = startSpaces(server)
        tab(2)
        val shares = activity.findViewById<RecyclerView>(R.id.rvShares)
        // The expected link is server URL, "/share/", the share key, then the slugged title
        // "notas" joined to the page's slugId.
        val notesUrl = "${server.url}/share/${old.key}/notas-${notes.slugId}"
        waitFor { texts(shares) == listOf("Notas", notesUrl) }
        row(shares, "Notas").findViewById<View>(R.id.btnCopyShareLink).performClick()
        assertEquals(notesUrl, clipboardText())

        // "New share" lists the recent pages, and typing filters them.
        activity.findViewById<View>(R.id.btnNewShare).performClick()
        val sheet = latestDialog().window!!.decorView
        val found = sheet.findViewById<RecyclerView>(R.id.rvSearchResults)
        waitFor { texts(found).containsAll(listOf("Notas", "Guía de inicio")) }
        sheet.findViewById<EditText>(R.id.etSearch).setText("guía")
        // Filtering the sheet by "guía" leaves one result, shown as its title and its space name.
        waitFor { texts(found) == listOf("Guía de inicio", "Docs") }
        row(found, "Guía de inicio").performClick()
        latestDialog().press(BUTTON_POSITIVE)
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.share_created) }
        // single fails unless exactly one share on the server points at the guide page.
        val created = server.shares.values.single { it.pageId == guide.id }
        val guideUrl = "${server.url}/share/${created.key}/guia-de-inicio-${guide.slugId}"
        assertEquals(guideUrl, clipboardText())

        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeShares)
        pullDown(activity, swipe)
        waitFor { !swipe.isRefreshing && texts(shares) == listOf("Notas", notesUrl, "Guía de inicio", guideUrl) }

        row(shares, "Notas").findViewById<View>(R.id.btnDeleteShare).performClick()
        latestDialog().press(BUTTON_POSITIVE)
        waitFor { texts(shares) == listOf("Guía de inicio", guideUrl) }
        assertEquals(listOf(guide.id), server.shares.values.map { it.pageId })
    }
}
