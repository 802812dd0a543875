/*
 * Robolectric tests of the app's offline mode: the forced offline switch, the local caches that
 * answer while it is on, the queue of changes made offline and its replay, the sync worker, and
 * the cache and trash sheets in the fourth tab. Each test starts from a logged-in stub server
 * seeded with two spaces, Docs and Notas, and four pages, with Detalle a child of Intro. The app
 * is driven through SpacesActivity, while the server's maps show what was really sent. Offline
 * mode comes either from the switch in the settings tab or from faking the device's network
 * through ConnectivityManager's shadow.
 */
package com.caldeto.app.ui

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.caldeto.app.R
import com.caldeto.app.TestHost
import com.caldeto.app.TestHost.texts
import com.caldeto.app.TestHost.waitFor
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.data.PageCacheManager
import com.caldeto.app.data.SyncWorker
import com.caldeto.stubs.CaldetoServer
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

// A tall screen, so that every row of the spaces list is laid out.
@Config(qualifiers = "w411dp-h2000dp")
@RunWith(RobolectricTestRunner::class)
class OfflineTest {
    private lateinit var context: Context
    private lateinit var server: CaldetoServer
    private lateinit var api: CaldetoApi

    @Before
    fun setUp() {
        context = TestHost.setUp()
        server = TestHost.startServer()
        api = TestHost.signIn(server)
        runBlocking {
            val docs = api.createSpace("Docs", "docs")
            val intro = api.createPage("Intro", docs.id)
            api.createPage("Guía", docs.id)
            // Detalle is moved under Intro, so it shows only once Intro is expanded.
            api.movePageToPage(api.createPage("Detalle", docs.id).id, intro.id, "a0")
            api.createPage("Lista", api.createSpace("Notas", "notas").id)
        }
    }

    private val OK = DialogInterface.BUTTON_POSITIVE

    @After
    fun tearDown() = server.stop()

    /** The app's start with saved credentials, once the spaces list has loaded (twice: see SpacesActivityTest). */
    private fun start(vararg shown: String): SpacesActivity {
        val activity = Robolectric.buildActivity(SpacesActivity::class.java).setup().get()
        repeat(2) {
            Thread.sleep(300)
            waitFor { !activity.findViewById<View>(R.id.progressBar).isShown && texts(list(activity)).containsAll(shown.toList()) }
        }
        return activity
    }

    private fun list(activity: SpacesActivity) = activity.findViewById<ViewGroup>(R.id.recyclerView)

    private fun tab(activity: SpacesActivity, index: Int) =
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()

    private fun banner(activity: SpacesActivity) = activity.findViewById<TextView>(R.id.tvOfflineBanner)

    private fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Every view under root with this id. */
    private fun views(root: View, id: Int): List<View> =
        (if (root.id == id) listOf(root) else emptyList()) +
            ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), id) } } ?: emptyList())

    /**
     * Finds a direct row of the list by its space name, and throws if no laid-out row has that
     * name.
     */
    private fun spaceRow(activity: SpacesActivity, name: String) =
        (0 until list(activity).childCount).map { list(activity).getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvSpaceName)?.text == name }

    /**
     * Page rows are found by walking every descendant of the list, not only its direct children.
     */
    private fun pageRow(activity: SpacesActivity, title: String) =
        views(list(activity), R.id.pageItemRoot).first { it.findViewById<TextView>(R.id.tvPageTitle).text == title }

    /** The dialog on screen, its fields filled in, then its button pressed. */
    private fun answerDialog(button: Int, vararg fields: Pair<Int, String>) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        fields.forEach { (id, text) -> dialog.findViewById<EditText>(id)!!.setText(text) }
        dialog.getButton(button).performClick()
        waitFor { true }
    }

    /**
     * Flips the forced offline switch in the fourth tab and returns to the first, so one call
     * turns the mode on and the next turns it off.
     */
    private fun switchOffline(activity: SpacesActivity) {
        tab(activity, 3)
        activity.findViewById<CompoundButton>(R.id.switchForcedOffline).performClick()
        tab(activity, 0)
    }

    @Test
    fun forcedOfflineIsKeptAcrossStartsAndAnswersFromTheCaches() {
        val online = start("Docs", "Notas")
        spaceRow(online, "Docs").performClick()
        waitFor { "Intro" in texts(list(online)) }
        pageRow(online, "Intro").findViewById<View>(R.id.btnExpandPage).performClick()
        waitFor { "Detalle" in texts(list(online)) }
        switchOffline(online)
        assertTrue(banner(online).isShown)
        assertEquals("🔴 Modo sin conexión", banner(online).text.toString())
        // A space created on the server now must not show on the next start if the lists really
        // come from the cache.
        runBlocking { api.createSpace("Nueva", "nueva") }

        // Next start: still offline, the lists come from the caches, not from the server.
        val offline = start("Docs", "Notas")
        assertTrue(banner(offline).isShown)
        assertFalse("Nueva" in texts(list(offline)))
        spaceRow(offline, "Docs").performClick()
        waitFor { texts(list(offline)).containsAll(listOf("Intro", "Guía")) }
        pageRow(offline, "Intro").findViewById<View>(R.id.btnExpandPage).performClick()
        waitFor { "Detalle" in texts(list(offline)) }
        // Expanding Intro from the cache must not list Intro twice.
        assertEquals(1, texts(list(offline)).count { it == "Intro" })

        // Actions that need the server say so, and nothing is queued for them.
        pageRow(offline, "Guía").performLongClick()
        // The long-press menu's move action opens a second dialog listing target spaces, where
        // Notas is picked.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnContextMove).performClick()
        val targets = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.rvSpaceList)
        waitFor { "Notas" in texts(targets) }
        (0 until targets.childCount).map { targets.getChildAt(it) }.first { "Notas" in texts(it) }.performClick()
        // The move fails with an error toast, and the banner still shows plain offline mode rather
        // than a pending count, so nothing was queued.
        waitFor { lastToast() == "Error: Mover no disponible sin conexión" }
        assertEquals("🔴 Modo sin conexión", banner(offline).text.toString())
        tab(offline, 3)
        // The switch state survived the restart.
        assertTrue(offline.findViewById<CompoundButton>(R.id.switchForcedOffline).isChecked)
        offline.findViewById<View>(R.id.btnSyncAll).performClick()
        // Syncing every page needs the server, so it is refused.
        assertEquals(context.getString(R.string.offline_not_available), lastToast())
    }

    @Test
    fun changesMadeOfflineAreQueuedThenReplayedInOrderBackOnline() {
        val activity = start("Docs", "Notas")
        switchOffline(activity)

        activity.findViewById<View>(R.id.fabAddSpace).performClick()
        answerDialog(OK, R.id.etSpaceName to "Viaje")
        waitFor { "Viaje" in texts(list(activity)) }
        spaceRow(activity, "Viaje").performClick()
        waitFor { views(list(activity), R.id.tvAddPage).isNotEmpty() }
        (views(list(activity), R.id.tvAddPage).single().parent as View).performClick()
        answerDialog(OK, R.id.etPageTitle to "Maleta")
        waitFor { "Maleta" in texts(list(activity)) }
        spaceRow(activity, "Docs").findViewById<View>(R.id.btnEditSpace).performClick()
        answerDialog(OK, R.id.etSpaceName to "Documentos")
        waitFor { "Documentos" in texts(list(activity)) }
        spaceRow(activity, "Documentos").performClick()
        waitFor { "Guía" in texts(list(activity)) }
        pageRow(activity, "Guía").findViewById<View>(R.id.btnDeletePage).performClick()
        answerDialog(OK)
        waitFor { "Guía" !in texts(list(activity)) }
        activity.findViewById<View>(R.id.fabAddSpace).performClick()
        answerDialog(OK, R.id.etSpaceName to "Borrador")
        waitFor { "Borrador" in texts(list(activity)) }
        spaceRow(activity, "Borrador").findViewById<View>(R.id.btnEditSpace).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.btnDeleteSpace)!!.performClick()
        answerDialog(OK)
        waitFor { "Borrador" !in texts(list(activity)) }

        // Six changes: create Viaje, add Maleta, rename Docs, delete Guía, create Borrador and
        // delete Borrador. Each one counts, even when a later change undoes it.
        waitFor { banner(activity).text.toString() == "🟡 6 cambios pendientes de sincronizar" }
        // None of the queued changes has reached the server yet.
        assertEquals(listOf("Docs", "Notas"), server.spaces.values.map { it.name })
        assertTrue(server.pages.values.none { it.deletedAt != null })

        // Back online: the queue is sent in the order it was made and the lists reload.
        switchOffline(activity)
        // The banner hides once the queue has been sent.
        waitFor { !banner(activity).isShown }
        val viaje = server.spaces.values.single { it.name == "Viaje" }
        // After the replay the rename has reached the server, Viaje exists and Borrador is absent.
        assertEquals(listOf("Documentos", "Notas", "Viaje"), server.spaces.values.map { it.name })
        assertEquals(listOf("Maleta"), server.pages.values.filter { it.spaceId == viaje.id }.map { it.title })
        // Guía is soft-deleted: it stays in the server's map with deletedAt set.
        assertTrue(server.pages.values.single { it.title == "Guía" }.deletedAt != null)
        waitFor { texts(list(activity)).containsAll(listOf("Documentos", "Notas", "Viaje")) }
        assertFalse("Borrador" in texts(list(activity)))
        // The space made offline now has its server id: its page count comes from the server.
        assertTrue("1 páginas" in texts(spaceRow(activity, "Viaje")))
    }

    @Test
    fun aSpaceMadeOfflineBeforeTheUserIsKnownIsListedAsOwn() {
        // Another account left the app offline: this one starts with no cached spaces and no profile.
        context.getSharedPreferences("caldeto_prefs", Context.MODE_PRIVATE).edit().putBoolean("forced_offline", true).commit()
        // With no names given, start waits only for the progress bar to hide.
        val activity = start()
        activity.findViewById<View>(R.id.fabAddSpace).performClick()
        answerDialog(OK, R.id.etSpaceName to "Viaje")
        waitFor { "Viaje" in texts(list(activity)) }
        // The own-spaces header comes first, with the new space listed under it.
        assertEquals(listOf("Tus espacios", "Viaje"), texts(list(activity)).take(2))
    }

    /** The device's network goes away or comes back (validated, as WorkManager's network constraint wants). */
    private fun network(on: Boolean) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCallbacksEnabled(true)
        shadowOf(cm).setDefaultNetworkActive(on)
        // Going offline only marks the default network inactive; capabilities are set only when
        // the network comes back.
        if (!on) return
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Registered callbacks are then told that the active network has these capabilities.
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }

    @Test
    fun theSyncWorkerReplaysTheQueueWhenTheNetworkComesBack() {
        val app = Robolectric.buildActivity(SpacesActivity::class.java).setup()
        val activity = app.get()
        waitFor { texts(list(activity)).containsAll(listOf("Docs", "Notas")) }
        network(false)
        waitFor { banner(activity).text.toString() == "🔴 Modo sin conexión" }
        activity.findViewById<View>(R.id.fabAddSpace).performClick()
        answerDialog(OK, R.id.etSpaceName to "Viaje")
        waitFor { banner(activity).text.toString() == "🟡 1 cambios pendientes de sincronizar" }
        // With the activity destroyed, only the work scheduled with WorkManager can send the
        // queued change.
        app.pause().stop().destroy()

        // The app is closed; WorkManager runs the sync the app scheduled once the network is back.
        network(true)
        val work = WorkManager.getInstance(context)
        // The worker's runs are found by the tag they carry, SyncWorker's class name.
        waitFor { work.getWorkInfosByTag(SyncWorker::class.java.name).get().any { it.state == WorkInfo.State.SUCCEEDED } }
        assertEquals(listOf("Docs", "Notas", "Viaje"), server.spaces.values.map { it.name })

        // Offline again, the next start lists every space from the cache.
        network(false)
        val offline = start("Viaje")
        // Filtering keeps only the three space names, so their order in the cached list is
        // checked.
        assertEquals(listOf("Docs", "Notas", "Viaje"), texts(list(offline)).filter { it in setOf("Docs", "Notas", "Viaje") })
    }

    /**
     * Counts cached pages for the test account on this server; setCurrentUser is called first so
     * the count is taken for that user and server.
     */
    private fun cachedPageCount() = PageCacheManager(context).apply { setCurrentUser(TestHost.EMAIL, server.url) }.getCachedPageCount()

    @Test
    fun syncAllCachesEveryPageOrStopsWhenCancelledThenCachedPagesAreListedOpenedAndCleaned() {
        val activity = start("Docs", "Notas")
        tab(activity, 3)
        // The settings tab is ready once its profile save button is enabled.
        waitFor { activity.findViewById<View>(R.id.btnSaveProfile).isEnabled }
        activity.findViewById<View>(R.id.btnCachedPages).performClick()
        // No sync has run yet, so nothing is cached.
        assertEquals(context.getString(R.string.no_cached_pages), lastToast())

        // The user cancels while the server has not answered yet.
        synchronized(server) {
            // While the test holds the server's monitor, the server's request handling blocks, so
            // the sync is still waiting for an answer when it is cancelled.
            activity.findViewById<View>(R.id.btnSyncAll).performClick()
            // Waits until some thread is blocked inside CaldetoServer code, the sign that the
            // request has reached the server.
            waitFor { Thread.getAllStackTraces().any { (t, stack) -> t.state == Thread.State.BLOCKED && stack.any { "CaldetoServer" in it.className } } }
            ShadowDialog.getLatestDialog().cancel()
            waitFor { true }
        }
        waitFor { lastToast() == context.getString(R.string.sync_cancelled) }
        // Cancelling leaves no page cached.
        assertEquals(0, cachedPageCount())

        activity.findViewById<View>(R.id.btnSyncAll).performClick()
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        // Four pages exist on the server, Intro, Guía, Detalle and Lista, and the toast's other
        // two counts are zero.
        waitFor { lastToast() == context.getString(R.string.sync_complete, 4, 0, 0) }
        // The progress dialog closes when the sync ends.
        assertFalse(progress.isShowing)
        assertEquals(4, cachedPageCount())

        // The cached pages, filtered by what is typed; a row opens the page screen.
        activity.findViewById<View>(R.id.btnCachedPages).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val rows = sheet.findViewById<ViewGroup>(R.id.rvCachedPages)
        waitFor { texts(rows).containsAll(listOf("Intro", "Guía", "Detalle", "Lista")) }
        sheet.findViewById<EditText>(R.id.etSearch).setText("LI")
        // The filter ignores case: "LI" matches Lista and none of the other three titles.
        waitFor { texts(rows).filter { it in setOf("Intro", "Guía", "Detalle", "Lista") } == listOf("Lista") }
        rows.getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(PageEditorActivity::class.java.name, opened.component!!.className)
        assertEquals(server.pages.values.single { it.title == "Lista" }.id, opened.getStringExtra("pageId"))
        sheet.dismiss()

        activity.findViewById<View>(R.id.btnCleanCache).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // The confirmation states how many pages will be removed.
        assertTrue(texts(confirm.window!!.decorView).any { context.getString(R.string.cached_count, 4) in it })
        answerDialog(OK)
        assertEquals(context.getString(R.string.cache_cleaned, 4), lastToast())
        assertEquals(0, cachedPageCount())
    }

    @Test
    fun theTrashListsEverySpaceNewestFirstAndRestoresAfterConfirmationButNotOffline() {
        runBlocking {
            api.deletePage(server.pages.values.single { it.title == "Guía" }.id)
            // The short pause gives the two deletions different times, so the newest-first order
            // is defined.
            Thread.sleep(5)
            api.deletePage(server.pages.values.single { it.title == "Lista" }.id)
        }
        val activity = start("Docs", "Notas")
        tab(activity, 3)
        activity.findViewById<View>(R.id.btnDeletedPages).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val rows = sheet.findViewById<ViewGroup>(R.id.rvDeletedPages)
        waitFor { texts(rows).containsAll(listOf("Lista", "Guía")) }
        // Lista was deleted last and is listed first, even though the two pages belong to
        // different spaces.
        assertEquals(listOf("Lista", "Guía"), texts(rows).filter { it == "Lista" || it == "Guía" })

        // Child 1 is Guía's row.
        rows.getChildAt(1).findViewById<View>(R.id.btnRestore).performClick()
        answerDialog(OK)
        // Restoring closes the sheet.
        waitFor { !sheet.isShowing }
        assertEquals("Página restaurada: Guía", lastToast())
        assertEquals(null, server.pages.values.single { it.title == "Guía" }.deletedAt)

        switchOffline(activity)
        tab(activity, 3)
        activity.findViewById<View>(R.id.btnDeletedPages).performClick()
        val offline = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvEmptyDeleted)
        waitFor { offline.isShown }
        // Offline, the trash sheet shows this notice in place of the list.
        assertEquals("No disponible sin conexión", offline.text.toString())
    }
}
