/*
 * Describes one space; every field has a default, so Space() can be built with no arguments, and
 * membership stays null unless given.
 */
package com.caldeto.app.api

data class Space(
    val id: String = "",
    val name: String = "",
    val description: String? = null,
    val logo: String? = null,
    val slug: String? = null,
    val creatorId: String? = null,
    val isPersonal: Boolean = false,
    val memberCount: Int? = null,
    val membership: SpaceMembership? = null,
)
