package com.caldeto.app.ui

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.R
import com.caldeto.app.api.CachedApi
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.api.User
import com.caldeto.app.data.PageCacheManager
import com.caldeto.app.data.SessionManager
import com.caldeto.app.databinding.ActivitySpacesBinding
import com.caldeto.app.utils.ImageLoader
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpacesActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySpacesBinding
    private lateinit var sessionManager: SessionManager
    private lateinit var pageCacheManager: PageCacheManager
    private lateinit var api: CaldetoApi
    private lateinit var cachedApi: CachedApi
    private lateinit var baseUrl: String
    private var currentUser: User? = null
    private val recentAdapter = RecentAdapter()
    private val shareAdapter = ShareAdapter()
    private lateinit var spaceIconPickerLauncher: ActivityResultLauncher<String>
    private var pendingSpaceIconUri: android.net.Uri? = null
    private var createDialogIconView: android.widget.ImageView? = null

    private fun setupTabs() {
        binding.tabLayout.addTab(
            binding.tabLayout.newTab().setText(R.string.spaces_tab).setIcon(R.drawable.ic_spaces)
        )
        binding.tabLayout.addTab(
            binding.tabLayout.newTab().setText(R.string.recent_tab).setIcon(R.drawable.ic_recent)
        )
        binding.tabLayout.addTab(
            binding.tabLayout.newTab().setText(R.string.shares_tab).setIcon(R.drawable.ic_link)
        )
        binding.tabLayout.addTab(
            binding.tabLayout.newTab().setText(R.string.settings_tab).setIcon(R.drawable.ic_settings)
        )

        // Apply per-tab colors: each module has its own color
        val tabColorAttrs = intArrayOf(
            com.google.android.material.R.attr.colorPrimary,   // Spaces
            com.google.android.material.R.attr.colorSecondary,  // Recent
            com.google.android.material.R.attr.colorTertiary,   // Shares
            com.google.android.material.R.attr.colorError       // Settings
        )
        // Tab i takes colour attribute i, so the four tabs added above must match the four entries
        // of tabColorAttrs; adding a tab without a colour would index past the array.
        for (i in 0 until binding.tabLayout.tabCount) {
            val tab = binding.tabLayout.getTabAt(i)
            if (tab != null) {
                // Only the first tab starts highlighted, matching the tab TabLayout selects by
                // default when the first tab is added.
                applyTabColor(tab, tabColorAttrs[i], i == 0)
            }
        }

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Each tab keeps its own module colour, looked up by position, both when selected
                // and when dimmed in onTabUnselected.
                tab?.let { applyTabColor(it, tabColorAttrs[it.position], true) }
                // Every branch sets all eight views explicitly, so each tab's visibility does not
                // depend on which tab was shown before.
                when (tab?.position) {
                    0 -> {
                        binding.rvSpaces.visibility = View.VISIBLE
                        binding.rvRecentPages.visibility = View.GONE
                        binding.rvShares.visibility = View.GONE
                        binding.cardProfile.visibility = View.GONE
                        binding.cardServerInfo.visibility = View.GONE
                        binding.btnLogout.visibility = View.GONE
                        binding.fabCreateSpace.visibility = View.VISIBLE
                        binding.fabSearch.visibility = View.GONE
                    }
                    1 -> {
                        binding.rvSpaces.visibility = View.GONE
                        binding.rvRecentPages.visibility = View.VISIBLE
                        binding.rvShares.visibility = View.GONE
                        binding.cardProfile.visibility = View.GONE
                        binding.cardServerInfo.visibility = View.GONE
                        binding.btnLogout.visibility = View.GONE
                        binding.fabCreateSpace.visibility = View.GONE
                        binding.fabSearch.visibility = View.GONE
                        // Recent pages, shares and rate-limit status are reloaded every time their
                        // tab is selected, not only the first time.
                        loadRecentPages()
                    }
                    2 -> {
                        binding.rvSpaces.visibility = View.GONE
                        binding.rvRecentPages.visibility = View.GONE
                        binding.rvShares.visibility = View.VISIBLE
                        binding.cardProfile.visibility = View.GONE
                        binding.cardServerInfo.visibility = View.GONE
                        binding.btnLogout.visibility = View.GONE
                        binding.fabCreateSpace.visibility = View.GONE
                        binding.fabSearch.visibility = View.VISIBLE
                        loadShares()
                    }
                    3 -> {
                        binding.rvSpaces.visibility = View.GONE
                        binding.rvRecentPages.visibility = View.GONE
                        binding.rvShares.visibility = View.GONE
                        binding.cardProfile.visibility = View.VISIBLE
                        binding.cardServerInfo.visibility = View.VISIBLE
                        binding.btnLogout.visibility = View.VISIBLE
                        binding.fabCreateSpace.visibility = View.GONE
                        binding.fabSearch.visibility = View.GONE
                        loadRateLimitStatus()
                    }
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let { applyTabColor(it, tabColorAttrs[it.position], false) }
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        binding.rvRecentPages.layoutManager = LinearLayoutManager(this)
        binding.rvRecentPages.adapter = recentAdapter
        binding.rvShares.layoutManager = LinearLayoutManager(this)
        binding.rvShares.adapter = shareAdapter
    }

    private fun applyTabColor(tab: TabLayout.Tab, colorAttrResId: Int, selected: Boolean) {
        val typedValue = android.util.TypedValue()
        theme.resolveAttribute(colorAttrResId, typedValue, true)
        val color = typedValue.data

        // Alpha 25 of 255 (about 10%) gives a faint pill behind the selected tab; alpha 80 (about
        // 31%) dims the icon and label of an unselected tab while keeping the module hue.
        val bgColor = android.graphics.Color.argb(25, android.graphics.Color.red(color), android.graphics.Color.green(color), android.graphics.Color.blue(color))
        val inactiveIconColor = android.graphics.Color.argb(80, android.graphics.Color.red(color), android.graphics.Color.green(color), android.graphics.Color.blue(color))

        if (selected) {
            // Selected: module color + bg pill
            tab.icon?.setTint(color)
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // 24 dp corner radius converted to pixels; at density 3.0 this is 72 px.
                cornerRadius = 24f * resources.displayMetrics.density
                setColor(bgColor)
            }
            tab.view.background = bg

            // The label is looked up by the Material library's internal text id; if the view is
            // not found, the text colour is left unchanged.
            val tv = tab.view.findViewById<TextView>(com.google.android.material.R.id.text)
            tv?.setTextColor(color)
        } else {
            // Unselected: dimmed version of module color
            tab.icon?.setTint(inactiveIconColor)
            tab.view.background = null

            val tv = tab.view.findViewById<TextView>(com.google.android.material.R.id.text)
            tv?.setTextColor(inactiveIconColor)
        }
    }

    private fun loadUserProfile() {
        binding.btnSaveProfile.isEnabled = false
        // The save button stays disabled from here until the profile loads; the handlers on the
        // main thread decide when to enable it again.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val user = cachedApi.getCurrentUser()
                currentUser = user
                withContext(Dispatchers.Main) { showUserProfile(user) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { showProfileError(e) }
            }
        }
    }

    private fun loadAvatarPreview(avatarUrl: String?) {
        // Both null and blank avatar values fall back to the default icon without a network
        // request.
        if (avatarUrl.isNullOrBlank()) {
            binding.ivAvatar.setImageResource(R.drawable.ic_page)
            return
        }
        val imageUrl = "${baseUrl.trimEnd('/')}/api/attachments/img/avatar/$avatarUrl"
        ImageLoader.loadSync(imageUrl, binding.ivAvatar, R.drawable.ic_page)
    }

    private fun showSearchDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_search, null)
        val etSearch = dialogView.findViewById<android.widget.EditText>(R.id.etSearch)
        val rvResults = dialogView.findViewById<RecyclerView>(R.id.rvSearchResults)
        val tvEmpty = dialogView.findViewById<TextView>(R.id.tvSearchEmpty)

        rvResults.layoutManager = LinearLayoutManager(this)
        // Ref.ObjectRef holds the current search job so the TextWatcher can replace it on each
        // keystroke; element is null until the first search starts.
        val searchJob = Ref.ObjectRef<kotlinx.coroutines.Job>()
        val searchResultsList = mutableListOf<Any>()
        val adapter = SearchResultAdapter(searchResultsList, this)
        rvResults.adapter = adapter
        // Limit results area height to 60% of screen
        val screenHeight = resources.displayMetrics.heightPixels
        // The results list is fixed at 60% of screen height; on a 2400 px tall screen that is 1440
        // px.
        val maxResultsHeight = (screenHeight * 0.6).toInt()
        rvResults.layoutParams.height = maxResultsHeight

        val dialog = BottomSheetDialog(this)
        dialog.setContentView(dialogView)
        dialog.show()

        etSearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                val query = s?.toString()?.trim().orEmpty()
                // Cancelling the previous job before starting a new one debounces typing: only the
                // last change within 300 ms reaches searchFuzzy, and a cancelled job never
                // overwrites newer results.
                searchJob.element?.cancel()
                // Both a blank query and one of a single character clear the list and cancel any
                // pending search; the empty-state text is hidden only for a blank query, so a
                // one-character query shows the minimum-length hint.
                if (query.isBlank() || query.length < 2) {
                    searchResultsList.clear()
                    adapter.notifyDataSetChanged()
                    tvEmpty.visibility = if (query.isBlank()) android.view.View.GONE else android.view.View.VISIBLE
                    tvEmpty.text = "Escribe al menos 2 caracteres"
                    return
                }
                searchJob.element = CoroutineScope(Dispatchers.IO).launch {
                    // The delay is the debounce window; cancel() during this suspension stops the
                    // job before any network call is made.
                    kotlinx.coroutines.delay(300)
                    try {
                        val results = cachedApi.searchFuzzy(query)
                        // Results are written to the shared list and adapter only on the main
                        // thread, since the adapter reads searchResultsList while drawing.
                        withContext(Dispatchers.Main) {
                            searchResultsList.clear()
                            searchResultsList.addAll(results)
                            adapter.notifyDataSetChanged()
                            // The length check is always true here because shorter queries
                            // returned earlier, so the empty text shows exactly when the search
                            // found nothing.
                            tvEmpty.visibility = if (results.isEmpty() && query.length > 1) android.view.View.VISIBLE else android.view.View.GONE
                            if (results.isEmpty() && query.length > 1) {
                                tvEmpty.text = "Sin resultados para \"$query\""
                            }
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            tvEmpty.visibility = android.view.View.VISIBLE
                            tvEmpty.text = "Error de b\u00fasqueda"
                        }
                    }
                }
            }
        })
    }

    private fun showLogoutDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.logout)
            .setMessage(R.string.logout_confirm)
            .setPositiveButton(R.string.logout) { _, _ ->
                sessionManager.getCredentials()?.let { creds ->
                    sessionManager.removeAccount(creds.email, creds.url)
                }
                // The page cache is cleared before the session so cached pages of this user are
                // not left for the next account to sign in.
                pageCacheManager.clearUserCache()
                sessionManager.clear()
                goToLogin()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showCreateSpaceDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_create_space, null)
        val etName = view.findViewById<android.widget.EditText>(R.id.etSpaceName)
        val etDescription = view.findViewById<android.widget.EditText>(R.id.etSpaceDescription)
        val btnChooseIcon = view.findViewById<MaterialButton>(R.id.btnChooseIcon)
        val ivIcon = view.findViewById<android.widget.ImageView>(R.id.ivSpaceIcon)

        // The pending icon and the icon view are reset on each open so a picture chosen for an
        // earlier dialog is not carried into this one; the picker result is expected to write into
        // createDialogIconView.
        pendingSpaceIconUri = null
        createDialogIconView = ivIcon
        ivIcon.setImageResource(R.drawable.ic_page)

        btnChooseIcon.setOnClickListener {
            spaceIconPickerLauncher.launch("image/*")
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.create_space)
            .setView(view)
            .setPositiveButton(R.string.create_space) { _, _ ->
                val name = etName.text.toString().trim()
                // Returning here still closes the dialog, because the positive button dismisses it
                // before the callback runs; the user has to reopen it and type again.
                if (name.length < 2) {
                    Toast.makeText(this, "El nombre debe tener al menos 2 caracteres", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // The slug keeps only ASCII letters and digits after lowercasing, so a name like
                // "Équipe 1" gives "quipe1" and a name made only of accents or symbols gives an
                // empty slug, which the next check rejects.
                val slug = name.lowercase().replace(Regex("[^a-z0-9]"), "")
                if (slug.length < 2) {
                    Toast.makeText(this, "El nombre debe generar un slug válido (al menos 2 caracteres alfanuméricos)", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                val description = etDescription.text.toString().trim()
                // An empty description is sent as null rather than an empty string.
                createSpace(name, slug, description.ifEmpty { null })
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

}
