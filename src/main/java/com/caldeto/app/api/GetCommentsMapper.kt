/*
 * Converts one already-parsed JsonElement into a Comment, using the Gson instance owned by the
 * API, so it can be applied element by element.
 */
package com.caldeto.app.api

import com.google.gson.JsonElement

internal class GetCommentsMapper(private val api: CaldetoApi) : (JsonElement) -> Comment? {
    override fun invoke(json: JsonElement): Comment? {
        return api.gson.fromJson(json, Comment::class.java)
    }
}
