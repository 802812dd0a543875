/*
 * Describes a share of one page, with subpages and search indexing both off by default.
 */
package com.caldeto.app.api

data class CreateShareDto(val pageId: String, val includeSubPages: Boolean = false, val searchIndexing: Boolean = false)
