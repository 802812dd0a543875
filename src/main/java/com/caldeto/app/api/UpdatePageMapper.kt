/*
 * Parses a JSON string into a Page, using the Gson instance held by the API.
 */
package com.caldeto.app.api

internal class UpdatePageMapper(private val api: CaldetoApi) : (String) -> Page? {
    override fun invoke(json: String): Page? {
        return api.gson.fromJson(json, Page::class.java)
    }
}
