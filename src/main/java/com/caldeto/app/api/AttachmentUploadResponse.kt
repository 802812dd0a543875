/*
 * Holds the id, file name, size and MIME type reported back for an uploaded file.
 */
package com.caldeto.app.api

data class AttachmentUploadResponse(
    val id: String = "",
    val fileName: String = "",
    val fileSize: Long = 0L,
    val mimeType: String = ""
)
