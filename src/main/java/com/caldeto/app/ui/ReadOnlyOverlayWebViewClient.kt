/*
 * WebViewClient subclass with no overrides, so it keeps the default behavior.
 */
package com.caldeto.app.ui

import android.webkit.WebViewClient

internal class ReadOnlyOverlayWebViewClient : WebViewClient()
