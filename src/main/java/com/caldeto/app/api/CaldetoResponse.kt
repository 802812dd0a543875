/*
 * Generic envelope pairing an optional payload with a boolean success flag and an integer status.
 */
package com.caldeto.app.api

data class CaldetoResponse<T>(
    val data: T? = null,
    /** Top-level success flag */
    val success: Boolean = false,
    val status: Int = 0
)
