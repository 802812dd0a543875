/*
 * Describes one stored file: its name, size, MIME type, URL, page, uploader and creation time,
 * each with a default value.
 */
package com.caldeto.app.api

data class Attachment(
    val id: String = "",
    val fileName: String = "",
    val fileSize: Long = 0L,
    val mimeType: String = "",
    val url: String = "",
    val pageId: String = "",
    val uploadedBy: UserInfo? = null,
    val createdAt: String = "",
)
