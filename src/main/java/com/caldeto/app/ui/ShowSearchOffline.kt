/*
 * Makes the empty-state view visible with a fixed offline notice.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.TextView

internal fun showSearchOffline(tvEmpty: TextView) {
    tvEmpty.visibility = View.VISIBLE
    tvEmpty.text = "No disponible sin conexión"
}
