package com.caldeto.app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.BuildConfig
import com.caldeto.app.R
import com.caldeto.app.api.CachedApi
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.api.Page
import com.caldeto.app.api.Share
import com.caldeto.app.api.SharePageInfo
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpacesActivity : AppCompatActivity() {

    private lateinit var baseUrl: String
    lateinit var api: CaldetoApi
    lateinit var cachedApi: CachedApi
    private var isAuthenticated = false
    var isCreatingShare = false
    private val biometricExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    private fun createShare(pageId: String) {
        if (isCreatingShare) return
        isCreatingShare = true
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val share = cachedApi.createShare(pageId)
                if (BuildConfig.DEBUG) Log.d("ShareDebug", "createShare response: key=${share.key}, pageId=${share.pageId}")

                val pageInfo = cachedApi.getPageInfo(pageId)
                val pageTitle = pageInfo.title?.takeIf { it.isNotBlank() } ?: "page"
                val pageSlugId = pageInfo.slugId ?: ""

                if (BuildConfig.DEBUG) Log.d("ShareDebug", "pageTitle=$pageTitle, pageSlugId=$pageSlugId")

                val shareUrl = if (pageSlugId.isNotEmpty()) {
                    "${baseUrl.trimEnd(*charArrayOf())}/share/${share.key}$pageTitle-$pageSlugId"
                } else {
                    "${baseUrl.trimEnd(*charArrayOf())}/share/${share.key}$pageTitle"
                }

                if (BuildConfig.DEBUG) Log.d("ShareURL", "Final URL: $shareUrl")

                withContext(Dispatchers.Main) {
                    showShareUrl(this@SpacesActivity, shareUrl)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showShareError(this@SpacesActivity, e)
                }
            }
        }
    }

    private fun deleteShare(shareId: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.delete)
            .setMessage(R.string.delete_confirm)
            .setPositiveButton(R.string.delete) { _, _ ->
                CoroutineScope(Dispatchers.IO).launch {
                    deleteShareRequest(this@SpacesActivity, shareId)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    inner class RecentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvPageTitle)
        private val tvIcon: TextView = itemView.findViewById(R.id.tvPageIcon)
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivPageIcon)
        private val tvDate: TextView = itemView.findViewById(R.id.tvPageDate)

        fun bind(page: Page) {
            tvTitle.text = page.title.takeIf { !it.isNullOrBlank() } ?: "Untitled"
            tvDate.text = formatPageDate(page.updatedAt)
            
            if (page.icon.isNullOrBlank()) {
                tvIcon.visibility = View.GONE
                ivIcon.visibility = View.VISIBLE
            } else {
                tvIcon.visibility = View.VISIBLE
                tvIcon.text = page.icon
                ivIcon.visibility = View.GONE
            }
            
            itemView.setOnClickListener { openPageEditor(page) }
        }
    }

    inner class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvSharePageTitle)
        private val tvIcon: TextView = itemView.findViewById(R.id.tvShareIcon)
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivShareIcon)
        private val tvUrl: TextView = itemView.findViewById(R.id.tvShareUrl)
        private val btnCopy: ImageButton = itemView.findViewById(R.id.btnCopyShareLink)
        private val btnDelete: ImageButton = itemView.findViewById(R.id.btnDeleteShare)

        fun bind(share: Share) {
            val pageInfo: SharePageInfo? = share.page
            val pageTitle = pageInfo?.title?.takeIf { !it.isNullOrBlank() } ?: "Sin título"
            val pageIcon = pageInfo?.icon
            val pageSlugId = pageInfo?.slugId ?: ""
            tvTitle.text = pageTitle
            
            if (pageIcon.isNullOrBlank()) {
                tvIcon.visibility = View.GONE
                ivIcon.visibility = View.VISIBLE
            } else {
                tvIcon.visibility = View.VISIBLE
                tvIcon.text = pageIcon
                ivIcon.visibility = View.GONE
            }
            val shareUrl = if (pageSlugId.isNotEmpty()) {
                "${baseUrl.trimEnd(*charArrayOf())}/share/${share.key}$pageTitle-$pageSlugId"
            } else {
                "${baseUrl.trimEnd(*charArrayOf())}/share/${share.key}$pageTitle"
            }
            tvUrl.text = shareUrl

            btnDelete.setOnClickListener { deleteShare(share.id) }
            btnCopy.setOnClickListener {
                val clipboard = getSystemService(ClipboardManager::class.java)
                clipboard.setPrimaryClip(ClipData.newPlainText("share_link", tvUrl.text))
                Toast.makeText(this@SpacesActivity, R.string.link_copied, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun openPageEditor(page: Page) {
        val intent = Intent(this, PageEditorActivity::class.java)
        intent.putExtra("pageId", page.id)
        startActivity(intent)
    }

    private fun authenticateWithBiometric(callback: ((Boolean) -> Unit)? = null) {
        val canAuthenticate = BiometricManager.from(this)
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        when (canAuthenticate) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.biometric_title))
                    .setSubtitle(getString(R.string.biometric_subtitle))
                    .setNegativeButtonText(getString(R.string.cancel))
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                    .build()

                val biometricPrompt = BiometricPrompt(this, biometricExecutor, object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        isAuthenticated = true
                        runOnUiThread { callback?.invoke(true) }
                    }
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        // Dismissing the prompt while the lock is enabled closes the app
                        if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                            if (biometricEnabled) {
                                runOnUiThread { finishAffinity() }
                            }
                        }
                        runOnUiThread { callback?.invoke(false) }
                    }
                    override fun onAuthenticationFailed() {
                        runOnUiThread { callback?.invoke(false) }
                    }
                })

                biometricPrompt.authenticate(promptInfo)
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE,
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED,
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                runOnUiThread {
                    Toast.makeText(this, R.string.biometric_not_available, Toast.LENGTH_LONG).show()
                    callback?.invoke(false)
                }
            }
        }
    }

}
