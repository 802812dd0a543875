/*
 * Converts one already-parsed JsonElement into a Share, using the Gson instance owned by the API,
 * element by element.
 */
package com.caldeto.app.api

import com.google.gson.JsonElement

internal class SharesMapper(private val api: CaldetoApi) : (JsonElement) -> Share? {
    override fun invoke(json: JsonElement): Share? {
        return api.gson.fromJson(json, Share::class.java)
    }
}
