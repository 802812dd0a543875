/*
 * Reports a profile failure as a short toast with the exception message.
 */
package com.caldeto.app.ui

import android.widget.Toast

internal fun SpacesActivity.showProfileError(e: Exception) {
        Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
