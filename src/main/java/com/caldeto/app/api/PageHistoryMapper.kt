/*
 * Converts one already-parsed JsonElement into a PageHistory, using the Gson instance owned by the
 * API, so it can be applied element by element.
 */
package com.caldeto.app.api

import com.google.gson.JsonElement

internal class PageHistoryMapper(private val api: CaldetoApi) : (JsonElement) -> PageHistory? {
    override fun invoke(json: JsonElement): PageHistory? {
        return api.gson.fromJson(json, PageHistory::class.java)
    }
}
