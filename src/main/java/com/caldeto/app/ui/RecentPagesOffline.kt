/*
 * Makes the empty-state view visible with a fixed offline message.
 */
package com.caldeto.app.ui

import android.view.View
import android.widget.TextView

class RecentPagesOffline(private val tvEmpty: TextView) {
    fun update() {
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.text = "No disponible sin conexión"
    }
}
