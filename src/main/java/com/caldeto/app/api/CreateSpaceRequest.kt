/*
 * Defines a new space by its name and slug, with an optional description.
 */
package com.caldeto.app.api

data class CreateSpaceRequest(val name: String, val slug: String, val description: String? = null)
