/*
 * Identifies a comment's creator by id, with a name and avatar URL that may be null.
 */
package com.caldeto.app.api

data class CommentCreator(
    val id: String = "",
    val name: String? = null,
    val avatarUrl: String? = null
)
