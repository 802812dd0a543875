/*
 * Holds fields for a new page: format defaults to markdown, other optional fields to null.
 */
package com.caldeto.app.api

data class CreatePageRequest(val title: String, val spaceId: String, val icon: String? = null, val content: String? = null, val format: String? = "markdown", val parentPageId: String? = null)
