/*
 * Wraps one required source string, which has no default.
 */
package com.caldeto.app.api

data class PageContent(
    val source: String
)
