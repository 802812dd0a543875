package com.caldeto.app.ui

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.caldeto.app.BuildConfig
import com.caldeto.app.R
import com.caldeto.app.api.CachedApi
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.api.Page
import com.caldeto.app.api.Space
import com.caldeto.app.data.SyncManager
import com.caldeto.app.utils.NetworkConnectivityObserver
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpacesActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "SpacesActivity"
    }

    private lateinit var cachedApi: CachedApi
    private var pendingSpaceIconUri: Uri? = null

    private val spaces = mutableListOf<Space>()
    private var api: CaldetoApi? = null
    private lateinit var syncManager: SyncManager
    private lateinit var networkObserver: NetworkConnectivityObserver
    private var swipeDetected = false

    private fun createSpace(name: String, slug: String, description: String) {
        // This scope is not tied to the activity lifecycle, so the request keeps running after the
        // activity is destroyed.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val space = cachedApi.createSpace(name, slug, description)

                // The URI is read once so the upload uses the value present when the space was
                // created, even if it changes later.
                val iconUri = pendingSpaceIconUri
                // The icon upload is skipped while offline; the space itself is still created.
                if (iconUri != null && !cachedApi.isOffline()) {
                    try {
                        cachedApi.uploadSpaceIcon(space.id, iconUri, this@SpacesActivity)
                    } catch (e: Exception) {
                        if (BuildConfig.DEBUG) {
                            Log.e(TAG, "Icon upload failed: ${e.message}")
                        }
                    }
                }

                // Callbacks that touch the UI are switched back to the main thread.
                withContext(Dispatchers.Main) {
                    onSpaceCreated()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onSpaceCreateError(e)
                }
            }
        }
    }

    private fun showCreatePageDialog(space: Space) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_create_page, null)
        val etTitle = dialogView.findViewById<TextInputEditText>(R.id.etPageTitle)
        val tilTitle = dialogView.findViewById<TextInputLayout>(R.id.tilPageTitle)

        etTitle?.requestFocus()

        MaterialAlertDialogBuilder(this)
            .setTitle("Nueva página en " + space.name)
            .setView(dialogView)
            .setPositiveButton(R.string.create) { _, _ ->
                val title = etTitle?.text?.toString()?.trim() ?: ""
                // The title is trimmed first, so whitespace-only input is rejected and leaves an
                // error on the field.
                if (title.isNotBlank()) {
                    createPage(title, space)
                } else {
                    tilTitle?.error = "El título es requerido"
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .setOnDismissListener { tilTitle?.error = null }
            .show()
    }

    private fun createPage(title: String, space: Space) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                cachedApi.createPage(title, space.id)
                withContext(Dispatchers.Main) {
                    onPageCreated(space)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onPageCreateError(e)
                }
            }
        }
    }

    private fun showDeletePageDialog(page: Page) {
        // A blank or null title is shown as "Untitled" in the confirmation dialog.
        val pageName = if (page?.title.isNullOrBlank()) "Untitled" else page!!.title

        MaterialAlertDialogBuilder(this)
            .setTitle(pageName)
            .setMessage(R.string.delete_confirm)
            .setPositiveButton(R.string.delete) { _, _ ->
                deletePage(page)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun deletePage(page: Page) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The space id is passed along with the page id, so the page must carry the space
                // it belongs to.
                cachedApi.deletePage(page.id, page.spaceId)
                withContext(Dispatchers.Main) {
                    onPageDeleted(page)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onPageDeleteError(e)
                }
            }
        }
    }

    // A recognised swipe consumes the touch event before it reaches the views.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // The flag is reset before every event so that only a swipe recognised during this
            // event can consume it.
            swipeDetected = false
            getSwipeDetector().onTouchEvent(ev)
            // Returning true here stops the event from reaching child views, so a swipe never also
            // triggers a tap or scroll underneath.
            if (swipeDetected) {
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    internal lateinit var adapter: SpacesAdapter
    internal val pagesMap = mutableMapOf<String, List<Page>>()
    internal val expandedSpaces = mutableSetOf<String>()
    internal val childPagesMap = mutableMapOf<String, List<Page>>()
    internal val expandedPages = mutableSetOf<String>()

    internal fun goToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // Clearing the task removes this activity and everything beneath it, so Back cannot return
        // to the signed-in screens.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    /**
     * The adapter receives the live collections, so they must be updated before this is called.
     */
    internal fun refreshAdapter() {
        adapter.submitList(
            spaces,
            pagesMap,
            expandedSpaces,
            childPagesMap,
            expandedPages
        )
    }

    private fun observeNetworkStatus() {
        // Collection runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            networkObserver.observeNetworkStatus().collect(networkStatusCollector(this@SpacesActivity))
        }
    }

    private fun observePendingOperations() {
        lifecycleScope.launch {
            syncManager.observePendingCount().collect(pendingOperationsCollector(this@SpacesActivity))
        }
    }

}
