/*
 * Converts one already-parsed JsonElement into a SearchResult, using the Gson instance owned by
 * the API, so it can be applied element by element.
 */
package com.caldeto.app.api

import com.google.gson.JsonElement

internal class SearchPagesMapper(private val api: CaldetoApi) : (JsonElement) -> SearchResult? {
    override fun invoke(json: JsonElement): SearchResult? {
        return api.gson.fromJson(json, SearchResult::class.java)
    }
}
