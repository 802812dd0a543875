/*
 * WebViewClient whose page-finished hook only calls the default WebViewClient implementation.
 */
package com.caldeto.app.ui

import android.webkit.WebView
import android.webkit.WebViewClient

internal class ReadOnlyPageWebViewClient : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
    }
}
