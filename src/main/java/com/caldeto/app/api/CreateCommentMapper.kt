/*
 * Parses a JSON string into a Comment, using the Gson instance held by the API.
 */
package com.caldeto.app.api

internal class CreateCommentMapper(private val api: CaldetoApi) : (String) -> Comment? {
    override fun invoke(json: String): Comment? {
        return api.gson.fromJson(json, Comment::class.java)
    }
}
