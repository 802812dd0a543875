/*
 * Converts one JsonElement into a Page with the API's Gson; unlike its siblings, it declares a
 * non-nullable Page result.
 */
package com.caldeto.app.api

import com.google.gson.JsonElement

internal class SidebarPagesMapper(private val api: CaldetoApi) : (JsonElement) -> Page {
    override fun invoke(json: JsonElement): Page {
        return api.gson.fromJson(json, Page::class.java)
    }
}
