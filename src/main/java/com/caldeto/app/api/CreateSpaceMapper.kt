/*
 * Parses a JSON string into a Space, using the Gson instance held by the API.
 */
package com.caldeto.app.api

internal class CreateSpaceMapper(private val api: CaldetoApi) : (String) -> Space? {
    override fun invoke(json: String): Space? {
        return api.gson.fromJson(json, Space::class.java)
    }
}
