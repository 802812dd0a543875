/*
 * Converts one already-parsed JsonElement into a DeletedPage, using the Gson instance owned by the
 * API, so it can be applied element by element.
 */
package com.caldeto.app.api

import com.google.gson.JsonElement

internal class DeletedPagesMapper(private val api: CaldetoApi) : (JsonElement) -> DeletedPage? {
    override fun invoke(json: JsonElement): DeletedPage? {
        return api.gson.fromJson(json, DeletedPage::class.java)
    }
}
