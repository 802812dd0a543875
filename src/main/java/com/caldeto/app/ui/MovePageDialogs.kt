/*
 * Extension helpers on SpacesActivity for the move-page sheet: one fills the space list, the other
 * reports a failed move and closes the sheet.
 */
package com.caldeto.app.ui

import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.api.Page
import com.caldeto.app.api.Space
import com.google.android.material.bottomsheet.BottomSheetDialog

internal fun SpacesActivity.bindSpaceList(
    rv: RecyclerView,
    allSpaces: List<Space>,
    dialog: BottomSheetDialog,
    page: Page
) {
    rv.adapter = SpaceListAdapter(allSpaces, this, dialog, page)
}

internal fun SpacesActivity.showMoveError(e: Exception, dialog: BottomSheetDialog) {
    // The message is shown as is, so a null message appears as "Error: null".
    Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_LONG).show()
    dialog.dismiss()
}
