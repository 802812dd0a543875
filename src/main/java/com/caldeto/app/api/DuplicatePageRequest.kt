/*
 * Carries a required pageId and an optional spaceId that defaults to null when omitted.
 */
package com.caldeto.app.api

data class DuplicatePageRequest(
    val pageId: String,
    val spaceId: String? = null
)
