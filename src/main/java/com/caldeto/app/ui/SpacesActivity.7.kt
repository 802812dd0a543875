package com.caldeto.app.ui

import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.caldeto.app.R
import com.caldeto.app.api.CachedApi
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.api.Page
import com.caldeto.app.api.User
import com.caldeto.app.data.SessionManager
import com.caldeto.app.databinding.ActivitySpacesBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpacesActivity : AppCompatActivity() {

    lateinit var binding: ActivitySpacesBinding
    lateinit var sessionManager: SessionManager
    lateinit var api: CaldetoApi
    private var currentUser: User? = null
    lateinit var cachedApi: CachedApi

    // Tracks which pages have expanded children and their loaded children lists
    val childPagesMap = mutableMapOf<String, List<Page>>()
    val expandedPages = mutableSetOf<String>()

    // --- Avatar management for profile ---

    /**
     * Handles the removal of the user avatar from the main SpacesActivity logic.
     */
    private fun removeAvatarForProfile() {
        // The coroutine is not tied to the activity lifecycle, so it can still finish and touch
        // the UI after the activity is gone.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                api.removeAvatar()

                // Update local current user state
                currentUser = currentUser?.copy(avatarUrl = null)

                withContext(Dispatchers.Main) {
                    updateProfileAfterAvatarRemoval()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showRemoveAvatarError(e)
                }
            }
        }
    }

    // --- Background image management ---

    private fun getCurrentBackgroundFile(): File? {
        val creds = sessionManager.getCredentials() ?: return null
        // The key is URL-safe Base64 of "email_url" with padding stripped, so each account and
        // server pair gets its own background file and the name holds no '/' or '=';
        // setBackgroundImage must build the same name or the saved image is never found.
        val userKey = android.util.Base64.encodeToString(
            "${creds.email}_${creds.url}".toByteArray(),
            android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP
        ).replace("=", "")
        val file = File(filesDir, "bg_$userKey.jpg")
        return if (file.exists()) file else null
    }

    private fun setBackgroundImage(uri: Uri) {
        try {
            val creds = sessionManager.getCredentials() ?: return
            val userKey = android.util.Base64.encodeToString(
                "${creds.email}_${creds.url}".toByteArray(),
                android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP
            ).replace("=", "")
            // Must match the name built in getCurrentBackgroundFile, otherwise loadBackgroundImage
            // and removeBackgroundImage miss this file.
            val file = File(filesDir, "bg_${userKey}.jpg")

            val inputStream = contentResolver.openInputStream(uri)
            val outputStream = file.outputStream()
            // When openInputStream returns null nothing is copied, but the file is already created
            // empty; decodeFile then returns null and the !! below throws into the catch.
            inputStream?.copyTo(outputStream)
            inputStream?.close()
            outputStream.close()

            // Detect dark mode and apply stronger blur
            val isDarkMode = (resources.configuration.uiMode and
                    android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                    android.content.res.Configuration.UI_MODE_NIGHT_YES
            // Dark mode gets a stronger blur, and loadBackgroundImage uses the same 25 and 15
            // radii so a reloaded image matches the one first applied.
            val blurRadius = if (isDarkMode) 25f else 15f

            // decodeFile returns null for a file that is not a readable image; the !! turns that
            // into an exception so the catch shows an error toast instead of applying no image.
            val originalBitmap = android.graphics.BitmapFactory.decodeFile(file.absolutePath)!!
            val blurredBitmap = blurBitmap(originalBitmap, blurRadius)
            binding.ivBackground.setImageBitmap(blurredBitmap)
            binding.ivBackground.visibility = android.view.View.VISIBLE
            binding.btnRemoveBackground.visibility = android.view.View.VISIBLE
            Toast.makeText(this@SpacesActivity, "Imagen de fondo aplicada", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(this@SpacesActivity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun removeBackgroundImage() {
        getCurrentBackgroundFile()?.delete()
        binding.ivBackground.setImageBitmap(null)
        binding.ivBackground.visibility = android.view.View.GONE
        binding.btnRemoveBackground.visibility = android.view.View.GONE
        Toast.makeText(this@SpacesActivity, "Imagen de fondo eliminada", Toast.LENGTH_SHORT).show()
    }

    private fun loadBackgroundImage() {
        val file = getCurrentBackgroundFile() ?: return
        try {
            val isDarkMode = (resources.configuration.uiMode and
                    android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                    android.content.res.Configuration.UI_MODE_NIGHT_YES
            val blurRadius = if (isDarkMode) 25f else 15f
            val originalBitmap = android.graphics.BitmapFactory.decodeFile(file.absolutePath)!!
            val blurredBitmap = blurBitmap(originalBitmap, blurRadius)
            binding.ivBackground.setImageBitmap(blurredBitmap)
            binding.ivBackground.visibility = android.view.View.VISIBLE
            binding.btnRemoveBackground.visibility = android.view.View.VISIBLE
        } catch (_: Exception) {
            // A stored file that cannot be decoded or blurred is deleted, so the next start does
            // not fail on it again.
            file.delete()
        }
    }

    private fun blurBitmap(bitmap: android.graphics.Bitmap, radius: Float): android.graphics.Bitmap {
        // Blurring at half size cuts pixel work to a quarter, and the final upscale adds more
        // softening; for a 1080x1920 image the passes run on 540x960. A 1-pixel side becomes 0 and
        // createScaledBitmap throws, which the callers' catch blocks absorb.
        val scaledW = bitmap.width / 2
        val scaledH = bitmap.height / 2
        val scaled = android.graphics.Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true)
        val result = android.graphics.Bitmap.createBitmap(scaledW, scaledH, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(result)
        val paint = android.graphics.Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
        }
        // Multiple passes of blur for stronger effect
        repeat(10) {
            paint.maskFilter = android.graphics.BlurMaskFilter(radius, android.graphics.BlurMaskFilter.Blur.NORMAL)
            canvas.drawBitmap(scaled, 0f, 0f, paint)
        }
        // Scaled back to the source size so the view shows it at the same dimensions as the picked
        // image.
        return android.graphics.Bitmap.createScaledBitmap(result, bitmap.width, bitmap.height, true)
    }

    // --- Page children toggle ---

    private fun togglePageChildren(page: Page) {
        if (expandedPages.contains(page.id)) {
            // Collapse
            expandedPages.remove(page.id)
            refreshAdapter()
        } else {
            // Expand — load children if not already loaded
            expandedPages.add(page.id)
            // An entry holding an empty list counts as not loaded, so a page whose children came
            // back empty is fetched again on each expand.
            if (childPagesMap.containsKey(page.id) && !childPagesMap[page.id].isNullOrEmpty()) {
                // Already loaded — just refresh to show them
                refreshAdapter()
            } else {
                loadChildPagesRecursive(page) { refreshAdapter() }
            }
        }
    }

    private fun loadChildPagesRecursive(page: Page, onComplete: (() -> Unit)? = null) {
        // A page with no spaceId cannot be queried; it stays marked expanded and onComplete is
        // never called.
        val spaceId = page.spaceId ?: return
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val allPages = cachedApi.getSidebarPages(spaceId, page.id)
                withContext(Dispatchers.Main) {
                    applyChildPages(page, allPages, onComplete)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    handleChildPagesFailure(page, onComplete)
                }
            }
        }
    }

    private fun showPageContextMenu(page: Page) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_context_menu, null)
        val btnDuplicate = dialogView.findViewById<View>(R.id.btnContextDuplicate)
        val btnMove = dialogView.findViewById<View>(R.id.btnContextMove)
        val btnMoveToPage = dialogView.findViewById<View>(R.id.btnContextMoveToPage)
        val btnCopyLink = dialogView.findViewById<View>(R.id.btnContextCopyLink)

        val dialog = BottomSheetDialog(this)
        dialog.setContentView(dialogView)

        btnDuplicate.setOnClickListener {
            // Every action closes the sheet before it runs, so any dialog it opens is not stacked
            // over the menu.
            dialog.dismiss()
            duplicatePage(page)
        }

        btnMove.setOnClickListener {
            dialog.dismiss()
            showMovePageDialog(page)
        }

        btnMoveToPage.setOnClickListener {
            dialog.dismiss()
            showMoveToPageDialog(page)
        }

        btnCopyLink.setOnClickListener {
            dialog.dismiss()
            copyPageLink(page)
        }

        dialog.show()
    }

}
