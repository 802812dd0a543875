/*
 * Hides the comments spinner and shows a fixed offline message in place of any comments.
 */
package com.caldeto.app.ui

import android.view.View

internal fun PageEditorActivity.showOfflineComments() {
    binding.progressComments.visibility = View.GONE
    binding.emptyComments.visibility = View.VISIBLE
    binding.emptyComments.text = "No disponible sin conexión"
}
