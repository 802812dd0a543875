/*
 * Parses a JSON string into a Share, using the Gson instance held by the API.
 */
package com.caldeto.app.api

internal class CreateShareMapper(private val api: CaldetoApi) : (String) -> Share? {
    override fun invoke(json: String): Share? {
        return api.gson.fromJson(json, Share::class.java)
    }
}
