/*
 * Parses a JSON string into a User, using the Gson instance held by the API.
 */
package com.caldeto.app.api

internal class CurrentUserMapper(private val api: CaldetoApi) : (String) -> User? {
    override fun invoke(json: String): User? {
        return api.gson.fromJson(json, User::class.java)
    }
}
