/*
 * Groups string constants that name kinds of attachment, such as page images, plain files, icons
 * and avatars.
 */
package com.caldeto.app.api

object AttachmentType {
    const val PAGE_IMAGE = "page-image"
    const val FILE = "file"
    const val SPACE_ICON = "space-icon"
    const val WORKSPACE_ICON = "workspace-icon"
    const val AVATAR = "avatar"
}
