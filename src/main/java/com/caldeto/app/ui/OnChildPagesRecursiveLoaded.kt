/*
 * Stores a page's loaded children and signals completion, then starts loading each child that has
 * children of its own.
 */
package com.caldeto.app.ui

import com.caldeto.app.api.Page

internal fun onChildPagesRecursiveLoaded(
    activity: SpacesActivity,
    page: Page,
    children: List<Page>,
    onComplete: (() -> Unit)?
) {
    activity.childPagesMap[page.id] = children
    onComplete?.invoke()
    for (child in children) {
        if (child.hasChildren) {
            activity.loadChildPagesRecursive(child)
        }
    }
}
