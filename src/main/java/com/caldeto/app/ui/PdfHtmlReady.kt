/*
 * Hides the progress bar and passes the fetched HTML to WebView printing.
 */
package com.caldeto.app.ui

import android.view.View
import com.caldeto.app.data.Credentials

internal fun PageEditorActivity.onPdfHtmlReady(htmlContent: String, creds: Credentials) {
    binding.progressOptions.visibility = View.GONE
    // All trailing slashes are removed, so "base/" and "base//" both become "base".
    loadHtmlIntoWebViewAndPrint(htmlContent, creds.url.trimEnd('/'))
}
