package com.caldeto.app.ui

import com.caldeto.app.api.Page

/**
 * A null cache always renders; otherwise updatedAt alone decides, so body-only differences are
 * ignored.
 */
internal fun renderIfChanged(activity: PageEditorActivity, cachedPage: Page?, page: Page) {
    // Re-render only when the fetched page differs from what was shown from cache
    if (cachedPage == null || page.updatedAt != cachedPage.updatedAt) {
        activity.renderPageContent(page, fromCache = false)
    }
}
