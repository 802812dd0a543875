/*
 * Describes a comment on a page; its body is an untyped JSON object, and parentCommentId and
 * creator may be null.
 */
package com.caldeto.app.api

import com.google.gson.JsonObject

data class Comment(
    val id: String = "",
    val pageId: String = "",
    val content: JsonObject? = null,
    val parentCommentId: String? = null,
    val creatorId: String = "",
    val createdAt: String = "",
    val updatedAt: String = "",
    val creator: CommentCreator? = null
)
