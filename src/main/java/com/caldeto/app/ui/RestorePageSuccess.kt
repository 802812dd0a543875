/*
 * After a deleted page is restored, names it in a short toast and closes the bottom sheet dialog
 * passed in.
 */
package com.caldeto.app.ui

import android.widget.Toast
import com.caldeto.app.api.DeletedPage
import com.google.android.material.bottomsheet.BottomSheetDialog

internal fun SpacesActivity.restorePageSuccess(page: DeletedPage, dialog: BottomSheetDialog) {
    Toast.makeText(this, "Página restaurada: ${page.title}", Toast.LENGTH_SHORT).show()
    dialog.dismiss()
}
