/*
 * Holds an error message, which falls back to a generic text when none is given.
 */
package com.caldeto.app.api

data class ApiError(
    val message: String = "Unknown error"
)
