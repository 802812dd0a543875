/*
 * Renders a cached page through the activity, marked as coming from cache.
 */
package com.caldeto.app.ui

import com.caldeto.app.api.Page

internal fun renderCachedPage(activity: PageEditorActivity, cachedPage: Page) {
    activity.renderPageContent(cachedPage, fromCache = true)
}
