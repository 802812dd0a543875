/*
 * After a share is deleted, shows the share_deleted toast and reloads the share list through
 * loadShares.
 */
package com.caldeto.app.ui

import android.widget.Toast
import com.caldeto.app.R

class DeleteShareSuccess(private val activity: SpacesActivity) {
    operator fun invoke() {
        Toast.makeText(activity, R.string.share_deleted, Toast.LENGTH_SHORT).show()
        activity.loadShares()
    }
}
