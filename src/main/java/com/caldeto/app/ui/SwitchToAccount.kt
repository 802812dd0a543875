/*
 * Signs in to a stored account and makes it the activity's active session. Login and the
 * current-user fetch run first; only after both succeed is the previous account saved, the session
 * replaced, and the activity's API, caches, sync manager and cached API rebuilt on the main thread
 * before SpacesActivity restarts. Any exception shows an error toast instead.
 */
package com.caldeto.app.ui

import android.content.Intent
import android.widget.Toast
import com.caldeto.app.R
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.data.Credentials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun switchToAccount(activity: SpacesActivity, account: Credentials) {
        try {
            // Create new API instance and login
            val newApi = CaldetoApi(account.url)
            // The returned token goes into the new credentials and later into the activity's fresh
            // API instance.
            val token = newApi.login(account.email, account.password)
            
            val currentUser = newApi.getCurrentUser()
            val avatarUrl = currentUser.avatarUrl
            
            // Build the new credentials
            val updatedAccount = account.copy(authToken = token, avatarUrl = avatarUrl)

            // Before clearing, ensure current account is saved if it has credentials
            val prevCreds = activity.sessionManager.getCredentials()
            // Saving the outgoing credentials to the account list before clear() lets the user
            // switch back to that account.
            if (prevCreds != null) {
                activity.sessionManager.saveAccount(prevCreds)
            }
            
            // If login or the user fetch threw, this block never runs, so the current session is
            // left untouched.
            withContext(Dispatchers.Main) {
                // Clear current session and save new account
                activity.sessionManager.clear()
                activity.sessionManager.saveCredentials(updatedAccount)
                activity.sessionManager.saveAccount(updatedAccount)
                
                // Update API with new token
                activity.api = CaldetoApi(account.url)
                // The API is replaced first because the sync manager and cached API below are
                // built from activity.api.
                activity.api.setAuthToken(token)

                // The page and space caches are scoped to the new account by email and server URL.
                activity.pageCacheManager = com.caldeto.app.data.PageCacheManager(activity)
                activity.pageCacheManager.setCurrentUser(account.email, account.url)

                // Re-initialize space cache manager for the new account
                activity.spaceCacheManager = com.caldeto.app.data.SpaceCacheManager(activity)
                activity.spaceCacheManager.setCurrentUser(account.email, account.url)

                // Re-initialize sync manager for the new account
                activity.syncManager = com.caldeto.app.data.SyncManager.getInstance(
                    activity, activity.api, activity.pageCacheManager, activity.spaceCacheManager
                )
                activity.cachedApi = com.caldeto.app.api.CachedApi(
                    activity.api, activity.pageCacheManager, activity.spaceCacheManager, activity.syncManager, activity.networkObserver
                )

                Toast.makeText(activity, activity.getString(R.string.switched_to, account.email), Toast.LENGTH_SHORT).show()
                
                // Restart activity for the new account
                val intent = Intent(activity, SpacesActivity::class.java)
                // Clearing the task leaves the new SpacesActivity as the only screen, so nothing
                // from the previous account stays on the back stack.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(intent)
                activity.finish()
            }
        } catch (e: Exception) {
            // This also catches failures inside the main-thread block; e.message may be null.
            withContext(Dispatchers.Main) {
                Toast.makeText(activity, activity.getString(R.string.error_switching_account, e.message), Toast.LENGTH_LONG).show()
            }
        }
}
