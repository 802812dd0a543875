/*
 * Robolectric tests of how the page screen shows a page for reading: the heading index, the HTML
 * preview, the read-only pager for pages the user cannot edit, and the comments tab. The tests
 * share one markdown body with an H1 and an H2 heading. The index therefore has two entries, and a
 * click on the second maps to heading index 1 in the page's DOM. Because the WebView runs no
 * JavaScript, effects are checked through the last loaded HTML and the last evaluated script, and
 * editor changes are injected through the bridge.
 */
package com.caldeto.app.editor

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.caldeto.app.R
import com.caldeto.app.TestHost.texts
import com.caldeto.app.TestHost.waitFor
import com.caldeto.app.ui.PageEditorActivity
import com.google.android.material.tabs.TabLayout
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
class PageReadingTest : PageScreenTest() {
    private val body = "# Uno\n\ntexto\n\n## Dos\n\nmás"

    @Test
    fun aPageTheUserCantEditShowsThePagerWhoseIndexJumpsToAHeading() {
        val id = page(body)
        // canEdit is switched off on the server's copy before the screen opens, so the screen
        // picks its read-only layout from the loaded page.
        server.pages.getValue(id).canEdit = false
        val screen = openLoaded(id)
        assertFalse(screen.shown(R.id.tabLayout) || screen.shown(R.id.btnSave) || screen.shown(R.id.pageContent))
        val pager = screen.findViewById<ViewPager2>(R.id.readOnlyViewPager)
        // The pager starts on its second page, the content, rather than on the index.
        assertEquals(1, pager.currentItem)
        val tabs = screen.findViewById<TabLayout>(R.id.readOnlyTabLayout)
        // The pager must fill exactly the space between the bottom of the read-only tabs and the
        // bottom of their parent.
        assertEquals((tabs.parent as View).height - tabs.bottom, pager.height)

        tabs.getTabAt(0)!!.select()
        waitFor { pager.findViewById<ViewGroup>(R.id.rvIndex)?.isShown == true }
        val index = pager.findViewById<ViewGroup>(R.id.rvIndex)
        assertEquals(listOf("H1", "Uno", "H2", "Dos"), texts(index))
        // Child 1 is the second heading's row; clicking it returns the pager to the content page
        // and scrolls to heading index 1.
        index.getChildAt(1).performClick()
        assertEquals(1, pager.currentItem)
        waitFor { pager.findViewById<WebView>(R.id.webViewContent)?.isShown == true }
        val content = pager.findViewById<WebView>(R.id.webViewContent)
        assertTrue(shadowOf(content).lastLoadDataWithBaseURL.data.contains("<h2>Dos</h2>"))
        // The script counts all heading levels in document order, so a row's position must match
        // its position among the h1 to h6 elements.
        assertEquals("document.querySelectorAll('h1,h2,h3,h4,h5,h6')[1].scrollIntoView()", shadowOf(content).lastEvaluatedJavascript)
    }

    @Test
    fun theIndexListsTheHeadingsAndThePreviewShowsThePageAsHtml() {
        val screen = openLoaded(page(body))
        screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitFor { texts(screen.findViewById(R.id.rvIndex)).isNotEmpty() }
        assertEquals(listOf("H1", "Uno", "H2", "Dos"), texts(screen.findViewById(R.id.rvIndex)))
        screen.findViewById<ViewGroup>(R.id.rvIndex).getChildAt(1).performClick()
        assertTrue(screen.shown(R.id.pageContent))
        assertEquals("document.querySelectorAll('h1,h2,h3,h4,h5,h6')[1].scrollIntoView()", screen.web(R.id.webViewEditor).lastEvaluatedJavascript)

        // Content without headings must empty the index; the bridge call updates the screen as the
        // editor page would.
        screen.bridge().onContentChanged("<p>Sin títulos</p>")
        screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        assertTrue(screen.shown(R.id.emptyIndex))

        screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        // The toggle hides the editor and shows the preview rendered from the latest content, and
        // a second click reverses it.
        screen.click(R.id.fabToggleMode)
        assertTrue(screen.shown(R.id.webViewPreview) && !screen.shown(R.id.editorContainer))
        assertTrue(screen.web(R.id.webViewPreview).lastLoadDataWithBaseURL.data.contains("<p>Sin títulos</p>"))
        screen.click(R.id.fabToggleMode)
        assertTrue(!screen.shown(R.id.webViewPreview) && screen.shown(R.id.editorContainer))
    }

    @Test
    fun commentsAreWrittenEditedAndDeletedAfterConfirmation() {
        val id = page(body)
        val screen = openLoaded(id)
        screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        // A page without comments shows the empty state before anything is sent.
        waitFor { screen.shown(R.id.emptyComments) }

        send(screen, "Primera nota")
        val list = screen.findViewById<ViewGroup>(R.id.rvComments)
        waitFor { "Primera nota" in texts(list) }
        val comment = server.comments.values.single()
        // The stored content is JSON holding the typed text under a text key.
        assertTrue("\"text\":\"Primera nota\"" in comment.content.toString())
        // The row shows the author and the creation time, formatted by the screen's own
        // formatDateTime.
        assertTrue(texts(list).containsAll(listOf(server.account.name, screen.formatDateTime(comment.createdAt))))
        assertFalse(screen.shown(R.id.emptyComments))

        list.getChildAt(0).findViewById<View>(R.id.btnEditComment).performClick()
        // Editing puts the comment's text back in the input. The next send then updates that
        // comment instead of adding one, as the lookup by the same id shows.
        assertEquals("Primera nota", screen.findViewById<EditText>(R.id.etCommentInput).text.toString())
        send(screen, "Nota corregida")
        waitFor { "Nota corregida" in texts(list) }
        assertTrue("Nota corregida" in server.comments.getValue(comment.id).content.toString())

        // Deletion reaches the server only after the confirmation dialog's positive button is
        // pressed.
        list.getChildAt(0).findViewById<View>(R.id.btnDeleteComment).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { server.comments.isEmpty() && screen.shown(R.id.emptyComments) }
    }

    @Test
    fun aCommentWrittenOfflineGetsTheOfflineNoticeAndIsNotSent() {
        val screen = openLoaded(page(body))
        screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        // The comments tab is opened while online, and goOffline then reports the network as lost.
        goOffline()
        send(screen, "Sin red")
        waitFor { ShadowToast.getTextOfLatestToast() == "No disponible sin conexión" }
        assertTrue(server.comments.isEmpty())
        // The unsent text stays in the input, so nothing typed is lost.
        assertEquals("Sin red", screen.findViewById<EditText>(R.id.etCommentInput).text.toString())
    }

    private fun send(screen: PageEditorActivity, text: String) {
        screen.findViewById<EditText>(R.id.etCommentInput).setText(text)
        screen.click(R.id.btnSendComment)
    }
}
