/*
 * Describes one deleted page; every property has a default, so it can be built without arguments.
 */
package com.caldeto.app.api

data class DeletedPage(
    val id: String = "",
    val title: String = "",
    val icon: String? = null,
    val spaceId: String? = null,
    val deletedAt: String = "",
    val deletedBy: UserInfo? = null
)
