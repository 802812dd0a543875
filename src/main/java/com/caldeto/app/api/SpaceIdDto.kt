/*
 * Wraps a single space id, which is required and has no default.
 */
package com.caldeto.app.api

data class SpaceIdDto(val spaceId: String)
