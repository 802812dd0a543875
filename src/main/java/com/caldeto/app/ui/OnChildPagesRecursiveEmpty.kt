/*
 * Records a page as having no children, then signals completion if asked.
 */
package com.caldeto.app.ui

import com.caldeto.app.api.Page

internal fun onChildPagesRecursiveEmpty(activity: SpacesActivity, page: Page, onComplete: (() -> Unit)?) {
    activity.childPagesMap[page.id] = emptyList()
    onComplete?.invoke()
}
