package com.caldeto.app.ui

import com.caldeto.app.api.Page
import com.caldeto.app.utils.ContentConverter

/**
 * Convierte el contenido del objeto [Page] a HTML usando ContentConverter
 * y lo muestra con la interfaz de "modo lectura".
 */
internal suspend fun PageEditorActivity.loadReadOnlyPreviewFromPage(page: Page, baseUrl: String) {
    // A page without content gets a placeholder paragraph, so the index and viewer still receive
    // valid HTML.
    val htmlContent = if (page.content != null) {
        // The content object is serialized back to JSON because tipTapToHtml takes a JSON string.
        val jsonContent = gson.toJson(page.content)
        ContentConverter.tipTapToHtml(jsonContent)
    } else {
        "<p>Sin contenido</p>"
    }

    val readOnlyIndexItems = extractIndexFromHtml(htmlContent)
    val fullHtmlRO = buildReadOnlyHtml(htmlContent)

    setupReadOnlyViewPager(fullHtmlRO, baseUrl, readOnlyIndexItems)
}
