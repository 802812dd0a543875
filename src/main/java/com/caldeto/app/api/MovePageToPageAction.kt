/*
 * Posts the page ID, parent page ID and position as a string map to "/api/pages/move". It hands
 * back the String that api.post yields once the suspending call completes.
 */
package com.caldeto.app.api

internal class MovePageToPageAction(private val pageId: String, private val parentPageId: String, private val position: String, private val api: CaldetoApi) {
    suspend operator fun invoke(): String {
        return api.post("/api/pages/move", mapOf("pageId" to pageId, "parentPageId" to parentPageId, "position" to position))
    }
}
