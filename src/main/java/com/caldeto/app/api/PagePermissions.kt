/*
 * Permission flags that default to editable with no restriction when the caller gives neither.
 */
package com.caldeto.app.api

data class PagePermissions(
    val canEdit: Boolean = true,
    val hasRestriction: Boolean = false
)
