/*
 * Reports a page restore failure with the exception message in a short toast.
 */
package com.caldeto.app.ui

import android.widget.Toast

internal fun SpacesActivity.restorePageFailure(e: Exception) {
    Toast.makeText(this, "Error al restaurar: ${e.message}", Toast.LENGTH_SHORT).show()
}
