package com.caldeto.app.ui

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.BuildConfig
import com.caldeto.app.R
import com.caldeto.app.api.CachedApi
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.api.OfflineNotAvailableException
import com.caldeto.app.api.Space
import com.caldeto.app.data.SessionManager
import com.caldeto.app.databinding.ActivitySpacesBinding
import com.caldeto.app.utils.ImageLoader
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpacesActivity : AppCompatActivity() {

    private lateinit var api: CaldetoApi
    private lateinit var cachedApi: CachedApi
    private lateinit var sessionManager: SessionManager
    private lateinit var binding: ActivitySpacesBinding
    private val spaces = mutableListOf<Space>()

    private fun loadSavedAccounts() {
        val accounts = sessionManager.getSavedAccounts()
        val current = sessionManager.getCredentials()

        val userCard = binding.userCard.root
        val tvUserCount = userCard.findViewById<TextView>(R.id.tvUserCount)
        val accountList = userCard.findViewById<android.widget.LinearLayout>(R.id.accountList)

        // With no saved accounts the whole card is hidden rather than shown with a count of zero.
        if (accounts.isEmpty()) {
            userCard.visibility = android.view.View.GONE
            return
        }

        userCard.visibility = android.view.View.VISIBLE
        tvUserCount.text = "(${accounts.size})"

        // Rows are rebuilt from scratch on each call, so calling this again after a removal does
        // not duplicate entries.
        accountList.removeAllViews()
        accounts.forEach { account ->
            val itemView = LayoutInflater.from(this).inflate(R.layout.item_saved_account, accountList, false)
            val ivAvatar = itemView.findViewById<com.google.android.material.imageview.ShapeableImageView>(R.id.ivAccountAvatar)
            val tvEmail = itemView.findViewById<TextView>(R.id.tvAccountEmail)
            val tvUrl = itemView.findViewById<TextView>(R.id.tvAccountUrl)
            val btnSwitch = itemView.findViewById<MaterialButton>(R.id.btnSwitchAccount)
            val btnRemove = itemView.findViewById<android.widget.ImageButton>(R.id.btnRemoveAccount)

            tvEmail.text = account.email
            tvUrl.text = account.url

            // Avatar path is relative to the account's own server
            if (!account.avatarUrl.isNullOrBlank()) {
                val baseUrl = account.url.trimEnd('/')
                val fullAvatarUrl = "$baseUrl/api/attachments/img/avatar/${account.avatarUrl}"
                ImageLoader.loadSync(fullAvatarUrl, ivAvatar)
            } else {
                ivAvatar.setImageResource(R.drawable.ic_page)
            }

            // An account is the current one only when both email and server URL match; the same
            // email on two servers counts as two accounts, so both fields are compared.
            val isCurrent = current?.email == account.email && current?.url == account.url

            // The current account's switch button is disabled so the active session is never
            // switched onto itself.
            btnSwitch.isEnabled = !isCurrent
            btnSwitch.text = getString(if (isCurrent) R.string.current_account else R.string.switch_account)

            btnSwitch.setOnClickListener {
                switchToAccount(account)
            }

            btnRemove.setOnClickListener {
                removeSavedAccount(account.email, account.url)
            }

            accountList.addView(itemView)
        }
    }

    private fun switchToAccount(account: com.caldeto.app.data.Credentials) {
        // The switch runs on the IO dispatcher so network or storage work stays off the main
        // thread.
        CoroutineScope(Dispatchers.IO).launch {
            performAccountSwitch(account)
        }
    }

    private fun removeSavedAccount(email: String, url: String) {
        sessionManager.removeAccount(email, url)
        // The list is re-rendered right after removal so the removed row disappears and the count
        // updates.
        loadSavedAccounts()
        Toast.makeText(this, getString(R.string.account_removed), Toast.LENGTH_SHORT).show()
    }

    private fun showAddAccountDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_add_account, null)
        val etUrl = dialogView.findViewById<EditText>(R.id.etServerUrl)
        val etEmail = dialogView.findViewById<EditText>(R.id.etAccountEmail)
        val etPassword = dialogView.findViewById<EditText>(R.id.etAccountPassword)

        // Pre-fill with current URL
        val currentCreds = sessionManager.getCredentials()
        etUrl.setText(currentCreds?.url ?: "")

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.add_account_title)
            .setView(dialogView)
            .setPositiveButton("Guardar") { _, _ ->
                val url = etUrl.text.toString().trim()
                val email = etEmail.text.toString().trim()
                val password = etPassword.text.toString().trim()

                // All three fields must be non-empty after trimming; whitespace-only input is
                // treated as empty.
                if (url.isNotEmpty() && email.isNotEmpty() && password.isNotEmpty()) {
                    // Check if already exists
                    if (sessionManager.hasAccount(email, url)) {
                        Toast.makeText(this, R.string.account_already_exists, Toast.LENGTH_SHORT).show()
                        return@setPositiveButton
                    }

                    CoroutineScope(Dispatchers.IO).launch {
                        addAccount(url, email, password)
                    }
                } else {
                    Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun formatDeletedDate(dateStr: String): String {
        return try {
            // The input pattern expects UTC timestamps with milliseconds and a literal Z, e.g.
            // "2024-01-05T10:30:00.000Z"; anything else falls back to the raw string.
            val inputFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
            // The trailing Z is matched as a literal, so the zone must be set explicitly or the
            // time would be read as device-local.
            inputFormat.timeZone = java.util.TimeZone.getTimeZone("UTC")
            val date = inputFormat.parse(dateStr)
            val outputFormat = java.text.SimpleDateFormat("dd MMM yyyy, HH:mm", java.util.Locale.getDefault())
            // A null parse result returns the original string instead of throwing.
            outputFormat.format(date ?: return dateStr)
        } catch (e: Exception) {
            dateStr
        }
    }

    private fun formatPageDate(dateStr: String): String {
        // Blank input yields an empty string rather than the raw value that other parse failures
        // return.
        if (dateStr.isNullOrBlank()) return ""
        return try {
            val inputFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
            inputFormat.timeZone = java.util.TimeZone.getTimeZone("UTC")
            val date = inputFormat.parse(dateStr)
            val outputFormat = java.text.SimpleDateFormat("dd MMM yyyy, HH:mm", java.util.Locale.getDefault())
            outputFormat.format(date ?: return dateStr)
        } catch (e: Exception) {
            dateStr
        }
    }

    private fun loadDeletedPages(rvDeleted: RecyclerView, tvEmpty: TextView, progressBar: com.google.android.material.progressindicator.CircularProgressIndicator, dialog: com.google.android.material.bottomsheet.BottomSheetDialog) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Get all spaces and collect deleted pages from each
                val allDeletedPages = mutableListOf<com.caldeto.app.api.DeletedPage>()
                // Spaces are listed once and each space is queried in turn for its deleted pages.
                val spacesList = cachedApi.getSpaces()
                spacesList.forEach { space ->
                    try {
                        val deleted = cachedApi.getDeletedPages(space.id)
                        allDeletedPages.addAll(deleted)
                    } catch (e: Exception) {
                        if (BuildConfig.DEBUG) {
                            android.util.Log.e("SpacesActivity", "Error getting deleted pages for space ${space.id}: ${e.message}")
                        }
                    }
                }

                // Views are only touched back on the main thread after the IO work completes.
                withContext(Dispatchers.Main) {
                    showDeletedPages(progressBar, allDeletedPages, tvEmpty, rvDeleted, this@SpacesActivity, dialog)
                }
            } catch (e: OfflineNotAvailableException) {
                withContext(Dispatchers.Main) {
                    showOfflineState(progressBar, tvEmpty)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showLoadError(progressBar, tvEmpty, e)
                }
            }
        }
    }

    private fun confirmRestorePage(page: com.caldeto.app.api.DeletedPage, dialog: com.google.android.material.bottomsheet.BottomSheetDialog) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Restaurar página")
            .setMessage("¿Quieres restaurar \"${page.title}\"?")
            .setPositiveButton("Restaurar") { _, _ ->
                restorePage(page, dialog)
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

}
