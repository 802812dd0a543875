package com.caldeto.app.ui

import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.caldeto.app.api.CachedApi
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.api.Space
import com.caldeto.app.api.User
import com.caldeto.app.databinding.ActivitySpacesBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Background helpers that update a space, its icon, the user profile and the avatar,
// then report back on the main thread.
class SpacesActivity : AppCompatActivity() {

    private lateinit var cachedApi: CachedApi

    private lateinit var binding: ActivitySpacesBinding
    private var currentUser: User? = null
    private lateinit var api: CaldetoApi

    private fun updateSpace(space: Space, newName: String, newDesc: String) {
        // Shown before the launch; hiding it is left to the success and failure handlers.
        binding.progressBar.visibility = View.VISIBLE
        // A fresh scope not tied to the activity, so the request keeps running after the activity
        // is destroyed and the Main callback may then touch a dead view.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val updated = cachedApi.updateSpace(space.id, newName, newDesc)
                // The original space is passed with the result so the handler can match the old
                // entry.
                withContext(Dispatchers.Main) { onSpaceUpdated(updated, space) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onSpaceUpdateFailed(e) }
            }
        }
    }

    private fun uploadIconForSpace(space: Space, imageUri: Uri) {
        binding.progressBar.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val fileName = cachedApi.uploadSpaceIcon(space.id, imageUri, this@SpacesActivity)
                withContext(Dispatchers.Main) { onSpaceIconUploaded(fileName, space) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onSpaceIconUploadFailed(e) }
            }
        }
    }

    private fun removeSpaceIcon(space: Space) {
        binding.progressBar.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            try {
                cachedApi.removeSpaceIcon(space.id)
                withContext(Dispatchers.Main) { onSpaceIconRemoved(space) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onSpaceIconRemoveFailed(e) }
            }
        }
    }

    private fun saveUserProfile() {
        // Trimmed so surrounding whitespace never reaches the server.
        val name = binding.etUserName.text.toString().trim()
        // Disabled here to block a second save while the request runs; re-enabling is left to the
        // result handlers.
        binding.btnSaveProfile.isEnabled = false

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val user = cachedApi.updateUser(name)
                // Assigned from the IO thread before switching to Main, so onProfileSaved already
                // sees the new user.
                currentUser = user // remember latest user
                withContext(Dispatchers.Main) {
                    onProfileSaved()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onProfileSaveFailed(e)
                }
            }
        }
    }

    private fun uploadAvatarForProfile(imageUri: Uri) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Goes through api, not cachedApi, so the avatar upload skips the cache layer the
                // other helpers use.
                val fileName = api.uploadAvatar(imageUri, this@SpacesActivity)
                // Only the avatar URL changes; if no user is loaded yet, currentUser stays null
                // and nothing is stored locally.
                currentUser = currentUser?.copy(avatarUrl = fileName)
                withContext(Dispatchers.Main) {
                    onAvatarUploaded(fileName)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onAvatarUploadFailed(e)
                }
            }
        }
    }

}
