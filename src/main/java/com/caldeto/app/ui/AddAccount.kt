/*
 * Verifies a new account by logging in to the given server and fetching the current user, then
 * stores the credentials with the returned token and avatar URL. Any exception from login, the
 * user lookup or saving skips the rest and shows its message in a long toast.
 */
package com.caldeto.app.ui

import android.widget.Toast
import com.caldeto.app.R
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.data.Credentials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Logs in against the given server to verify the account before saving it.
internal suspend fun SpacesActivity.addAccount(url: String, email: String, password: String) {
                    try {
                        val testApi = CaldetoApi(url)
                        val token = testApi.login(email, password)
                        val user = testApi.getCurrentUser()
                        val avatarUrl = user.avatarUrl
                        sessionManager.saveAccount(Credentials(url, email, password, token, avatarUrl))
                        // Reloading the account list and showing the toast touch views, so they
                        // run on the main dispatcher after the save.
                        withContext(Dispatchers.Main) {
                            loadSavedAccounts()
                            Toast.makeText(this@addAccount, R.string.account_saved, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(this@addAccount, "Error: ${e.message}", Toast.LENGTH_LONG).show()
                        }
                    }
                }
