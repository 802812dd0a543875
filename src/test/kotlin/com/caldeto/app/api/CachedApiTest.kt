/*
 * Exercises CachedApi against the stub server and checks two things: what it serves from the page
 * and space caches once the network is gone, and what it queues instead of sending. Each test gets
 * a fresh application, a client logged in to a new server, both caches bound to the test user and
 * server URL, and an emptied SyncManager, all wired into one CachedApi. Offline is reached in two
 * ways: the forcedOffline flag, and switching off the default network in Robolectric's
 * ConnectivityManager shadow, which the observer passed in is expected to report.
 */
package com.caldeto.app.api

import android.content.Context
import android.net.ConnectivityManager
import com.caldeto.app.TestHost
import com.caldeto.app.data.OperationType
import com.caldeto.app.data.PageCacheManager
import com.caldeto.app.data.SpaceCacheManager
import com.caldeto.app.data.SyncManager
import com.caldeto.app.data.SyncQueueDatabase
import com.caldeto.app.utils.NetworkConnectivityObserver
import com.caldeto.stubs.CaldetoServer
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CachedApiTest {
    private lateinit var context: Context
    private lateinit var server: CaldetoServer
    private lateinit var cachedApi: CachedApi

    @Before
    fun setUp() = runBlocking {
        context = TestHost.setUp()
        server = TestHost.startServer()
        val api = TestHost.loggedIn(server)
        val pageCache = PageCacheManager(context).also { it.setCurrentUser(TestHost.EMAIL, server.url) }
        val spaceCache = SpaceCacheManager(context).also { it.setCurrentUser(TestHost.EMAIL, server.url) }
        // clearAll starts each test with nothing pending, so the queue assertions see only this
        // test's operations.
        val syncManager = SyncManager(context, api, pageCache, spaceCache).also { it.clearAll() }
        cachedApi = CachedApi(api, pageCache, spaceCache, syncManager, NetworkConnectivityObserver(context))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Passes only when the block throws OfflineNotAvailableException; a normal return or any other
     * exception fails the is-check.
     */
    private suspend fun assertOfflineError(block: suspend () -> Any) =
        assertTrue(runCatching { block() }.exceptionOrNull() is OfflineNotAvailableException)

    @Test
    fun withoutNetworkReadsComeFromWhatWasCachedOnline() = runBlocking {
        // Nothing has been cached yet, so a forced-offline read has no fallback and must throw
        // rather than return an empty list.
        cachedApi.forcedOffline = true
        assertOfflineError { cachedApi.getSpaces() }
        cachedApi.forcedOffline = false

        val space = cachedApi.createSpace("Notas", "notas", null)
        val page = cachedApi.createPage("Plan", space.id)
        val child = cachedApi.createPage("Sin abrir", space.id)
        cachedApi.updatePage(page.id, "# Hola", "Plan")
        // Online calls fill the caches as they go; the space list and the sidebar are fetched here
        // only so they can be read back offline, and the second page is never opened.
        cachedApi.getSpaces()
        cachedApi.getSidebarPages(space.id)

        // The device loses its network.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        assertTrue(cachedApi.isOffline())
        // From here the cache is the only source. The space list, the sidebar and the info of the
        // page edited online are all found.
        assertEquals(listOf("Notas"), cachedApi.getSpaces().map { it.name })
        assertEquals(listOf(page.id, child.id), cachedApi.getSidebarPages(space.id).map { it.id })
        assertEquals("Plan", cachedApi.getPageInfo(page.id).title)
        // An id never fetched has no cached copy, and recent pages and search were never fetched
        // online, so all three fail.
        assertOfflineError { cachedApi.getPageInfo("never-seen") }
        assertOfflineError { cachedApi.getRecentPages() }
        assertOfflineError { cachedApi.searchPages("Plan") }
    }

    @Test
    fun offlineChangesAreQueuedAndShownLocally() = runBlocking {
        val space = cachedApi.createSpace("Notas", "notas", null)
        val page = cachedApi.createPage("Plan", space.id)
        val doomed = cachedApi.createPage("Borrar", space.id)
        // From here nothing reaches the server, which keeps only the two pages created above; the
        // last assertion checks this.
        cachedApi.forcedOffline = true

        val draft = cachedApi.createPage("Nueva", space.id)
        // A page created offline has no server id yet, so it gets a local one starting with temp_.
        assertTrue(draft.id.startsWith("temp_"))
        cachedApi.updatePage(page.id, "uno", "Plan 1")
        cachedApi.updatePage(page.id, "dos", "Plan 2", "🙂")
        cachedApi.deletePage(doomed.id, space.id)
        // Sharing has no offline form: it fails instead of being queued, which is why the queue
        // holds only three types.
        assertOfflineError { cachedApi.createShare(page.id) }

        // Reads reflect the local changes: the newest title, the offline page listed after the
        // existing one, and the deleted page gone, so reading it fails like an unknown id.
        assertEquals("Plan 2", cachedApi.getPageInfo(page.id).title)
        assertEquals(listOf(page.id, draft.id), cachedApi.getSidebarPages(space.id).map { it.id })
        assertOfflineError { cachedApi.getPageInfo(doomed.id) }

        // The second edit of the page replaces the first one in the queue.
        val queued = SyncQueueDatabase.getDatabase(context).syncQueueDao().getAllOperationsList()
        // Sorting by type makes the check independent of queue order.
        assertEquals(listOf(OperationType.CREATE_PAGE, OperationType.UPDATE_PAGE, OperationType.DELETE_PAGE),
            queued.map { it.type }.sorted())
        // The payload is JSON; pageId, content, title and icon must all come from the second edit,
        // none from the first.
        val update = Gson().fromJson(queued.single { it.type == OperationType.UPDATE_PAGE }.payload, Map::class.java)
        assertEquals(listOf(page.id, "dos", "Plan 2", "🙂"), listOf("pageId", "content", "title", "icon").map { update[it] })
        // Nothing reached the server while offline.
        assertEquals(setOf("Plan", "Borrar"), server.pages.values.filter { it.deletedAt == null }.map { it.title }.toSet())
    }
}
