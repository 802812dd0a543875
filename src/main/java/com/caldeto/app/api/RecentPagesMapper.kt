/*
 * Converts one already-parsed JsonElement into a Page, using the Gson instance owned by the API,
 * element by element.
 */
package com.caldeto.app.api

import com.google.gson.JsonElement

internal class RecentPagesMapper(private val api: CaldetoApi) : (JsonElement) -> Page? {
    override fun invoke(json: JsonElement): Page? {
        return api.gson.fromJson(json, Page::class.java)
    }
}
