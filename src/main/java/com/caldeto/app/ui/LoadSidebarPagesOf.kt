/*
 * Fetches one space's sidebar pages through cachedApi, paired with the space id so the caller can
 * key them.
 */
package com.caldeto.app.ui

import com.caldeto.app.api.Page
import com.caldeto.app.api.Space
import kotlin.collections.emptyList

internal suspend fun SpacesActivity.loadSidebarPagesOf(space: Space): Pair<String, List<Page>> =
            try {
                Pair(space.id, cachedApi.getSidebarPages(space.id))
            } catch (e: Exception) {
                // Any failure gives an empty page list instead of throwing.
                Pair(space.id, emptyList())
            }
