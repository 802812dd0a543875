/*
 * Drives SyncManager.processQueue against the stub server after CachedApi, in forced-offline mode,
 * has queued changes, then checks the server's state and what is left in the queue. The setup
 * matches CachedApiTest's, so CachedApi and the test's own SyncManager share one queue database
 * and one pair of caches. The last test adds a second SyncManager aimed at a server that answers
 * every request with 409; it processes an operation the first manager queued, and the first
 * manager's pending count shows the operation gone.
 */
package com.caldeto.app.data

import android.content.Context
import android.net.Uri
import com.caldeto.app.TestHost
import com.caldeto.app.api.CachedApi
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.utils.NetworkConnectivityObserver
import com.caldeto.stubs.CaldetoServer
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncManagerTest {
    private lateinit var context: Context
    private lateinit var server: CaldetoServer
    private lateinit var syncManager: SyncManager
    private lateinit var cachedApi: CachedApi
    private lateinit var pageCache: PageCacheManager
    private lateinit var spaceCache: SpaceCacheManager

    @Before
    fun setUp() = runBlocking {
        context = TestHost.setUp()
        server = TestHost.startServer()
        val api = TestHost.loggedIn(server)
        pageCache = PageCacheManager(context).also { it.setCurrentUser(TestHost.EMAIL, server.url) }
        spaceCache = SpaceCacheManager(context).also { it.setCurrentUser(TestHost.EMAIL, server.url) }
        syncManager = SyncManager(context, api, pageCache, spaceCache).also { it.clearAll() }
        cachedApi = CachedApi(api, pageCache, spaceCache, syncManager, NetworkConnectivityObserver(context))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun changesMadeOfflineReachTheServerAndLeaveTheQueue() = runBlocking {
        val space = cachedApi.createSpace("Notas", "notas", null)
        val page = cachedApi.createPage("Plan", space.id)
        val doomed = cachedApi.createPage("Borrar", space.id)
        // A real file under filesDir; the server stub stores the uploaded bytes so they can be
        // compared with its text.
        val file = File(context.filesDir, "acta.txt").apply { writeText("hola") }
        cachedApi.forcedOffline = true
        cachedApi.createPage("Nueva", space.id)
        cachedApi.updatePage(page.id, "dos", "Plan 2")
        cachedApi.deletePage(doomed.id, space.id)
        // The upload is queued too, which makes four operations: create, update, delete and
        // upload.
        cachedApi.uploadAttachment(page.id, Uri.fromFile(file), context)
        cachedApi.forcedOffline = false

        // Each of the four succeeds once online, so all count as processed and none stays pending.
        assertEquals(4, syncManager.processQueue().operationsProcessed)
        assertEquals(0, syncManager.getPendingCount())
        val live = server.pages.values.filter { it.deletedAt == null }.associateBy { it.title }
        // The deleted page is gone from the live set, and the page edited offline carries its new
        // title and body.
        assertEquals(setOf("Plan 2", "Nueva"), live.keys)
        assertEquals("dos", live.getValue("Plan 2").markdown)
        assertEquals("hola", String(server.files.values.single { it.pageId == page.id }.bytes))
    }

    @Test
    fun fieldsLeftUnchangedOfflineStayAsTheyAreOnTheServer() = runBlocking {
        val page = cachedApi.createPage("Horario", cachedApi.createSpace("Notas", "notas", null).id)
        // The body is set online first; offline, one edit changes only the title and the next only
        // the icon, passing null for the rest.
        cachedApi.updatePage(page.id, "Lunes a viernes, de 9 a 14.", null)
        cachedApi.forcedOffline = true
        cachedApi.updatePage(page.id, null, "Horario de verano")
        cachedApi.updatePage(page.id, null, null, "☀")
        cachedApi.forcedOffline = false

        // The two offline edits become one operation, and each field left null keeps its value:
        // title from the first edit, icon from the second, body from before.
        assertEquals(1, syncManager.processQueue().operationsProcessed)
        val stored = server.pages.getValue(page.id)
        assertEquals(listOf("Horario de verano", "Lunes a viernes, de 9 a 14.", "☀"), listOf(stored.title, stored.markdown, stored.icon))
    }

    @Test
    fun whatIsWrittenIntoAPageCreatedOfflineFollowsItToTheServer() = runBlocking {
        val space = cachedApi.createSpace("Notas", "notas", null)
        cachedApi.forcedOffline = true
        val seeds = cachedApi.createPage("Semillas", space.id)
        // The edit targets the page's local id; after one pass nothing is pending, and the body is
        // on the copy the server created.
        cachedApi.updatePage(seeds.id, "Comprar semillas de calabaza", null)
        cachedApi.forcedOffline = false

        syncManager.processQueue()
        assertEquals(0, syncManager.getPendingCount())
        assertEquals("Comprar semillas de calabaza", server.pages.values.single { it.title == "Semillas" }.markdown)
    }

    @Test
    fun aConflictDropsTheOperationOtherFailuresAreRetriedThreeTimes() = runBlocking {
        // The stubs server never answers a queued operation with 409, so a server that always does.
        val conflicting = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = """{"message":"409 conflict"}""".toByteArray()
                ex.sendResponseHeaders(409, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        val space = cachedApi.createSpace("Notas", "notas", null)
        // Queued straight on the manager, not through CachedApi; the space does exist on the stub
        // server, so only the 409 server makes it fail.
        syncManager.enqueueUpdateSpace(space.id, "Renombrado", null)
        val toConflict = SyncManager(context, CaldetoApi("http://127.0.0.1:${conflicting.address.port}"), pageCache, spaceCache)
        // The 409 counts as a resolved conflict and removes the operation, so the original manager
        // sees an empty queue though it never ran it.
        assertEquals(1, toConflict.processQueue().conflictsResolved)
        conflicting.stop(0)
        assertEquals(0, syncManager.getPendingCount())

        // The stubs server answers 404 for a page it doesn't have: kept for three more passes, then dropped.
        syncManager.enqueueDeletePage("missing")
        val dao = SyncQueueDatabase.getDatabase(context).syncQueueDao()
        // Each pass records the retryCount of every remaining operation: the failing delete goes
        // 1, 2, 3, and on the fourth pass it leaves the queue.
        val retries = (1..4).map { syncManager.processQueue(); dao.getAllOperationsList().map { it.retryCount } }
        assertEquals(listOf(listOf(1), listOf(2), listOf(3), emptyList()), retries)
    }
}
