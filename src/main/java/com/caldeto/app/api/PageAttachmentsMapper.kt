/*
 * Converts one already-parsed JsonElement into an Attachment, using the Gson instance owned by the
 * API, so it can be applied element by element.
 */
package com.caldeto.app.api

import com.google.gson.JsonElement

internal class PageAttachmentsMapper(private val api: CaldetoApi) : (JsonElement) -> Attachment? {
    override fun invoke(json: JsonElement): Attachment? {
        return api.gson.fromJson(json, Attachment::class.java)
    }
}
