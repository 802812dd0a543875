/*
 * Passes the HTML through the activity's read-only builder and loads the result into the preview
 * WebView.
 */
package com.caldeto.app.ui

internal fun loadReadOnlyHtml(activity: PageEditorActivity, htmlContent: String, baseUrl: String) {
    val html = activity.buildReadOnlyHtml(htmlContent)
    if (baseUrl.isNotEmpty()) {
        // The trailing slash makes relative URLs resolve under baseUrl.
        activity.binding.webViewPreview.loadDataWithBaseURL("$baseUrl/", html, "text/html", "UTF-8", null)
    } else {
        activity.binding.webViewPreview.loadData(html, "text/html", "UTF-8")
    }
}
