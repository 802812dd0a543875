/*
 * Shows a short toast saying the action is unavailable offline.
 */
package com.caldeto.app.ui

import android.widget.Toast

internal fun showOfflineDeleteToast(activity: PageEditorActivity) {
    Toast.makeText(activity, "No disponible sin conexión", Toast.LENGTH_SHORT).show()
}
