package com.caldeto.app.ui

import com.caldeto.app.api.Page

internal fun onChildPagesLoaded(activity: SpacesActivity, pageId: String, children: List<Page>) {
    // Stores children before recursing so the adapter can render this level immediately.
    activity.childPagesMap[pageId] = children
    // Recursively load children of children that have children
    for (child in children) {
        if (child.hasChildren) {
            activity.loadChildPagesRecursive(child)
        }
    }
    activity.refreshAdapter()
}
