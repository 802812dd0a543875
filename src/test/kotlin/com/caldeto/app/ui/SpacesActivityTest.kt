package com.caldeto.app.ui

import android.app.Dialog
import android.content.ClipboardManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caldeto.app.R
import com.caldeto.app.TestHost
import com.caldeto.app.TestHost.loggedIn
import com.caldeto.app.TestHost.texts
import com.caldeto.app.TestHost.waitFor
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A client logged in to the server, to set up what a test starts from. */
/**
 * Saves the account's credentials and starts the launcher screen. The start loads the spaces twice
 * (onCreate and the first pending count of 0, each ending in a submit to the list): returns after both.
 */
internal fun startSpaces(server: CaldetoServer): SpacesActivity {
    // Credentials are saved before create, because onCreate reads them.
    TestHost.signIn(server)
    val controller = Robolectric.buildActivity(SpacesActivity::class.java).create()
    var loads = 0
    // Registered between create and start so neither load is missed. Only onChanged is counted.
    controller.get().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.registerAdapterDataObserver(
        object : RecyclerView.AdapterDataObserver() { override fun onChanged() { loads++ } })
    controller.start().postCreate(null).resume().visible()
    waitFor { loads == 2 }
    return controller.get()
}

/**
 * Depth-first, checking the root itself first. Null when no view matches.
 */
internal fun find(v: View, test: (View) -> Boolean): View? = if (test(v)) v else
    (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }

/** The shown text view reading exactly [text]. */
internal fun textView(root: View, text: String): View =
    find(root) { it is TextView && it.isShown && it.text.toString() == text } ?: error("no \"$text\" in ${texts(root)}")

/** The row of a page (item_page) in the spaces list. */
internal fun pageRow(root: View, title: String) = textView(root, title).parent as View

/**
 * Only attached children are searched, so a row scrolled off the list is not found. The
 * tall-screen qualifier keeps more rows laid out.
 */
internal fun spaceRow(list: RecyclerView, name: String): View = (0 until list.childCount).map(list::getChildAt)
    .firstOrNull { it.findViewById<TextView>(R.id.tvSpaceName)?.text == name } ?: error("no space \"$name\" in ${texts(list)}")

/** What a space's row shows (its pages when expanded); empty while it isn't listed. */
internal fun spaceTexts(list: RecyclerView, name: String) = runCatching { texts(spaceRow(list, name)) }.getOrDefault(emptyList())

internal fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Taps a button of an alert dialog; the dialog runs its listener from a message, so the looper idles. */
internal fun Dialog.press(which: Int) {
    (this as AlertDialog).getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

internal fun clipboardText(): String = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
    .primaryClip!!.getItemAt(0).text.toString()

/** A finger dragging the list down from its top, through the activity as a touch would go. */
internal fun pullDown(activity: SpacesActivity, swipe: SwipeRefreshLayout) {
    // The drag starts 20 px below the top of the swipe layout, at its horizontal middle.
    val at = IntArray(2).also { swipe.getLocationInWindow(it) }
    val x = at[0] + swipe.width / 2f
    val t = SystemClock.uptimeMillis()
    // Every event shares one down time and event time, t.
    fun send(action: Int, dy: Float) = activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, at[1] + 20f + dy, 0))
    send(MotionEvent.ACTION_DOWN, 0f)
    // 20 moves of 30 px each, a 600 px drag down in total.
    for (i in 1..20) send(MotionEvent.ACTION_MOVE, i * 30f)
    send(MotionEvent.ACTION_UP, 600f)
    waitFor { swipe.isRefreshing }
    // The spinner's start animation calls the listener when it ends, which takes a drawn screen:
    // Robolectric doesn't draw it, so the test makes that call.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class SpacesActivityTest {
    private lateinit var server: CaldetoServer

    @Before
    fun setUp() {
        TestHost.setUp()
        server = TestHost.startServer()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun listsTheSpacesExpandsSpacesAndPagesAndRefreshesOnPull() {
        val api = loggedIn(server)
        runBlocking {
            val docs = api.createSpace("Docs", "docs")
            val intro = api.createPage("Intro", docs.id)
            api.createPage("Guide", docs.id)
            api.movePageToPage(api.createPage("Detail", docs.id).id, intro.id, "a1")
            api.createPage("Todo", api.createSpace("Notes", "notes").id)
        }
        // Another creator moves "Notes" under "Compartidos contigo".
        server.spaces.values.first { it.name == "Notes" }.creatorId = "otra-persona"
        val activity = startSpaces(server)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // "2 páginas" counts only root pages: Docs holds Intro, Guide and Detail, but Detail sits
        // under Intro.
        assertEquals(listOf("Tus espacios", "Docs", "2 páginas", "Compartidos contigo", "Notes", "1 páginas"), texts(list))

        // Expanding "Docs" lists its root pages; "Detail" shows once "Intro" is expanded.
        spaceRow(list, "Docs").performClick()
        waitFor { texts(list).containsAll(listOf("Intro", "Guide")) }
        // Detail stays hidden while Intro is collapsed.
        assertTrue("Detail" !in texts(list))
        pageRow(list, "Intro").findViewById<View>(R.id.btnExpandPage).performClick()
        waitFor { spaceTexts(list, "Docs") == listOf("Docs", "Intro", "Detail", "Guide", "+", "Añadir página") }

        // Collapsing a space hides its pages again.
        spaceRow(list, "Notes").performClick()
        waitFor { "Todo" in texts(list) }
        spaceRow(list, "Notes").performClick()
        waitFor { "Todo" !in texts(list) && "1 páginas" in texts(list) }

        // Pull to refresh loads what the server has now, and the spinner stops.
        runBlocking { api.createSpace("Extra", "extra") }
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeSpaces)
        pullDown(activity, swipe)
        waitFor { "Extra" in texts(list) && !swipe.isRefreshing }
    }
}
