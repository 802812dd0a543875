package com.caldeto.app.api

/**
 * Body of the login call; both fields are required.
 */
data class LoginRequest(val email: String, val password: String)
