/*
 * Robolectric tests of the page screen's options tab and of the editor bridge's file calls, run
 * against the stub server that PageScreenTest starts and logs into. Each test seeds a page through
 * the API or the server's maps. It then drives the activity through clicks, bridge calls and faked
 * activity results, and checks both the views and the server's stored state. Started activities
 * are taken from the shadow and answered with receiveResult, so the screen's result handling runs
 * with no real picker, viewer or print service.
 */
package com.caldeto.app.editor

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.caldeto.app.R
import com.caldeto.app.TestHost.texts
import com.caldeto.app.TestHost.waitFor
import com.caldeto.app.ui.PageEditorActivity
import com.caldeto.app.ui.VersionViewerActivity
import com.google.android.material.tabs.TabLayout
import java.io.File
import org.json.JSONObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PageOptionsTest : PageScreenTest() {

    /**
     * Opens the page with the server's copy loaded and selects the fourth tab, which holds the
     * history, info and export controls these tests use.
     */
    private fun openOptions(pageId: String) = openLoaded(pageId).also {
        it.findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.select()
    }

    private fun PageEditorActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aVersionFromTheHistoryOpensInTheViewerAndLoadsBackIntoTheEditor() {
        val id = page("Inicio")
        // Two updates give the page two history entries; the first update's text is what the test
        // later loads back into the editor.
        runBlocking { api.updatePage(id, "Primera versión", "Notas"); api.updatePage(id, "Segunda versión", "Notas") }
        val screen = openOptions(id)
        screen.click(R.id.btnToggleHistory)
        val rows = screen.findViewById<ViewGroup>(R.id.rvHistory)
        // The history list fills in asynchronously, so the test waits for both rows before reading
        // them.
        waitFor { rows.childCount == 2 }
        assertTrue(server.account.name in texts(rows))

        // The second row is expected to open server.versions.first(), the version holding the
        // first update's text.
        rows.getChildAt(1).findViewById<View>(R.id.historyItem).performClick()
        val open = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(VersionViewerActivity::class.java.name, open.component!!.className)
        val first = server.versions.first()
        assertEquals(listOf(id, first.id, server.account.name), listOf("pageId", "historyId", "author").map { open.getStringExtra(it) })
        assertTrue(open.getStringExtra("dateTime")!!.isNotEmpty())

        // The viewer is built from the very intent the screen started, so it receives the same
        // pageId, historyId, author and dateTime extras.
        val viewer = Robolectric.buildActivity(VersionViewerActivity::class.java, open).setup().get()
        waitFor { viewer.findViewById<View>(R.id.actionBar).isShown }
        assertTrue(shadowOf(viewer.findViewById<WebView>(R.id.webViewVersion)).lastLoadDataWithBaseURL.data.contains("Primera versión"))
        viewer.findViewById<View>(R.id.btnLoadVersion).performClick()
        assertTrue(viewer.isFinishing)

        // Hands the viewer's result back to the screen, which replaces the editor content with the
        // chosen version rendered as HTML.
        shadowOf(screen).receiveResult(open, shadowOf(viewer).resultCode, shadowOf(viewer).resultIntent)
        assertTrue(screen.web(R.id.webViewEditor).lastLoadDataWithBaseURL.data.contains("<p>Primera versión</p>"))
        screen.click(R.id.btnSave)
        // Saving sends the editor's content back as markdown, and the round trip must give the
        // plain text of the first version again.
        waitFor { server.pages.getValue(id).markdown == "Primera versión" }
    }

    @Test
    fun theInfoPanelShowsCreatorUpdaterDatesAndCounts() {
        // Worked counts: the body has four words and 22 characters, the two newlines between its
        // lines included (10 + 2 + 10).
        val id = page("Hola mundo\n\notra línea")
        val screen = openOptions(id)
        screen.click(R.id.btnToggleInfo)
        waitFor { screen.text(R.id.tvCharCount).isNotEmpty() }
        val name = server.account.name
        assertEquals(listOf(name, name), listOf(screen.text(R.id.tvCreator), screen.text(R.id.tvUpdater)))
        assertTrue(screen.text(R.id.tvCreatedAt).startsWith("📅 Creado: ") && screen.text(R.id.tvUpdatedAt).startsWith("🔄 Actualizado: "))
        assertEquals("📝 Palabras: 4", screen.text(R.id.tvWordCount))
        assertEquals("🔤 Caracteres: 22", screen.text(R.id.tvCharCount))
    }

    @Test
    fun exportToPdfHandsTheServersHtmlToThePrintService() {
        val screen = openOptions(page("# Informe\n\nCifras"))
        screen.click(R.id.btnExportPdf)
        // printWebView is set while the server's HTML is loaded for printing, and the progress
        // indicator hides once that fetch is done.
        waitFor { screen.printWebView != null && !screen.shown(R.id.progressOptions) }
        val page = screen.printWebView!!
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("<h1>Informe</h1>"))
        // The shadow WebView never finishes a load by itself, so the test calls onPageFinished to
        // reach the print step.
        shadowOf(page).webViewClient.onPageFinished(page, null)
        // Robolectric's host has no print service: PrintManager answers that the feature is missing.
        assertNull(screen.printWebView)
        assertEquals(listOf("Feature android.software.print not available"), ShadowLog.getLogsForTag("PrintManager").map { it.msg })
    }

    @Test
    fun anAttachmentIsPickedUploadedInsertedAndDownloadedAgain() {
        val id = page("Texto")
        val screen = openLoaded(id)
        // The picked document is a real file in the cache directory, returned to the screen by its
        // file URI.
        val file = File(context.cacheDir, "nota.txt").apply { writeText("hola adjunto") }
        screen.bridge().pickFile("*/*")
        val pick = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(screen).receiveResult(pick, RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The upload finishes off the main thread; its end shows as a handleFileUploaded call
        // evaluated in the editor page.
        waitFor { screen.web(R.id.webViewEditor).lastEvaluatedJavascript?.contains("handleFileUploaded") == true }
        val stored = server.files.values.single()
        assertEquals(listOf(id, "hola adjunto"), listOf(stored.pageId, String(stored.bytes)))
        val url = "${server.url}/api/attachments/img/file/${stored.fileName}"
        // The script receives the attachment URL and then the file name, each as a JSON-quoted
        // string.
        assertTrue(screen.web(R.id.webViewEditor).lastEvaluatedJavascript.contains("${JSONObject.quote(url)}, ${JSONObject.quote(stored.fileName)}"))

        screen.bridge().download(url, "nota.txt")
        // The save picker is started only after the download has begun, so the test waits for it
        // to appear.
        waitFor { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val save = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(listOf(Intent.ACTION_CREATE_DOCUMENT, "nota.txt"), listOf(save.action, save.getStringExtra(Intent.EXTRA_TITLE)))
        val saved = File(context.cacheDir, "guardado.txt")
        shadowOf(screen).receiveResult(save, RESULT_OK, Intent().setData(Uri.fromFile(saved)))
        // The downloaded bytes must end up in the file behind the URI the save picker returned.
        waitFor { saved.exists() && saved.readText() == "hola adjunto" }
    }
}
