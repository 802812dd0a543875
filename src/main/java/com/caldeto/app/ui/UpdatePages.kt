/*
 * Replaces one space's pages, then clears child and expansion state for every space before
 * redrawing.
 */
package com.caldeto.app.ui

import com.caldeto.app.api.Page
import com.caldeto.app.api.Space

internal fun SpacesActivity.updatePages(space: Space, pages: List<Page>) {
    pagesMap[space.id] = pages
    childPagesMap.clear()
    expandedPages.clear()
    refreshAdapter()
}
