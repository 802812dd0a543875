/*
 * Drives the spaces tab of SpacesActivity: spaces are created, edited, given and stripped of icons
 * and deleted, pages are added, opened and deleted, and the long-press page menu is used. Each
 * test seeds the stub server through a logged-in client and starts the activity with startSpaces.
 * It then answers the app's dialogs with latestDialog and press, and finds rows with spaceRow,
 * pageRow and spaceTexts. Results are checked on screen and in the server's maps of spaces, pages
 * and files.
 */
package com.caldeto.app.ui

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.R
import com.caldeto.app.TestHost
import com.caldeto.app.TestHost.loggedIn
import com.caldeto.app.TestHost.texts
import com.caldeto.app.TestHost.waitFor
import com.caldeto.stubs.CaldetoServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class SpacesTabTest {
    private lateinit var server: CaldetoServer
    private lateinit var activity: SpacesActivity
    /**
     * A getter, so each use looks up the list in the activity the test has just assigned.
     */
    private val list get() = activity.findViewById<RecyclerView>(R.id.recyclerView)

    @Before
    fun setUp() {
        TestHost.setUp()
        server = TestHost.startServer()
    }

    @After
    fun tearDown() = server.stop()

    /** Answers the image picker the app just opened with a file holding [bytes]. */
    private fun pickImage(bytes: String) {
        // The file holds the given text, not a real image; tests later compare the server's stored
        // bytes with that same text.
        val file = File(activity.cacheDir, "$bytes.png").apply { writeText(bytes) }
        // The latest for-result request must be the GET_CONTENT picker.
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun createSpace(name: String, description: String, icon: String? = null) {
        activity.findViewById<View>(R.id.fabAddSpace).performClick()
        val dialog = latestDialog()
        dialog.findViewById<EditText>(R.id.etSpaceName).setText(name)
        dialog.findViewById<EditText>(R.id.etSpaceDescription).setText(description)
        // The icon is picked before the dialog is confirmed, so it is part of the creation.
        if (icon != null) {
            dialog.findViewById<View>(R.id.btnChooseIcon).performClick()
            pickImage(icon)
        }
        dialog.press(BUTTON_POSITIVE)
    }

    /**
     * The edit button on the named space's row opens the dialog returned here.
     */
    private fun editDialog(name: String): android.app.Dialog {
        spaceRow(list, name).findViewById<View>(R.id.btnEditSpace).performClick()
        return latestDialog()
    }

    /**
     * The icon view's tag is read only while the view is shown, so a hidden icon gives null.
     */
    private fun iconTag(name: String) = spaceRow(list, name).findViewById<View>(R.id.ivSpaceIcon).let { if (it.isShown) it.tag else null }

    @Test
    fun aSpaceIsCreatedWithItsIconEditedAndDeleted() {
        runBlocking { loggedIn(server).createSpace("Docs", "docs") }
        activity = startSpaces(server)

        // A one-letter name is refused locally, and "Docs" is refused by the server as a duplicate
        // slug; the server still has only the first space.
        createSpace("A", "")
        waitFor { ShadowToast.getTextOfLatestToast() == "El nombre debe tener al menos 2 caracteres" }
        createSpace("Docs", "")
        waitFor { ShadowToast.getTextOfLatestToast() == "Error: Space slug exists" }
        assertEquals(listOf("Docs"), server.spaces.values.map { it.name })

        createSpace("Mis Notas", "Apuntes", icon = "icono")
        waitFor { "Mis Notas" in texts(list) }
        val space = server.spaces.values.last()
        // The expected slug, "misnotas", is the name lowercased without its space.
        assertEquals(listOf("Mis Notas", "misnotas", "Apuntes"), listOf(space.name, space.slug, space.description))
        assertEquals("icono", String(server.files["space-icon/${space.logo}"]!!.bytes))

        val edit = editDialog("Mis Notas")
        edit.findViewById<EditText>(R.id.etSpaceName).setText("Notas")
        edit.findViewById<EditText>(R.id.etSpaceDescription).setText("Nuevas")
        edit.press(BUTTON_POSITIVE)
        // The row shows name, description and page count.
        waitFor { spaceTexts(list, "Notas") == listOf("Notas", "Nuevas", "0 páginas") }
        assertEquals(listOf("Notas", "Nuevas"), listOf(space.name, space.description))

        // The edit dialog is dismissed with the negative button before the picker answers, and the
        // icon still changes, so changing the icon does not wait for the dialog to be saved.
        editDialog("Notas").apply { findViewById<View>(R.id.btnChangeIcon).performClick() }.press(BUTTON_NEGATIVE)
        pickImage("otro")
        waitFor { ShadowToast.getTextOfLatestToast() == "Icono actualizado" }
        assertEquals("otro", String(server.files["space-icon/${space.logo}"]!!.bytes))
        // The icon's tag is the server URL, "/api/attachments/img/space-icon/", and the new logo
        // name.
        assertEquals("${server.url}/api/attachments/img/space-icon/${space.logo}", iconTag("Notas"))

        editDialog("Notas").apply { findViewById<View>(R.id.btnRemoveIcon).performClick() }.press(BUTTON_NEGATIVE)
        waitFor { ShadowToast.getTextOfLatestToast() == "Icono eliminado" }
        // Removing the icon clears the logo on the server and hides the row's icon.
        assertNull(space.logo)
        assertNull(iconTag("Notas"))

        editDialog("Notas").findViewById<View>(R.id.btnDeleteSpace).performClick()
        // Deleting asks for a second confirmation, pressed here.
        latestDialog().press(BUTTON_POSITIVE)
        // Only the "Tus espacios" heading and "Docs" remain.
        waitFor { texts(list) == listOf("Tus espacios", "Docs", "0 páginas") }
        assertEquals(listOf("Docs"), server.spaces.values.map { it.name })
    }

    @Test
    fun aPageIsCreatedOpenedAndDeleted() {
        val docs = runBlocking { loggedIn(server).run { createSpace("Docs", "docs").also { createPage("Intro", it.id) } } }
        activity = startSpaces(server)
        spaceRow(list, "Docs").performClick()
        waitFor { "Intro" in texts(list) }

        // An empty title is refused; the next title is sent.
        for (title in listOf("  ", "Nueva")) {
            (textView(list, "Añadir página").parent as View).performClick()
            // press idles the main looper, so each title's answer runs before the next loop pass.
            latestDialog().apply { findViewById<EditText>(R.id.etPageTitle).setText(title) }.press(BUTTON_POSITIVE)
        }
        waitFor { spaceTexts(list, "Docs") == listOf("Docs", "Intro", "Nueva", "+", "Añadir página") }
        // Only "Intro" and "Nueva" exist on the server, so the blank title created nothing.
        assertEquals(listOf("Intro", "Nueva"), server.pages.values.map { it.title })
        val nueva = server.pages.values.last()
        assertEquals(docs.id, nueva.spaceId)

        pageRow(list, "Nueva").performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(PageEditorActivity::class.java.name, open.component!!.className)
        assertEquals(nueva.id, open.getStringExtra("pageId"))

        // Deleting leaves the page on the server with deletedAt set, so the check filters out
        // deleted pages.
        pageRow(list, "Intro").findViewById<View>(R.id.btnDeletePage).performClick()
        latestDialog().press(BUTTON_POSITIVE)
        waitFor { spaceTexts(list, "Docs") == listOf("Docs", "Nueva", "+", "Añadir página") }
        assertEquals(listOf("Nueva"), server.pages.values.filter { it.deletedAt == null }.map { it.title })
    }

    @Test
    fun thePageMenuDuplicatesMovesAndCopiesTheLink() {
        val api = loggedIn(server)
        val (intro, guide) = runBlocking {
            val docs = api.createSpace("Docs", "docs")
            api.createSpace("Other", "other")
            api.createPage("Intro", docs.id) to api.createPage("Guide", docs.id)
        }
        activity = startSpaces(server)
        spaceRow(list, "Docs").performClick()
        waitFor { "Guide" in texts(list) }
        // A long press opens the page's menu dialog, and the given action button is clicked in it.
        fun menu(title: String, action: Int) {
            pageRow(list, title).performLongClick()
            latestDialog().findViewById<View>(action).performClick()
        }
        fun choose(text: String) {
            val sheet = latestDialog().window!!.decorView
            // The sheet may fill its choices after it opens, so the wait holds until the wanted
            // text is shown.
            waitFor { find(sheet) { it.isShown && (it as? android.widget.TextView)?.text == text } != null }
            textView(sheet, text).performClick()
        }
        // A lambda, so each call reads the space's row again.
        val docsRow = { spaceTexts(list, "Docs") }

        menu("Intro", R.id.btnContextCopyLink)
        // The copied link is the server URL, "/page/", and the page id.
        assertEquals("${server.url}/page/${intro.id}", clipboardText())

        menu("Guide", R.id.btnContextMoveToPage)
        choose("Intro")
        waitFor { server.pages[guide.id]!!.parentPageId == intro.id }
        // The space's pages reload and "Intro" shows it has children now; expanding it shows "Guide".
        val introHasChildren = { pageRow(list, "Intro").findViewById<View>(R.id.btnExpandPage).isShown }
        waitFor { docsRow() == listOf("Docs", "Intro", "+", "Añadir página") && introHasChildren() }
        pageRow(list, "Intro").findViewById<View>(R.id.btnExpandPage).performClick()
        waitFor { docsRow() == listOf("Docs", "Intro", "Guide", "+", "Añadir página") }

        menu("Guide", R.id.btnContextMoveToPage)
        // The sheet offers a move_to_root entry as well as pages.
        choose(activity.getString(R.string.move_to_root))
        waitFor { server.pages[guide.id]!!.parentPageId == null }
        // Back at the root, "Guide" is listed beside "Intro", which has lost its expand button.
        waitFor { docsRow() == listOf("Docs", "Intro", "Guide", "+", "Añadir página") && !introHasChildren() }

        menu("Intro", R.id.btnContextDuplicate)
        waitFor { docsRow().count { it == "Intro" } == 2 }
        // The copy keeps the title "Intro" and the same space, so the server has two such pages.
        assertEquals(2, server.pages.values.count { it.title == "Intro" && it.spaceId == intro.spaceId })

        menu("Guide", R.id.btnContextMove)
        choose("Other")
        // Moving to "Other" shows "Guide" under that space and takes it out of "Docs", and the
        // server records the new space id.
        waitFor { "Guide" in spaceTexts(list, "Other") && "Guide" !in docsRow() }
        assertEquals(server.spaces.values.single { it.name == "Other" }.id, server.pages[guide.id]!!.spaceId)
    }
}
