/*
 * Extension that reloads comments by calling the activity's loadComments.
 */
package com.caldeto.app.ui

internal fun PageEditorActivity.reloadComments() {
    loadComments()
}
