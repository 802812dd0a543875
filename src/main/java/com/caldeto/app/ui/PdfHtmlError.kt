/*
 * Hides the options progress bar and shows a long toast with the HTML fetch error.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.Toast

internal fun PageEditorActivity.showPdfHtmlError(e: Exception) {
    binding.progressOptions.visibility = View.GONE
    Toast.makeText(this, "Error al obtener HTML: ${e.message}", Toast.LENGTH_LONG).show()
}
