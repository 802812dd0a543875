package com.caldeto.app.ui

/**
 * Renderiza el HTML directamente con la misma interfaz de "modo lectura".
 */
internal suspend fun PageEditorActivity.loadReadOnlyPreviewWithHtml(htmlContent: String, baseUrl: String) {
    // The index is built from the raw HTML, before buildReadOnlyHtml wraps it for display.
    val readOnlyIndexItems = extractIndexFromHtml(htmlContent)
    val fullHtmlRO = buildReadOnlyHtml(htmlContent)
    setupReadOnlyViewPager(fullHtmlRO, baseUrl, readOnlyIndexItems)
}
