/*
 * Carries a single share id, which has no default and must be given.
 */
package com.caldeto.app.api

data class ShareIdDto(
    val shareId: String,
)
