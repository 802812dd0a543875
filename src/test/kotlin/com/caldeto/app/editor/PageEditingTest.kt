/*
 * Runs PageEditorActivity against the stub server, checking what the editor shows, what it sends
 * and what it keeps when it cannot send. Content reaches the activity from the server, from the
 * page cache, or from HTML passed straight to the editor bridge's onContentChanged. Saves are
 * checked on server.pages and server.versions. Network calls finish on IO threads while the UI
 * runs on the Robolectric main looper, so each action is followed by TestHost.waitFor.
 */
package com.caldeto.app.editor

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.caldeto.app.R
import com.caldeto.app.TestHost
import com.caldeto.app.TestHost.texts
import com.caldeto.app.TestHost.waitFor
import com.caldeto.app.api.Page
import com.caldeto.app.data.PageCacheManager
import com.caldeto.app.data.SyncQueueDatabase
import com.caldeto.app.ui.PageEditorActivity
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PageEditingTest : PageScreenTest() {

    @Test
    fun showsTheCachedCopyFirstThenTheServersNewerOne() {
        // The cached copy differs from the server's in title, body, labels and an older updatedAt,
        // so each view shows which source it comes from.
        val id = page("# Hola\n\nDel servidor")
        server.pages.getValue(id).icon = "📘"
        PageCacheManager(context).apply { setCurrentUser(TestHost.EMAIL, server.url) }.cachePage(
            Page(id = id, title = "Copia vieja", content = "Guardado antes", updatedAt = "2020-01-01T00:00:00.000Z", labels = listOf("viejo"))
        )
        // The server answers nothing while it is held: what shows first is the cached copy.
        val screen = synchronized(server) {
            open(id).also {
                // Title, label chip and editor HTML all come from the cached Page.
                assertEquals("Copia vieja", it.title())
                assertTrue("🏷 viejo" in texts(it.findViewById(R.id.labelsContainer)))
                assertTrue(it.web(R.id.webViewEditor).lastLoadDataWithBaseURL.data.contains("<p>Guardado antes</p>"))
            }
        }
        // Once the server answers, its page replaces the cached one: new title, the server's icon,
        // the label row hidden and the server body rendered.
        waitFor { screen.title() == "Notas" }
        assertEquals("📘", screen.findViewById<TextView>(R.id.tvEmoji).text)
        assertFalse(screen.shown(R.id.labelsContainer))
        assertTrue(screen.web(R.id.webViewEditor).lastLoadDataWithBaseURL.data.contains("<h1>Hola</h1>"))
        assertTrue(screen.shown(R.id.btnSave))

        // The offline banner starts hidden and appears after the network goes away, while the
        // editor stays open.
        assertFalse(screen.shown(R.id.tvOfflineBanner))
        goOffline()
        waitFor { screen.shown(R.id.tvOfflineBanner) }
    }

    @Test
    fun savesBodyAndTitleByAutoSaveAndButtonAndLeavingUnchangedSendsNothing() {
        val id = page("Texto")
        val screen = openLoaded(id)
        // The heading, bold, italic and list item must come out as the Markdown awaited below.
        screen.bridge().onContentChanged("<h2>Plan</h2><p>Uno <strong>dos</strong> <em>tres</em></p><ul><li><p>cuatro</p></li></ul>")
        // Thirty seconds of main-looper time lets the auto-save run with no button press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        waitFor { server.pages.getValue(id).markdown == "## Plan\n\nUno **dos** *tres*\n\n- cuatro" }

        screen.findViewById<TextView>(R.id.etTitle).text = "Plan nuevo"
        screen.click(R.id.btnSave)
        // Waiting for the button to be enabled as well as for the title lets the save finish on
        // screen before the toast is read.
        waitFor { server.pages.getValue(id).title == "Plan nuevo" && screen.findViewById<View>(R.id.btnSave).isEnabled }
        assertEquals(screen.getString(R.string.page_saved), ShadowToast.getTextOfLatestToast())

        // Back with nothing changed since the last save must close the editor without adding a
        // version on the server.
        val versions = server.versions.size
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
        assertEquals(versions, server.versions.size)
    }

    @Test
    fun leavingOfflineKeepsTheChangeAsADraftAndQueuesIt() {
        val id = page("Texto")
        val screen = openLoaded(id)
        // The edit is made after the network goes, so leaving cannot save to the server.
        goOffline()
        screen.bridge().onContentChanged("<p>Sin red</p>")
        screen.onBackPressedDispatcher.onBackPressed()
        waitFor { screen.isFinishing }

        // The server keeps the old body. The draft holds the offline edit as Markdown, and a
        // queued operation for the page carries the same text.
        assertEquals("Texto", server.pages.getValue(id).markdown)
        val draft = PageCacheManager(context).apply { setCurrentUser(TestHost.EMAIL, server.url) }.getDraft(id)!!
        assertEquals("Sin red", draft["content"])
        val queued = runBlocking { SyncQueueDatabase.getDatabase(context).syncQueueDao().getAllOperationsList() }
        assertTrue(queued.any { it.entityId == id && "Sin red" in it.payload })
    }

    @Test
    fun anEmojiChosenOrRemovedInThePickerIsSavedWithThePage() {
        val id = page("Texto")
        val screen = openLoaded(id)
        // Clicking position 1 picks the grid's second emoji, which the next line expects to be 📝.
        pickEmoji(screen) { it.findViewById<GridView>(R.id.emojiGrid).run { performItemClick(null, 1, 1) } }
        assertEquals("📝", screen.findViewById<TextView>(R.id.tvEmoji).text)
        screen.click(R.id.btnSave)
        waitFor { server.pages.getValue(id).icon == "📝" }

        // The removal is not sent with the save button but by leaving with Back, and it reaches
        // the server as an empty icon.
        pickEmoji(screen) { it.findViewById<View>(R.id.btnRemoveEmoji).performClick() }
        assertEquals(screen.getString(R.string.add_emoji), screen.findViewById<TextView>(R.id.tvEmoji).text)
        screen.onBackPressedDispatcher.onBackPressed()
        waitFor { screen.isFinishing }
        assertEquals("", server.pages.getValue(id).icon)
    }

    /**
     * Opens the picker by tapping the emoji, lets the caller act on the dialog's views, then
     * checks that the choice closed the dialog.
     */
    private fun pickEmoji(screen: PageEditorActivity, choose: (View) -> Unit) {
        screen.click(R.id.tvEmoji)
        val dialog = ShadowDialog.getLatestDialog()
        choose(dialog.window!!.decorView)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun tabsShowOnePanelEachAndASwipeMovesToTheNextOrPreviousTab() {
        val screen = openLoaded(page("# Uno"))
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        tabs.getTabAt(1)!!.select()
        // Only the selected tab's panel is shown.
        assertEquals(listOf(false, true, false, false), panels.map { screen.shown(it) })

        // A drag from x 400 to 50 moves from tab 1 to tab 2; the reverse drag goes back.
        swipe(screen, 400f, 50f)
        assertEquals(2, tabs.selectedTabPosition)
        assertEquals(listOf(false, false, true, false), panels.map { screen.shown(it) })
        swipe(screen, 50f, 400f)
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals(listOf(false, true, false, false), panels.map { screen.shown(it) })
    }

    /**
     * In tab order, so each index matches a tab position.
     */
    private val panels = listOf(R.id.pageContent, R.id.indexContent, R.id.commentsContent, R.id.optionsContent)

    private fun swipe(screen: PageEditorActivity, fromX: Float, toX: Float) {
        // Three events at a fixed height, 40 ms apart and sharing down time 0, with a move at the
        // midpoint, form one drag delivered through dispatchTouchEvent.
        val y = 300f
        listOf(
            MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0),
            MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0),
            MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, toX, y, 0)
        ).forEach { screen.dispatchTouchEvent(it) }
    }
}
