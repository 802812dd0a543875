/*
 * Carries the page an upload is for, plus a type that defaults to "attachment" when omitted.
 */
package com.caldeto.app.api

data class AttachmentUploadRequest(
    val pageId: String,
    val type: String = "attachment"
)
