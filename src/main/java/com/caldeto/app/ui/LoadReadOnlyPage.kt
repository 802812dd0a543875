/*
 * Converts a page's content to HTML and shows it in the preview WebView.
 */
package com.caldeto.app.ui

import com.caldeto.app.api.Page
import com.caldeto.app.utils.ContentConverter

internal fun loadReadOnlyPage(activity: PageEditorActivity, page: Page, baseUrl: String) {
    // Content is re-serialized to JSON for the converter, and null content yields a placeholder
    // paragraph.
    val htmlContent = page.content?.let {
        ContentConverter.tipTapToHtml(activity.gson.toJson(it))
    } ?: "<p>Sin contenido</p>"
    val html = activity.buildReadOnlyHtml(htmlContent)
    if (baseUrl.isNotEmpty()) {
        activity.binding.webViewPreview.loadDataWithBaseURL("$baseUrl/", html, "text/html", "UTF-8", null)
    } else {
        activity.binding.webViewPreview.loadData(html, "text/html", "UTF-8")
    }
}
