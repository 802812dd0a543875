package com.caldeto.app.ui

import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.caldeto.app.R
import com.caldeto.app.api.CachedApi
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.api.OfflineNotAvailableException
import com.caldeto.app.api.Space
import com.caldeto.app.databinding.ActivitySpacesBinding
import com.caldeto.app.utils.ImageLoader
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpacesActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySpacesBinding
    private lateinit var cachedApi: CachedApi
    private lateinit var api: CaldetoApi
    private lateinit var recentAdapter: RecentAdapter
    private lateinit var baseUrl: String
    private lateinit var imagePickerLauncher: ActivityResultLauncher<String>
    private var iconEditSpace: Space? = null

    // Per-space load jobs so we can cancel them independently
    private var spaceLoadJobs: MutableMap<String, Job> = mutableMapOf()

    /**
     * With showCache, cached recent pages are shown at once and the progress bar stays hidden;
     * without them the progress bar shows until the network result arrives.
     */
    fun loadRecentPages(showCache: Boolean) {
        val cachedPages = if (showCache) loadRecentCache() else null
        if (cachedPages != null) {
            recentAdapter.submitList(cachedPages)
            binding.emptyRecent.visibility = View.GONE
        } else {
            binding.progressRecent.visibility = View.VISIBLE
        }
        binding.emptyRecent.visibility = View.GONE

        // The network call runs on the IO dispatcher and every view update is moved back to Main,
        // since views may only be touched on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val pages = cachedApi.getRecentPages()
                withContext(Dispatchers.Main) { showRecentPages(pages) }
            } catch (e: OfflineNotAvailableException) {
                // The offline path gets the cached list, which is null when showCache was false or
                // no cache exists.
                withContext(Dispatchers.Main) { showOfflineRecentPages(cachedPages) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { showRecentPagesError(cachedPages, e) }
            }
        }
    }

    /**
     * Starts a fresh load of one space's sidebar pages, replacing only an earlier load for the
     * same space id, so several spaces can load at once.
     */
    fun loadPages(space: Space) {
        // Cancel any previous load for this same space only; others keep running
        spaceLoadJobs[space.id]?.cancel()

        val job = CoroutineScope(Dispatchers.IO).launch {
            try {
                val pages = cachedApi.getSidebarPages(space.id)
                withContext(Dispatchers.Main) { showSpacePages(space, pages) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { showSpacePagesError(space, e) }
            }
        }
        // Stored after launch so the next call for this space id can cancel it; the entry is left
        // in the map after the job ends.
        spaceLoadJobs[space.id] = job
    }

    private fun showSpaceEditDialog(space: Space) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_edit_space, null)
        val etName = dialogView.findViewById<TextInputEditText>(R.id.etSpaceName)
        val etDesc = dialogView.findViewById<TextInputEditText>(R.id.etSpaceDescription)
        val ivPreview = dialogView.findViewById<ImageView>(R.id.ivIconPreview)
        val btnChange = dialogView.findViewById<MaterialButton>(R.id.btnChangeIcon)
        val btnRemove = dialogView.findViewById<MaterialButton>(R.id.btnRemoveIcon)
        val btnDelete = dialogView.findViewById<MaterialButton>(R.id.btnDeleteSpace)

        etName.setText(space.name)
        etDesc.setText(space.description ?: "")
        loadIconPreview(space, ivPreview)
        btnRemove.visibility = if (!space.logo.isNullOrBlank()) View.VISIBLE else View.GONE

        btnChange.setOnClickListener {
            // Remembers which space the picked image belongs to, because the picker result comes
            // back later through a launcher that has no space argument.
            iconEditSpace = space
            imagePickerLauncher.launch("image/*")
        }
        btnRemove.setOnClickListener { removeSpaceIcon(space) }

        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle("Editar espacio")
            .setView(dialogView)
            .setPositiveButton("Guardar") { d, _ ->
                val newName = etName.text?.toString()?.trim()
                val newDesc = etDesc.text?.toString()?.trim()
                // Returning without dismiss keeps the dialog open, so the user can correct an
                // empty or all-whitespace name.
                if (newName.isNullOrBlank()) {
                    Toast.makeText(this, "El nombre no puede estar vacío", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                d.dismiss()
                // An empty or blank description is sent as null instead of an empty string.
                updateSpace(space, newName, newDesc.takeIf { it?.isNotBlank() == true })
            }
            .setNegativeButton("Cancelar", null)
            .show()

        // Wired after show() because it needs the built dialog, which it closes before the delete
        // confirmation opens.
        btnDelete.setOnClickListener {
            dialog.dismiss()
            showDeleteSpaceDialog(space)
        }
    }

    private fun showDeleteSpaceDialog(space: Space) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.delete_space)
            .setMessage(R.string.delete_space_confirm)
            .setPositiveButton(R.string.delete) { _, _ ->
                deleteSpace(space)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun deleteSpace(space: Space) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                cachedApi.deleteSpace(space.id)
                withContext(Dispatchers.Main) { onSpaceDeleted() }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onDeleteSpaceError(e) }
            }
        }
    }

    /**
     * A null or blank logo shows the default page drawable and makes no request.
     */
    private fun loadIconPreview(space: Space, imageView: ImageView) {
        if (space.logo.isNullOrBlank()) {
            imageView.setImageResource(R.drawable.ic_page)
            imageView.setBackgroundResource(R.drawable.ic_page)
            return
        }
        val url = buildString {
            append(baseUrl.trimEnd('/'))
            append("/api/attachments/img/space-icon/${space.logo}")
        }
        ImageLoader.loadSync(url, imageView, R.drawable.ic_page)
    }

}
