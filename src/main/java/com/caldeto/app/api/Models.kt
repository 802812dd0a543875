package com.caldeto.app.api

/**
 * Maximum attachment size in MB.
 */
const val MAX_ATTACHMENT_SIZE_MB = 30
