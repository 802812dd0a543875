/*
 * Parses a whole JSON string into a PageHistory, using the Gson instance held by the API.
 */
package com.caldeto.app.api

internal class PageHistoryInfoMapper(private val api: CaldetoApi) : (String) -> PageHistory? {
    override fun invoke(json: String): PageHistory? {
        return api.gson.fromJson(json, PageHistory::class.java)
    }
}
