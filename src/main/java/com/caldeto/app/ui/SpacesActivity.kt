/*
 * Drives the main signed-in screen. It rebuilds the API and cache stack from stored credentials,
 * then shows four tabs: a tree of spaces and pages, recent pages, share links and settings. Nearly
 * every action follows one path: a dialog or button gathers input, a Dispatchers.IO coroutine
 * calls cachedApi (or api directly for avatars), and the result or exception goes back on the main
 * thread to a helper named after the outcome. The tree is drawn from five shared collections that
 * handlers change and refreshAdapter passes to the adapter together. onCreate must keep its setup
 * order, and onStart and onStop pair up so a stored biometric lock asks again on each return to
 * the foreground.
 */
package com.caldeto.app.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.GestureDetector
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.caldeto.app.api.CachedApi
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.api.Page
import com.caldeto.app.api.Space
import com.caldeto.app.api.User
import com.caldeto.app.data.PageCacheManager
import com.caldeto.app.data.SessionManager
import com.caldeto.app.data.SpaceCacheManager
import com.caldeto.app.data.SyncManager
import com.caldeto.app.databinding.ActivitySpacesBinding
import com.caldeto.app.utils.ImageLoader
import com.caldeto.app.utils.NetworkConnectivityObserver
import com.google.gson.Gson
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.Executors
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.MotionEvent
import com.caldeto.app.BuildConfig
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonParser
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import android.widget.ImageView
import com.caldeto.app.api.OfflineNotAvailableException
import java.io.File
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.content.ClipData
import android.content.ClipboardManager
import android.view.ViewGroup
import com.caldeto.app.data.CachedPageMeta
import com.google.android.material.progressindicator.CircularProgressIndicator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.view.LayoutInflater
import com.caldeto.app.api.DeletedPage
import com.caldeto.app.api.SearchResult
import android.widget.ImageButton
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import com.caldeto.app.api.Share
import com.caldeto.app.api.SharePageInfo
import java.util.concurrent.ExecutorService

/**
 * Internal members are visible to every class in this module. That includes the listeners,
 * watchers and result objects this activity builds with itself as an argument.
 */
class SpacesActivity : AppCompatActivity() {

    /**
     * SharedPreferences need an attached Context, which an activity does not have while its fields
     * initialise, so the lookup waits for first use. It holds the keys biometric_enabled,
     * forced_offline and recent_cache.
     */
    private val prefs by lazy { getSharedPreferences("caldeto_prefs", MODE_PRIVATE) }

    /**
     * No copy is kept in memory: each read goes to prefs. A write through apply() is visible to
     * the next read at once, while the disk write finishes in the background.
     */
    internal var biometricEnabled: Boolean
        get() = prefs.getBoolean("biometric_enabled", false)
        set(value) = prefs.edit().putBoolean("biometric_enabled", value).apply()

    /**
     * BiometricPrompt delivers its callbacks on this single thread, not the main thread, which is
     * why the callbacks below wrap UI work in runOnUiThread. onDestroy shuts it down.
     */
    private val biometricExecutor = Executors.newSingleThreadExecutor()
    /**
     * Set only by a successful biometric prompt and cleared in onStop. onStart asks again while
     * the lock is on and this is false.
     */
    private var isAuthenticated = false
    /**
     * While true, confirmCreateShare and createShare return at once, so no second share request
     * starts. createShare sets it before its coroutine launches.
     */
    internal var isCreatingShare = false
    /**
     * updateNetworkUI shows the offline banner when this or cachedApi.forcedOffline is true, so on
     * screen the two flags act as one offline state.
     */
    internal var isOfflineMode = false
    /**
     * dispatchTouchEvent clears this before feeding each event to swipeDetector. If it reads true
     * afterwards, the event is consumed and no view receives it.
     */
    internal var swipeDetected = false

    /**
     * These are assigned in onCreate only after stored credentials are found. On the early return
     * to login they stay unassigned, so nothing that can still run then may read them.
     */
    internal lateinit var binding: ActivitySpacesBinding
    internal lateinit var api: CaldetoApi
    internal lateinit var cachedApi: CachedApi
    internal lateinit var sessionManager: SessionManager
    internal lateinit var pageCacheManager: PageCacheManager
    internal lateinit var networkObserver: NetworkConnectivityObserver
    internal lateinit var spaceCacheManager: SpaceCacheManager
    internal lateinit var syncManager: SyncManager
    /**
     * baseUrl is the prefix of every page, share, avatar and icon URL built in this activity. Both
     * values are copied from the credentials once, in onCreate.
     */
    private lateinit var baseUrl: String
    private lateinit var authToken: String

    /**
     * The ordered list of spaces in the tree. refreshAdapter passes it to the adapter by
     * reference, so a change shows only after a refresh on the main thread.
     */
    internal val spaces = mutableListOf<Space>()
    internal lateinit var adapter: SpacesAdapter

    // Cache de páginas por spaceId para mostrar jerarquía
    internal val pagesMap = mutableMapOf<String, List<Page>>()
    /**
     * An id here means that space's pages are drawn under it. A key in pagesMap, even with an
     * empty list, means the pages were already requested, so onSpaceToggle expands without a new
     * load.
     */
    internal val expandedSpaces = mutableSetOf<String>()
    /**
     * Only loadPages writes here, replacing a space's entry with its newest job. Entries stay
     * after their job ends.
     */
    private var spaceLoadJobs = mutableMapOf<String, Job>() // spaceId → Job actual
    
    // Cache de páginas hijas para jerarquía anidada
    internal val childPagesMap = mutableMapOf<String, List<Page>>() // parentId → children
    /**
     * togglePageChildren treats a missing or empty childPagesMap entry as not loaded, so expanding
     * a page with no children asks the server again each time. Ids in this set are drawn open.
     */
    internal val expandedPages = mutableSetOf<String>() // pageIds expandidas

    /**
     * Built on the first touch, which comes after onCreate. From then on it is fed every event by
     * dispatchTouchEvent.
     */
    private val swipeDetector: GestureDetector by lazy {
        GestureDetector(this, SpacesSwipeGestureListener(this))
    }

    /**
     * Used only to write and read the recent-pages cache in prefs.
     */
    private val gson = Gson()

    /**
     * Both adapters are built during construction with the activity as an argument. setupTabs
     * attaches them to their lists.
     */
    internal val recentAdapter = RecentAdapter(this)
    internal val shareAdapter = ShareAdapter(this)

    // Icono pendiente para espacio nuevo (durante la creación)
    private var pendingSpaceIconUri: android.net.Uri? = null
    // ImageView del icono en el diálogo de creación (para actualizar preview)
    private var createDialogIconView: android.widget.ImageView? = null

    // Diálogo de sincronización global (para progreso)
    private var syncDialog: AlertDialog? = null

    // Space para editar icono
    private var iconEditSpace: Space? = null
    
    // Solicitar imagen para space o perfil
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let {
            // Field initialisers register each launcher before the activity reaches STARTED, which
            // registerForActivityResult requires. This picker is shared: a non-null iconEditSpace,
            // set by the change-icon button of the edit dialog, sends the image to that space;
            // otherwise it becomes the profile avatar. A null uri means the picker closed without
            // a choice.
            val space = iconEditSpace
            if (space != null) {
                uploadIconForSpace(space, it)
            } else {
                uploadAvatarForProfile(it)
            }
        }
    }

    // Solicitar imagen solo para avatar de perfil (usado por btnChangeAvatar)
    private val avatarPickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> uri?.let { uploadAvatarForProfile(it) } }
    
    /**
     * Written from IO coroutines by loadUserProfile, saveUserProfile and the avatar upload and
     * removal, each before switching to Main. The avatar paths use copy, so a null user stays
     * null.
     */
    private var currentUser: User? = null

    // Solicitar imagen para icono de espacio durante la creación
    private val spaceIconPickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let {
            // The uri is kept for createSpace, which uploads it only after the new space exists.
            // The preview is decoded on the main thread at full size. A stream that cannot be
            // decoded sets a null bitmap, which clears the preview.
            pendingSpaceIconUri = it
            createDialogIconView?.let { iv ->
                // Preview con la imagen seleccionada
                val inputStream = contentResolver.openInputStream(it)
                inputStream?.let { stream ->
                    val bmp = android.graphics.BitmapFactory.decodeStream(stream)
                    stream.close()
                    iv.setImageBitmap(bmp)
                }
            }
        }
    }

    // Solicitar imagen de fondo
    private val backgroundPickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let { setBackgroundImage(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySpacesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide() // Ocultar barra de titulo

        // sessionManager is assigned through also before getCredentials runs, so it is set even
        // when there are no credentials and the method returns to login.
        val creds = SessionManager(this).also { sessionManager = it }.getCredentials()
        if (creds == null) {
            goToLogin()
            return
        }

        // ImageLoader is initialised before any image load. The first loads come later, from the
        // adapters, the profile and the saved-accounts card.
        ImageLoader.init(this, sessionManager)
        baseUrl = creds.url
        authToken = creds.authToken
        // Every request here goes through this client or through cachedApi, which wraps it, so the
        // token is set before anything else uses it.
        api = CaldetoApi(baseUrl).also { it.setAuthToken(authToken) }
        // Both cache managers get the account's email and server URL before CachedApi is built on
        // top of them.
        pageCacheManager = PageCacheManager(this).also { it.setCurrentUser(creds.email, creds.url) }
        networkObserver = NetworkConnectivityObserver(this)
        spaceCacheManager = SpaceCacheManager(this).also { it.setCurrentUser(creds.email, creds.url) }
        syncManager = SyncManager.getInstance(this, api, pageCacheManager, spaceCacheManager)
        // CachedApi needs every dependency above, so it is built last; the stored forced-offline
        // flag is applied at once, before the network observer's first status reaches the UI.
        cachedApi = CachedApi(api, pageCacheManager, spaceCacheManager, syncManager, networkObserver)
            .also { it.forcedOffline = prefs.getBoolean("forced_offline", false) }

        // Observar estado de red
        observeNetworkStatus()
        // Both observers run in lifecycleScope, so their collection stops when the activity is
        // destroyed.
        observePendingOperations()

        // The adapter takes baseUrl, so this must follow the credentials block. It must also exist
        // before loadSpaces delivers results that call refreshAdapter.
        setupRecyclerView()
        setupTabs()

        // Each button only opens a picker, a dialog or a confirmation; the real work starts in
        // their callbacks.
        binding.btnChangeAvatar.setOnClickListener { avatarPickerLauncher.launch("image/*") }
        binding.btnRemoveAvatar.setOnClickListener { removeAvatarForProfile() }
        binding.btnSaveProfile.setOnClickListener { saveUserProfile() }
        binding.btnLogout.setOnClickListener { showLogoutDialog() }
        binding.btnChangeBackground.setOnClickListener { backgroundPickerLauncher.launch("image/*") }
        binding.btnRemoveBackground.setOnClickListener { removeBackgroundImage() }
        binding.fabSearch.setOnClickListener { showSearchDialog() }
        binding.fabAddSpace.setOnClickListener { showCreateSpaceDialog() }
        binding.btnCachedPages.setOnClickListener { showCachedPagesDialog() }
        binding.btnSyncAll.setOnClickListener { startSyncAll() }
        binding.btnCleanCache.setOnClickListener { showCleanCacheDialog() }
        binding.btnDeletedPages.setOnClickListener { showDeletedPagesDialog() }
        binding.btnAddAccount.setOnClickListener { showAddAccountDialog() }
        // Fills the account card of the settings tab from the saved accounts.
        loadSavedAccounts()
        
        // Biometric settings
        binding.switchBiometric.isChecked = biometricEnabled
        // The switch shows the stored value before this listener is attached, so restoring it
        // writes nothing and starts no prompt.
        binding.switchBiometric.setOnCheckedChangeListener { _, isChecked ->
            // A change that already matches the stored flag comes from the code below (the reset
            // to off, or BiometricResultHandler turning the switch on after storing the flag).
            if (isChecked == biometricEnabled) return@setOnCheckedChangeListener
            if (isChecked) {
                // Reset to off before the prompt; the stored flag turns on only after a successful
                // authentication, so a failed or cancelled prompt leaves biometrics disabled.
                binding.switchBiometric.isChecked = false
                authenticateWithBiometric(BiometricResultHandler(this))
            } else {
                // Turning the lock off needs no prompt; the stored flag is cleared at once.
                biometricEnabled = false
            }
        }
        
        // Forced offline mode
        val isForcedOffline = prefs.getBoolean("forced_offline", false)
        // Set before its listener is attached, so restoring the stored value neither writes prefs
        // nor refreshes the banner.
        binding.switchForcedOffline.isChecked = isForcedOffline
        cachedApi.forcedOffline = binding.switchForcedOffline.isChecked
        // Both the stored flag and CachedApi change before updateNetworkUI runs, because it reads
        // cachedApi.forcedOffline to pick the banner.
        binding.switchForcedOffline.setOnCheckedChangeListener { _, isChecked ->
            prefs.edit().putBoolean("forced_offline", isChecked).apply()
            cachedApi.forcedOffline = isChecked
            updateNetworkUI()
        }
        
        // Botones de compartir
        binding.btnNewShare.setOnClickListener { showCreateShareDialog() }
        
        // SwipeRefresh
        binding.swipeSpaces.setOnRefreshListener {
            // Each pull-to-refresh runs its invokable object in lifecycleScope, so the work is
            // cancelled if the activity is destroyed first.
            lifecycleScope.launch { SyncThenLoadSpaces(this@SpacesActivity)() }
        }
        binding.swipeRecent.setOnRefreshListener {
            lifecycleScope.launch { SyncThenLoadRecentPages(this@SpacesActivity)() }
        }
        binding.swipeShares.setOnRefreshListener {
            lifecycleScope.launch { SyncThenLoadShares(this@SpacesActivity)() }
        }

        // The saved background is decoded and blurred on the main thread before the first spaces
        // load starts.
        loadBackgroundImage()
        loadSpaces()
    }

    /**
     * Runs on first launch and on each return to the foreground. Because onStop clears
     * isAuthenticated, every return prompts again while the lock is on.
     */
    override fun onStart() {
        super.onStart()
        // Mostrar prompt de seguridad si está habilitado y no ha sido autenticado en esta sesión
        if (biometricEnabled && !isAuthenticated) {
            // No callback is passed: success only sets isAuthenticated, and cancelling with the
            // lock on closes the app.
            authenticateWithBiometric()
        }
    }

    override fun onStop() {
        super.onStop()
        // Resetear autenticación al salir de la app → obliga biometric en siguiente entrada
        isAuthenticated = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this the prompt can no longer deliver callbacks. onDestroy is the last lifecycle
        // call for this instance.
        biometricExecutor.shutdown()
    }

    /**
     * Tabs are added in a fixed order, and a tab's index picks its colour in tabColorAttrs. A new
     * tab needs a new entry there, or the loop below reads past the array.
     */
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
        for (i in 0 until binding.tabLayout.tabCount) {
            val tab = binding.tabLayout.getTabAt(i)
            if (tab != null) {
                // Only index 0 gets the selected styling, matching the first tab, which TabLayout
                // selects when it is added to an empty layout.
                applyTabColor(tab, tabColorAttrs[i], i == 0)
            }
        }

        // The listener receives the same colour array, so each tab keeps its own colour when it is
        // selected or left.
        binding.tabLayout.addOnTabSelectedListener(TabSwitchListener(tabColorAttrs, this))

        binding.rvRecentPages.layoutManager = LinearLayoutManager(this)
        binding.rvRecentPages.adapter = recentAdapter
        binding.rvShares.layoutManager = LinearLayoutManager(this)
        binding.rvShares.adapter = shareAdapter
    }

    /**
     * Resolves the theme attribute to a colour and derives two tints from its RGB: alpha 25 of 255
     * for the selected pill, and 80 for the unselected icon and label. For a colour of 0xFF3366CC
     * that gives 0x193366CC and 0x503366CC.
     */
    internal fun applyTabColor(tab: TabLayout.Tab, colorAttrResId: Int, selected: Boolean) {
        val typedValue = android.util.TypedValue()
        // With resolveRefs true, a reference to a colour resource is followed, so typedValue.data
        // holds the final colour value.
        theme.resolveAttribute(colorAttrResId, typedValue, true)
        val color = typedValue.data

        val bgColor = android.graphics.Color.argb(25, android.graphics.Color.red(color), android.graphics.Color.green(color), android.graphics.Color.blue(color))
        val inactiveIconColor = android.graphics.Color.argb(80, android.graphics.Color.red(color), android.graphics.Color.green(color), android.graphics.Color.blue(color))

        if (selected) {
            // Selected: module color + bg pill
            tab.icon?.setTint(color)
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // 24 dp in pixels: at a density of 3.0 the corner radius is 72 px.
                cornerRadius = 24f * resources.displayMetrics.density
                setColor(bgColor)
            }
            tab.view.background = bg

            // The label is found by Material's own text id. The safe call skips it when the tab
            // has no such view.
            val tv = tab.view.findViewById<TextView>(com.google.android.material.R.id.text)
            tv?.setTextColor(color)
        } else {
            // Unselected: dimmed version of module color
            tab.icon?.setTint(inactiveIconColor)
            // Clearing the background removes the pill an earlier selection set.
            tab.view.background = null

            val tv = tab.view.findViewById<TextView>(com.google.android.material.R.id.text)
            tv?.setTextColor(inactiveIconColor)
        }
    }

    /**
     * The save button stays disabled while the profile loads. The coroutine runs in a
     * CoroutineScope not tied to the activity, so it finishes even if the activity is gone.
     * currentUser is set before the hop to the UI.
     */
    internal fun loadUserProfile() {
        binding.btnSaveProfile.isEnabled = false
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

    /**
     * A null or blank avatar name shows the default icon. Otherwise the name follows the server's
     * avatar path: base "srv/" and name "a.png" give "srv/api/attachments/img/avatar/a.png",
     * because the base's trailing slash is trimmed so it is not doubled.
     */
    internal fun loadAvatarPreview(avatarUrl: String?) {
        if (avatarUrl.isNullOrBlank()) {
            binding.ivAvatar.setImageResource(R.drawable.ic_page)
            return
        }
        val imageUrl = "${baseUrl.trimEnd('/')}/api/attachments/img/avatar/$avatarUrl"
        ImageLoader.load(imageUrl, binding.ivAvatar, R.drawable.ic_page)
    }

    /**
     * searchJob is a mutable box shared with the text watcher, so the job it holds can be replaced
     * across keystrokes. The results list is shared by reference with the adapter. The results
     * area is fixed at 60% of the screen height: 1440 px on a 2400 px screen.
     */
    private fun showSearchDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_search, null)
        val etSearch = dialogView.findViewById<android.widget.EditText>(R.id.etSearch)
        val rvResults = dialogView.findViewById<RecyclerView>(R.id.rvSearchResults)
        val tvEmpty = dialogView.findViewById<TextView>(R.id.tvSearchEmpty)

        rvResults.layoutManager = LinearLayoutManager(this)
        val searchJob = Ref.ObjectRef<kotlinx.coroutines.Job?>()
        val searchResultsList = mutableListOf<SearchResult>()
        val adapter = SearchResultsAdapter(searchResultsList, this)
        rvResults.adapter = adapter
        // Limit results area height to 60% of screen
        val screenHeight = resources.displayMetrics.heightPixels
        val maxResultsHeight = (screenHeight * 0.6).toInt()
        rvResults.layoutParams.height = maxResultsHeight

        val dialog = BottomSheetDialog(this)
        dialog.setContentView(dialogView)
        dialog.show()

        // No search runs until the text first changes, so the sheet opens with no results.
        etSearch.addTextChangedListener(SearchResultsTextWatcher(searchJob, searchResultsList, adapter, tvEmpty, this))
    }

    /**
     * removeAccount and clearUserCache run before sessionManager.clear(), while the current
     * credentials can still be read. Then goToLogin replaces the task with the login screen.
     */
    private fun showLogoutDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.logout)
            .setMessage(R.string.logout_confirm)
            .setPositiveButton(R.string.logout) { _, _ ->
                sessionManager.getCredentials()?.let { creds ->
                    sessionManager.removeAccount(creds.email, creds.url)
                }
                pageCacheManager.clearUserCache()
                sessionManager.clear()
                goToLogin()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Resets the pending icon and points the picker preview at this dialog's image view before
     * showing it, so an icon from an earlier dialog is never reused.
     */
    private fun showCreateSpaceDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_create_space, null)
        val etName = view.findViewById<android.widget.EditText>(R.id.etSpaceName)
        val etDescription = view.findViewById<android.widget.EditText>(R.id.etSpaceDescription)
        val btnChooseIcon = view.findViewById<MaterialButton>(R.id.btnChooseIcon)
        val ivIcon = view.findViewById<android.widget.ImageView>(R.id.ivSpaceIcon)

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
                // Positive buttons of these dialogs dismiss the dialog on click. A failed check
                // therefore shows a toast and closes the dialog, and the user must open it again.
                if (name.length < 2) {
                    Toast.makeText(this, "El nombre debe tener al menos 2 caracteres", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // After lowercasing, the slug keeps only ASCII letters and digits: "Mi Café 2"
                // becomes "micaf2". A name of two symbols passes the length check above but yields
                // an empty slug and is refused.
                val slug = name.lowercase().replace(Regex("[^a-z0-9]"), "")
                if (slug.length < 2) {
                    Toast.makeText(this, "El nombre debe generar un slug válido (al menos 2 caracteres alfanuméricos)", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                val description = etDescription.text.toString().trim()
                // An empty description is sent as null.
                createSpace(name, slug, description.ifEmpty { null })
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * These helpers read no activity fields; everything they touch comes in as an argument.
     */
    companion object {
        private const val TAG = "SpacesActivity"

        // Function to calculate the hierarchical level of a page
        internal fun calculateMoveToPageLevel(pageId: String, pagesMap: Map<String, Page>): Int {
            // Counts the parent links followed until a page has no parent or its parent id is
            // missing from the map. With A at the root, B under A and C under B, C gives 2. A
            // parent id absent from the map still counts one step before the walk stops.
            var level = 0
            var currentPage = pagesMap[pageId]

            while (currentPage?.parentPageId != null) {
                level++
                currentPage = pagesMap[currentPage.parentPageId]
            }

            return level
        }

        // Function to update the list with filter
        internal fun updateMoveToPageList(
            allPages: Ref.ObjectRef<MutableList<Page>>,
            filteredPages: Ref.ObjectRef<MutableList<Page>>,
            emptyMessage: TextView,
            pagesRecyclerView: RecyclerView,
            activity: SpacesActivity,
            bottomSheet: BottomSheetDialog,
            page: Page,
            query: String
        ) {
            // The id map is built from every page, not only the filtered ones, so the map given to
            // the adapter still covers parents the filter hides.
            val pagesMap = allPages.element.associateBy { it.id }
            // A blank query makes filteredPages the same list object as allPages, not a copy.
            // Otherwise it becomes a new list of pages whose title contains the query, ignoring
            // case, with a null title treated as empty.
            filteredPages.element = if (query.isBlank()) {
                allPages.element
            } else {
                allPages.element.filter {
                    (it.title ?: "").contains(query, ignoreCase = true)
                }.toMutableList()
            }

            if (filteredPages.element.isEmpty()) {
                emptyMessage.visibility = View.VISIBLE
                pagesRecyclerView.visibility = View.GONE
            } else {
                emptyMessage.visibility = View.GONE
                pagesRecyclerView.visibility = View.VISIBLE
            }

            // A new adapter is built on every call instead of notifying the old one.
            pagesRecyclerView.adapter = MoveToPageAdapter(
                filteredPages,
                activity,
                pagesMap,
                bottomSheet,
                page
            )
        }

        /**
         * Returns an empty string if formatting throws.
         */
        internal fun formatCachedPageDate(dateFmt: SimpleDateFormat, millis: Long): String {
            return try {
                val date = Date(millis)
                dateFmt.format(date)
            } catch (e: Exception) { "" }
        }

        // Helper to refresh the list state
        internal fun updateCachedPagesList(
            filteredPages: MutableList<CachedPageMeta>,
            rvResults: RecyclerView,
            tvEmpty: TextView,
            pages: List<CachedPageMeta>
        ) {
            // pages must be a different list from filteredPages: clear() runs first, so passing
            // the same list would leave it empty.
            filteredPages.clear()
            filteredPages.addAll(pages)
            // The safe call keeps a list with no adapter attached harmless.
            rvResults.adapter?.notifyDataSetChanged()
            tvEmpty.visibility = if (filteredPages.isEmpty()) View.VISIBLE else View.GONE
            rvResults.visibility = if (filteredPages.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * pendingSpaceIconUri is read when the coroutine runs, after the space exists. The icon is
     * uploaded only when online, and a failed upload is only logged in debug builds, so the space
     * still counts as created.
     */
    private fun createSpace(name: String, slug: String, description: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val space = cachedApi.createSpace(name, slug, description)

                val iconUri = pendingSpaceIconUri
                if (iconUri != null && !cachedApi.isOffline()) {
                    try {
                        cachedApi.uploadSpaceIcon(space.id, iconUri, this@SpacesActivity)
                    } catch (e: Exception) {
                        if (BuildConfig.DEBUG) {
                            Log.e(TAG, "Icon upload failed: ${e.message}")
                        }
                    }
                }

                withContext(Dispatchers.Main) {
                    CreateSpaceSuccess(this@SpacesActivity)()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    CreateSpaceError(this@SpacesActivity, e)()
                }
            }
        }
    }

    /**
     * A blank title creates no page. The error set on the field is cleared when the dialog closes.
     */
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
                    CreatePageSuccess(this@SpacesActivity, space)()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    CreatePageError(this@SpacesActivity, e)()
                }
            }
        }
    }

    private fun showDeletePageDialog(page: Page) {
        // A null or blank title shows as "Untitled" in the confirmation.
        val pageName = if (page.title.isNullOrBlank()) "Untitled" else page.title

        MaterialAlertDialogBuilder(this)
            .setTitle(pageName)
            .setMessage(R.string.delete_confirm)
            .setPositiveButton(R.string.delete) { _, _ ->
                deletePage(page)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Both the page id and its space id go to the API; the success handler receives the whole
     * page.
     */
    private fun deletePage(page: Page) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                cachedApi.deletePage(page.id, page.spaceId)
                withContext(Dispatchers.Main) {
                    DeletePageSuccess(this@SpacesActivity, page)()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    DeletePageError(this@SpacesActivity, e)()
                }
            }
        }
    }

    // A recognised swipe consumes the touch event before it reaches the views.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // Reset for every event, so a swipe flag never carries over to the next touch.
            swipeDetected = false
            swipeDetector.onTouchEvent(ev)
            if (swipeDetected) {
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * CLEAR_TASK with NEW_TASK removes every activity of the task, so Back cannot return here
     * after logout or a failed credential check.
     */
    internal fun goToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Passes the five live collections, not copies. Call it on the main thread after changing any
     * of them.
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
        lifecycleScope.launch {
            // collect suspends as long as the flow runs, and it ends when lifecycleScope is
            // cancelled on destroy.
            networkObserver.observeNetworkStatus().collect(ObserveNetworkStatusCollector(this@SpacesActivity))
        }
    }

    private fun observePendingOperations() {
        lifecycleScope.launch {
            syncManager.observePendingCount().collect(ObservePendingOperationsCollector(this@SpacesActivity))
        }
    }

    /**
     * Offline, whether detected or forced, shows the red banner and a long toast on every call.
     * Online hides the banner and then asks for the pending count. With 3 queued changes the
     * banner shows 3 pending, the queue is processed and the spaces reload; with 0, nothing more
     * happens.
     */
    internal fun updateNetworkUI() {
        if (isOfflineMode || cachedApi.forcedOffline) {
            binding.tvOfflineBanner.visibility = View.VISIBLE
            binding.tvOfflineBanner.text = "🔴 Modo sin conexión"
            Toast.makeText(this, "Sin conexión - Algunas funciones están limitadas", Toast.LENGTH_LONG).show()
        } else {
            binding.tvOfflineBanner.visibility = View.GONE
            lifecycleScope.launch {
                val pendingCount = syncManager.getPendingCount()
                if (pendingCount > 0) {
                    binding.tvOfflineBanner.visibility = View.VISIBLE
                    binding.tvOfflineBanner.text = "🟡 $pendingCount cambios pendientes de sincronizar"
                    // loadSpaces runs after processQueue returns, so the reload follows the queue.
                    syncManager.processQueue()
                    loadSpaces()
                }
            }
        }
    }

    private fun setupRecyclerView() {
        adapter = SpacesAdapter(
            onSpaceToggle = { space ->
                if (space.id in expandedSpaces) {
                    // Collapsing animates only when the row is on screen, handing animateCollapse
                    // a callback built with the space. Otherwise the id is removed and the tree is
                    // redrawn at once.
                    val pos = adapter.positionOf(space.id)
                    val holder = if (pos >= 0) binding.recyclerView.findViewHolderForAdapterPosition(pos) else null
                    if (holder is SpacesAdapter.SpaceViewHolder) {
                        holder.animateCollapse(CollapseSpace(this, space))
                    } else {
                        expandedSpaces.remove(space.id)
                        refreshAdapter()
                    }
                } else {
                    // The first expand starts loadPages and then writes the placeholder. This
                    // callback runs on the main thread, so the load's result, which comes back
                    // through Dispatchers.Main, cannot arrive before the placeholder and the
                    // refresh. The space therefore shows open with no pages yet.
                    if (!pagesMap.containsKey(space.id)) {
                        loadPages(space)
                        // Placeholder entry until the pages arrive
                        pagesMap[space.id] = emptyList()
                        expandedSpaces.add(space.id)
                        refreshAdapter()
                    } else {
                        expandedSpaces.add(space.id)
                        refreshAdapter()
                    }
                }
            },
            onPageClick = { page -> openPageEditor(page) },
            onSpaceEdit = { space -> showSpaceEditDialog(space) },
            onAddPage = { space -> showCreatePageDialog(space) },
            onPageDelete = { page -> showDeletePageDialog(page) },
            onPageLongClick = { page -> showPageContextMenu(page) },
            onPageToggle = { page -> togglePageChildren(page) },
            baseUrl = baseUrl
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    /**
     * Once the space list arrives, every space's page list is requested at once, one async per
     * space: three spaces make three parallel requests. toMap joins the pair each async yields,
     * and the results reach the screen in a single main-thread call.
     */
    internal fun loadSpaces() {
        binding.progressBar.visibility = View.VISIBLE
        binding.emptyView.visibility = View.GONE

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = cachedApi.getSpaces()
                val pagesResults = result.map { space ->
                    async { loadSidebarPagesOf(space) }
                }
                val loadedPages = pagesResults.awaitAll().toMap()

                withContext(Dispatchers.Main) { showLoadedSpaces(result, loadedPages) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { showSpacesLoadError(e) }
            }
        }
    }

    /**
     * The whole list is stored as one JSON string. A serialisation error is dropped and the
     * previous cache stays.
     */
    internal fun saveRecentCache(pages: List<Page>) {
        try {
            val json = gson.toJson(pages)
            prefs.edit().putString("recent_cache", json).apply()
        } catch (e: Exception) { /* ignore */ }
    }

    /**
     * Returns null when nothing is stored or when the stored text is not a JSON array of pages.
     * Elements are converted one by one.
     */
    private fun loadRecentCache(): List<Page>? {
        return try {
            val json = prefs.getString("recent_cache", null)
            if (json == null) return null
            val array = com.google.gson.JsonParser.parseString(json).asJsonArray
            array.map { gson.fromJson(it, Page::class.java) }
        } catch (e: Exception) { null }
    }

    /**
     * With showCache true and a cache present, the cached list shows at once and the network
     * result replaces it. Otherwise the spinner shows until the result arrives. The cached list,
     * or null, is passed to the offline and error handlers.
     */
    fun loadRecentPages(showCache: Boolean = true) {
        val cachedPages = if (showCache) loadRecentCache() else null
        if (cachedPages != null) {
            recentAdapter.submitList(cachedPages)
            binding.emptyRecent.visibility = View.GONE
        } else {
            binding.progressRecent.visibility = View.VISIBLE
        }
        binding.emptyRecent.visibility = View.GONE

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val pages = cachedApi.getRecentPages()
                withContext(Dispatchers.Main) { showRecentPages(pages) }
            } catch (e: OfflineNotAvailableException) {
                withContext(Dispatchers.Main) { showRecentPagesOffline(cachedPages) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { showRecentPagesError(cachedPages, e) }
            }
        }
    }

    fun loadPages(space: Space) {
        // Cancel any previous load for this same space only; others keep running
        spaceLoadJobs[space.id]?.cancel()

        val job = CoroutineScope(Dispatchers.IO).launch {
            try {
                val pages = cachedApi.getSidebarPages(space.id)
                withContext(Dispatchers.Main) { updatePages(space, pages) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { showPagesError(space, e) }
            }
        }
        // Stored so the next loadPages call for the same space can cancel this job.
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

        // The fields start from the current space. The remove button appears only when the space
        // has a logo.
        etName.setText(space.name)
        etDesc.setText(space.description ?: "")
        loadIconPreview(space, ivPreview)
        btnRemove.visibility = if (!space.logo.isNullOrBlank()) View.VISIBLE else View.GONE

        btnChange.setOnClickListener {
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
                // An empty name shows a toast, and the dialog still closes. A blank description is
                // sent as null.
                if (newName.isNullOrBlank()) {
                    Toast.makeText(this, "El nombre no puede estar vacío", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                d.dismiss()
                updateSpace(space, newName, newDesc.takeIf { it?.isNotBlank() == true })
            }
            .setNegativeButton("Cancelar", null)
            .show()

        // Attached after show() because it needs the created dialog in order to dismiss it.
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
                withContext(Dispatchers.Main) { onSpaceDeleted(this@SpacesActivity) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onSpaceDeleteError(this@SpacesActivity, e) }
            }
        }
    }

    /**
     * With no logo, the placeholder is set as both image and background. Otherwise the logo name
     * follows the server's space-icon path, built the same way as avatar URLs.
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
        ImageLoader.load(url, imageView, R.drawable.ic_page)
    }

    /**
     * The spinner shows before the request. The handlers receive the old space and the copy the
     * server returned.
     */
    private fun updateSpace(space: Space, newName: String, newDesc: String?) {
        binding.progressBar.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val updated = cachedApi.updateSpace(space.id, newName, newDesc)
                withContext(Dispatchers.Main) { updateSpaceSuccess(this@SpacesActivity, space, updated) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { updateSpaceFailure(this@SpacesActivity, e) }
            }
        }
    }

    /**
     * The upload returns the stored file name, which applyUploadedIcon receives together with the
     * space.
     */
    private fun uploadIconForSpace(space: Space, imageUri: Uri) {
        binding.progressBar.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val fileName = cachedApi.uploadSpaceIcon(space.id, imageUri, this@SpacesActivity)
                withContext(Dispatchers.Main) { applyUploadedIcon(fileName, space) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { showIconUploadError(e) }
            }
        }
    }

    /**
     * The handler receives the space whose icon was removed.
     */
    private fun removeSpaceIcon(space: Space) {
        binding.progressBar.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            try {
                cachedApi.removeSpaceIcon(space.id)
                withContext(Dispatchers.Main) { removeSpaceIconSuccess(space) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { removeSpaceIconFailure(e) }
            }
        }
    }

    /**
     * The trimmed name is sent even when empty. The button stays disabled until a handler runs.
     */
    private fun saveUserProfile() {
        val name = binding.etUserName.text.toString().trim()
        binding.btnSaveProfile.isEnabled = false

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val user = cachedApi.updateUser(name)
                // Assigned from the IO thread before switching to Main, so saveUserProfileSuccess already
                // sees the new user.
                currentUser = user // remember latest user
                withContext(Dispatchers.Main) {
                    saveUserProfileSuccess()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    saveUserProfileFailure(e)
                }
            }
        }
    }

    /**
     * Goes through api directly rather than cachedApi. The returned file name replaces avatarUrl
     * on the remembered user.
     */
    private fun uploadAvatarForProfile(imageUri: Uri) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val fileName = api.uploadAvatar(imageUri, this@SpacesActivity)
                currentUser = currentUser?.copy(avatarUrl = fileName)
                withContext(Dispatchers.Main) {
                    uploadAvatarSuccess(this@SpacesActivity, fileName)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    uploadAvatarFailure(this@SpacesActivity, e)
                }
            }
        }
    }

    // --- Avatar management for profile ---

    /**
     * Handles the removal of the user avatar from the profile.
     */
    private fun removeAvatarForProfile() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Also calls api directly. The local avatar is cleared only after the server call
                // returns without error.
                api.removeAvatar()

                // Update local current user state
                currentUser = currentUser?.copy(avatarUrl = null)

                withContext(Dispatchers.Main) {
                    removeAvatarForProfileSuccess()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    removeAvatarForProfileFailure(e)
                }
            }
        }
    }

    // --- Background image management ---

    private fun getCurrentBackgroundFile(): File? {
        // The file name is keyed by account: "email_url" in URL-safe Base64, with no line breaks
        // and no '=' padding. Email "a" and URL "b" give "a_b", encoded as "YV9i", so the file is
        // bg_YV9i.jpg. setBackgroundImage builds the same key; the two must stay identical or a
        // saved image is not found.
        val creds = sessionManager.getCredentials() ?: return null
        val userKey = android.util.Base64.encodeToString(
            "${creds.email}_${creds.url}".toByteArray(),
            android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP
        ).replace("=", "")
        val file = File(filesDir, "bg_$userKey.jpg")
        return if (file.exists()) file else null
    }

    /**
     * Copies the picked image over the account's file, then decodes and blurs it on the main
     * thread. Any failure, including a file that cannot be decoded, ends in a toast with the
     * exception message.
     */
    private fun setBackgroundImage(uri: Uri) {
        try {
            val creds = sessionManager.getCredentials() ?: return
            val userKey = android.util.Base64.encodeToString(
                "${creds.email}_${creds.url}".toByteArray(),
                android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP
            ).replace("=", "")
            val file = File(filesDir, "bg_${userKey}.jpg")

            val inputStream = contentResolver.openInputStream(uri)
            val outputStream = file.outputStream()
            inputStream?.copyTo(outputStream)
            inputStream?.close()
            outputStream.close()

            // Detect dark mode and apply stronger blur
            val isDarkMode = (resources.configuration.uiMode and
                    android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                    android.content.res.Configuration.UI_MODE_NIGHT_YES
            // Night mode blurs with radius 25, day mode with 15.
            val blurRadius = if (isDarkMode) 25f else 15f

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
        // The file is deleted if one exists. The view is cleared and the toast shown either way.
        getCurrentBackgroundFile()?.delete()
        binding.ivBackground.setImageBitmap(null)
        binding.ivBackground.visibility = android.view.View.GONE
        binding.btnRemoveBackground.visibility = android.view.View.GONE
        Toast.makeText(this@SpacesActivity, "Imagen de fondo eliminada", Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns at once when there are no credentials or no file. A file that fails to decode is
     * deleted, so later starts stop trying it.
     */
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
            file.delete()
        }
    }

    /**
     * Works at half size: 1080x1920 is scaled to 540x960, drawn ten times through a blur mask onto
     * a blank bitmap, then scaled back to 1080x1920. The filtered down- and up-scaling softens the
     * image too. Every pass draws the same half-size source, layering copies. An odd width such as
     * 1081 drops to 540 and returns as 1081.
     */
    private fun blurBitmap(bitmap: android.graphics.Bitmap, radius: Float): android.graphics.Bitmap {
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
        return android.graphics.Bitmap.createScaledBitmap(result, bitmap.width, bitmap.height, true)
    }

    // --- Page children toggle ---

    private fun togglePageChildren(page: Page) {
        // Collapsing only drops the id. The loaded children stay in childPagesMap for the next
        // expand.
        if (expandedPages.contains(page.id)) {
            // Collapse
            expandedPages.remove(page.id)
            refreshAdapter()
        } else {
            // Expand — load children if not already loaded
            expandedPages.add(page.id)
            // An empty list counts as not loaded, so a page without children is requested again on
            // each expand.
            if (childPagesMap.containsKey(page.id) && !childPagesMap[page.id].isNullOrEmpty()) {
                // Already loaded — just refresh to show them
                refreshAdapter()
            } else {
                loadChildPagesRecursive(page) { refreshAdapter() }
            }
        }
    }

    /**
     * Without a spaceId the method returns at once and onComplete is never called. A failed
     * request goes to onChildPagesRecursiveEmpty, which also receives onComplete.
     */
    internal fun loadChildPagesRecursive(page: Page, onComplete: (() -> Unit)? = null) {
        val spaceId = page.spaceId ?: return
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val children = cachedApi.getSidebarPages(spaceId, page.id)
                withContext(Dispatchers.Main) {
                    onChildPagesRecursiveLoaded(this@SpacesActivity, page, children, onComplete)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onChildPagesRecursiveEmpty(this@SpacesActivity, page, onComplete)
                }
            }
        }
    }

    /**
     * Every option dismisses the sheet before starting its action.
     */
    private fun showPageContextMenu(page: Page) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_context_menu, null)
        val btnDuplicate = dialogView.findViewById<View>(R.id.btnContextDuplicate)
        val btnMove = dialogView.findViewById<View>(R.id.btnContextMove)
        val btnMoveToPage = dialogView.findViewById<View>(R.id.btnContextMoveToPage)
        val btnCopyLink = dialogView.findViewById<View>(R.id.btnContextCopyLink)

        val dialog = BottomSheetDialog(this)
        dialog.setContentView(dialogView)

        btnDuplicate.setOnClickListener {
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

    /**
     * Duplicates a page
     */
    private fun duplicatePage(page: Page) {
        // The handler gets both the new copy and the original page.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val duplicatedPage = cachedApi.duplicatePage(page.id)
                withContext(Dispatchers.Main) {
                    onPageDuplicated(this@SpacesActivity, duplicatedPage, page)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    onPageDuplicateError(this@SpacesActivity, e)
                }
            }
        }
    }

    /**
     * Shows the dialog to select the space to move the page to
     */
    private fun showMovePageDialog(page: Page) {
        // The sheet shows right away, and the space list is bound when the request returns. The
        // request starts before show(), but its result reaches the main thread only after show()
        // has run.
        val view = layoutInflater.inflate(R.layout.dialog_space_list, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvSpaceList)
        recyclerView.layoutManager = LinearLayoutManager(this)

        val bottomSheet = BottomSheetDialog(this)
        bottomSheet.setContentView(view)

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val spaces = cachedApi.getSpaces()
                withContext(Dispatchers.Main) {
                    bindSpaceList(recyclerView, spaces, bottomSheet, page)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showMoveError(e, bottomSheet)
                }
            }
        }

        bottomSheet.show()
    }

    /**
     * Moves a page to a different space
     */
    internal fun movePageToSpace(page: Page, newSpaceId: String) {
        // The success handler receives the page and the id of the target space.
        CoroutineScope(Dispatchers.IO).launch {
            // Move page to the new space
            try {
                cachedApi.movePageToSpace(page.id, newSpaceId)
                withContext(Dispatchers.Main) {
                    MovePageToSpaceSuccess(this@SpacesActivity, page, newSpaceId)()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    MovePageToSpaceError(this@SpacesActivity, e)()
                }
            }
        }
    }

    /**
     * Shows a dialog to select a page to move under
     */
    private fun showMoveToPageDialog(page: Page) {
        val view = layoutInflater.inflate(R.layout.dialog_page_search, null)
        val searchEditText = view.findViewById<EditText>(R.id.etSearchPage)
        val pagesRecyclerView = view.findViewById<RecyclerView>(R.id.rvPageList)
        val emptyMessage = view.findViewById<TextView>(R.id.tvEmptyPages)
        val moveToRootBtn = view.findViewById<View>(R.id.btnMoveToRoot)

        pagesRecyclerView.layoutManager = LinearLayoutManager(this)
        val bottomSheet = BottomSheetDialog(this)
        bottomSheet.setContentView(view)

        // Store all pages
        val allPages = Ref.ObjectRef<MutableList<Page>>().apply { element = mutableListOf() }
        // Both lists live in mutable boxes shared with the text watcher and loadMoveToPageList, so
        // when either replaces a list the other sees the new one. Both start empty.
        val filteredPages = Ref.ObjectRef<MutableList<Page>>().apply { element = mutableListOf() }

        // Filter the list as the search text changes
        searchEditText.addTextChangedListener(
            MoveToPageTextWatcher(allPages, filteredPages, emptyMessage, pagesRecyclerView, this, bottomSheet, page)
        )

        // A null parent moves the page to the space root, and calculatePosition returns "a0000"
        // for it.
        moveToRootBtn.setOnClickListener {
            bottomSheet.dismiss()
            movePageToPage(page, null)
        }

        CoroutineScope(Dispatchers.IO).launch {
            loadMoveToPageList(this@SpacesActivity, page, allPages, filteredPages, emptyMessage, pagesRecyclerView, bottomSheet)
        }

        bottomSheet.show()
    }

    /**
     * Moves a page under another page
     */
    internal fun movePageToPage(page: Page, newParentId: String?) {
        // The position is computed before the move, from the current children of the new parent,
        // so the page lands after the last of them.
        CoroutineScope(Dispatchers.IO).launch {
            // Move page to the new parent
            try {
                val newPosition = calculatePosition(newParentId, page.spaceId)
                cachedApi.movePageToPage(page.id, newParentId, newPosition)
                withContext(Dispatchers.Main) {
                    MovePageToPageSuccess(this@SpacesActivity, page, newParentId)()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    MovePageToPageError(this@SpacesActivity, e)()
                }
            }
        }
    }

    /**
     * Unlike loadChildPagesRecursive, this takes bare ids and has no completion callback.
     */
    internal fun loadChildPages(spaceId: String, pageId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val children = cachedApi.getSidebarPages(spaceId, pageId)
                withContext(Dispatchers.Main) {
                    onChildPagesLoaded(this@SpacesActivity, pageId, children)
                }
            } catch (e: Exception) {
                // Like the success path, the map write and the adapter refresh run on the main thread.
                withContext(Dispatchers.Main) {
                    childPagesMap[pageId] = emptyList()
                    refreshAdapter()
                }
            }
        }
    }

    /** Calculate position for a new page so it appears after the last sibling */
    private suspend fun calculatePosition(parentPageId: String?, spaceId: String?): String {
        // A missing parent or space, no siblings, a failed request, or a last sibling without a
        // position all give "a0000". Otherwise the last character steps forward through the order
        // digits, then lowercase, then uppercase: "a0003" becomes "a0004", "a000z" becomes
        // "a000A", and "a000Z" becomes "a000Z0". A character outside that alphabet also gets "0"
        // appended. Siblings are taken in the order the server returns them.
        if (parentPageId == null || spaceId == null) return "a0000"
        val siblings = try { cachedApi.getSidebarPages(spaceId, parentPageId) } catch (e: Exception) { emptyList() }
        if (siblings.isEmpty()) return "a0000"
        val lastPosition = siblings.last().position ?: return "a0000"
        // Increment the last character of the position string
        val chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
        val lastChar = lastPosition.last()
        val idx = chars.indexOf(lastChar)
        return if (idx >= 0 && idx < chars.length - 1) {
            lastPosition.dropLast(1) + chars[idx + 1]
        } else {
            lastPosition + "0"
        }
    }

    /**
     * Builds the base URL plus "/page/" plus the page id, and copies it as plain text labelled
     * page_link.
     */
    private fun copyPageLink(page: Page) {
        val url = baseUrl.trimEnd('/') + "/page/" + page.id
        val clipboard = getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("page_link", url))
        Toast.makeText(this, R.string.link_copied, Toast.LENGTH_SHORT).show()
    }

    /**
     * Refuses to start while offline or while a sync is already running. The dialog opens with all
     * four sync_progress counters at zero and is kept in syncDialog. Cancelling it asks cachedApi
     * to stop.
     */
    private fun startSyncAll() {
        if (cachedApi.isOffline()) {
            Toast.makeText(this, R.string.offline_not_available, Toast.LENGTH_SHORT).show()
            return
        }
        if (cachedApi.isSyncing) {
            Toast.makeText(this, R.string.syncing, Toast.LENGTH_SHORT).show()
            return
        }

        val progressDialog = AlertDialog.Builder(this)
            .setTitle(R.string.syncing)
            .setMessage(getString(R.string.sync_progress, 0, 0, 0, 0))
            .setCancelable(true)
            .setOnCancelListener { cachedApi.stopSync() }
            .create()
        progressDialog.show()
        syncDialog = progressDialog

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The progress callback is invoked from this IO coroutine, so SyncProgressListener
                // must hop to the main thread itself before touching the dialog.
                val (synced, errors) = cachedApi.syncAllPages(SyncProgressListener(this@SpacesActivity, progressDialog))
                withContext(Dispatchers.Main) {
                    showSyncComplete(progressDialog, this@SpacesActivity, synced, errors)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showSyncError(progressDialog, e, this@SpacesActivity)
                }
            }
        }
    }

    private fun showCleanCacheDialog() {
        // The count is taken before the dialog opens, and zero shows a toast instead. On confirm,
        // clearing runs synchronously on the main thread and the tree reloads afterwards.
        val count = cachedApi.getCachedPageCount()
        if (count == 0) {
            Toast.makeText(this, R.string.no_cached_pages, Toast.LENGTH_SHORT).show()
            return
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.clean_cache)
            .setMessage(getString(R.string.clean_confirm) + "\n\n" + getString(R.string.cached_count, count))
            .setPositiveButton(R.string.clean_cache) { _, _ ->
                val removed = cachedApi.clearAllCachedPages()
                Toast.makeText(this, getString(R.string.cache_cleaned, removed), Toast.LENGTH_SHORT).show()
                loadSpaces() // refresh tree
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showCachedPagesDialog() {
        // An empty cache shows a toast instead of the sheet. The list is sorted once with
        // CachedPageUpdatedComparator. filteredPages, which the adapter shows, starts as a copy of
        // all pages.
        val cachedPages = pageCacheManager.getCachedPages()
        if (cachedPages.isEmpty()) {
            Toast.makeText(this, R.string.no_cached_pages, Toast.LENGTH_SHORT).show()
            return
        }

        val dialogView = layoutInflater.inflate(R.layout.dialog_cached_pages, null)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvDialogTitle)
        val tvSubtitle = dialogView.findViewById<TextView>(R.id.tvDialogSubtitle)
        val etSearch = dialogView.findViewById<EditText>(R.id.etSearch)
        val rvResults = dialogView.findViewById<RecyclerView>(R.id.rvCachedPages)
        val tvEmpty = dialogView.findViewById<TextView>(R.id.tvEmpty)

        val allPages = cachedPages.sortedWith(CachedPageUpdatedComparator()).toMutableList()
        val filteredPages = mutableListOf<CachedPageMeta>()

        tvTitle.text = getString(R.string.cached_pages)
        tvSubtitle.text = getString(R.string.cached_count, allPages.size)
        tvEmpty.text = getString(R.string.no_cached_pages_found)

        rvResults.layoutManager = LinearLayoutManager(this)
        val dateFmt = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

        // The adapter is attached before updateCachedPagesList so its notify call reaches it.
        rvResults.adapter = CachedPagesAdapter(filteredPages, this, dateFmt)

        updateCachedPagesList(filteredPages, rvResults, tvEmpty, allPages)

        // Apply a 70% screen height limit to the RecyclerView itself
        val dialogMaxHeight = (resources.displayMetrics.heightPixels * 0.7).toInt()
        // The list is fixed at 70% of the screen height: 1680 px on a 2400 px screen.
        rvResults.layoutParams.height = dialogMaxHeight

        etSearch.addTextChangedListener(CachedPagesTextWatcher(allPages, filteredPages, rvResults, tvEmpty))

        val bottomSheet = BottomSheetDialog(this)
        bottomSheet.setContentView(dialogView)
        bottomSheet.show()
    }

    private fun showDeletedPagesDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_deleted_pages, null)
        val rvDeleted = dialogView.findViewById<RecyclerView>(R.id.rvDeletedPages)
        val tvEmpty = dialogView.findViewById<TextView>(R.id.tvEmptyDeleted)
        val progress = dialogView.findViewById<CircularProgressIndicator>(R.id.progressDeleted)

        rvDeleted.layoutManager = LinearLayoutManager(this)
        // The spinner shows and the empty text hides before the sheet opens. loadDeletedPages
        // fills the sheet afterwards.
        progress.visibility = View.VISIBLE
        tvEmpty.visibility = View.GONE

        val bottomSheet = BottomSheetDialog(this)
        bottomSheet.setContentView(dialogView)
        bottomSheet.show()

        loadDeletedPages(rvDeleted, tvEmpty, progress, bottomSheet)
    }

    /**
     * Rebuilds the whole account list on each call. With no saved accounts, the card is hidden.
     */
    internal fun loadSavedAccounts() {
        val accounts = sessionManager.getSavedAccounts()
        val current = sessionManager.getCredentials()

        val userCard = binding.userCard.root
        val tvUserCount = userCard.findViewById<TextView>(R.id.tvUserCount)
        val accountList = userCard.findViewById<android.widget.LinearLayout>(R.id.accountList)

        if (accounts.isEmpty()) {
            userCard.visibility = android.view.View.GONE
            return
        }

        userCard.visibility = android.view.View.VISIBLE
        tvUserCount.text = "(${accounts.size})"

        accountList.removeAllViews()
        // Each row is inflated with attachToRoot false, so it gets layout params from the parent
        // and is added by addView below.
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
                // This local baseUrl is the account's own server, not the activity's.
                val baseUrl = account.url.trimEnd('/')
                val fullAvatarUrl = "$baseUrl/api/attachments/img/avatar/${account.avatarUrl}"
                ImageLoader.load(fullAvatarUrl, ivAvatar)
            } else {
                ivAvatar.setImageResource(R.drawable.ic_page)
            }

            // An account is the current one only when both email and URL match the session. Its
            // switch button is then disabled.
            val isCurrent = current?.email == account.email && current?.url == account.url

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
        // Calls the two-argument switchToAccount with the activity, on an IO coroutine.
        CoroutineScope(Dispatchers.IO).launch {
            switchToAccount(this@SpacesActivity, account)
        }
    }

    private fun removeSavedAccount(email: String, url: String) {
        // The list is rebuilt right after the removal.
        sessionManager.removeAccount(email, url)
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
        // The URL field starts with the current server, or empty when there is no session.
        etUrl.setText(currentCreds?.url ?: "")

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.add_account_title)
            .setView(dialogView)
            .setPositiveButton("Guardar") { _, _ ->
                val url = etUrl.text.toString().trim()
                val email = etEmail.text.toString().trim()
                // The password is trimmed too. All three fields must be non-empty, and a saved
                // account with the same email and URL is refused before any request.
                val password = etPassword.text.toString().trim()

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

    /**
     * Parses only the exact pattern with milliseconds and a literal Z, read as UTC, and prints it
     * in the device time zone as day, short month, year and time. Input in any other shape, or a
     * null parse, comes back unchanged. New formatters are made per call, so calls share no
     * SimpleDateFormat state.
     */
    internal fun formatDeletedDate(dateStr: String): String {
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

    /**
     * Same conversion as formatDeletedDate, except that blank input gives an empty string.
     */
    private fun formatPageDate(dateStr: String): String {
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

    /**
     * Spaces are visited one after another. OfflineNotAvailableException from any space is
     * rethrown, so the whole dialog shows the offline state. Other per-space errors are logged in
     * debug builds and skipped, so the remaining spaces still appear. Results are sorted by
     * deletedAt, highest first.
     */
    private fun loadDeletedPages(rvDeleted: RecyclerView, tvEmpty: TextView, progressBar: com.google.android.material.progressindicator.CircularProgressIndicator, dialog: com.google.android.material.bottomsheet.BottomSheetDialog) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Get all spaces and collect deleted pages from each
                val allDeletedPages = mutableListOf<com.caldeto.app.api.DeletedPage>()
                val spacesList = cachedApi.getSpaces()
                spacesList.forEach { space ->
                    try {
                        val deleted = cachedApi.getDeletedPages(space.id)
                        allDeletedPages.addAll(deleted)
                    } catch (e: OfflineNotAvailableException) {
                        throw e
                    } catch (e: Exception) {
                        if (BuildConfig.DEBUG) {
                            android.util.Log.e(TAG, "Error getting deleted pages for space ${space.id}: ${e.message}")
                        }
                    }
                }

                withContext(Dispatchers.Main) {
                    showDeletedPages(progressBar, allDeletedPages.sortedByDescending { it.deletedAt }, tvEmpty, rvDeleted, dialog)
                }
            } catch (e: OfflineNotAvailableException) {
                withContext(Dispatchers.Main) {
                    showDeletedPagesOffline(progressBar, tvEmpty)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showDeletedPagesError(progressBar, tvEmpty, e)
                }
            }
        }
    }

    /**
     * Restoring runs only after this confirmation. The sheet is passed along so the success
     * handler receives it.
     */
    internal fun confirmRestorePage(page: com.caldeto.app.api.DeletedPage, dialog: com.google.android.material.bottomsheet.BottomSheetDialog) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Restaurar página")
            .setMessage("¿Quieres restaurar \"${page.title}\"?")
            .setPositiveButton("Restaurar") { _, _ ->
                restorePage(page, dialog)
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun restorePage(page: DeletedPage, dialog: BottomSheetDialog) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                cachedApi.restorePage(page.id, page.spaceId)
                withContext(Dispatchers.Main) {
                    restorePageSuccess(page, dialog)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    restorePageFailure(e)
                }
            }
        }
    }

    /**
     * The offline exception is caught before the general one because it gets its own screen state.
     */
    fun loadShares() {
        binding.progressShares.visibility = View.VISIBLE
        binding.emptyShares.visibility = View.GONE

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val shares = cachedApi.getShares()
                withContext(Dispatchers.Main) { showShares(shares) }
            } catch (e: OfflineNotAvailableException) {
                withContext(Dispatchers.Main) { showSharesUnavailable() }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { showSharesError(e) }
            }
        }
    }

    /**
     * Reuses the search layout with a share adapter. Recent pages fill the list first, and the
     * watcher, sharing searchJob and the results list, searches as the text changes. The list is
     * capped at 60% of the screen height.
     */
    private fun showCreateShareDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_search, null)
        val etSearch = dialogView.findViewById<EditText>(R.id.etSearch)
        val rvResults = dialogView.findViewById<RecyclerView>(R.id.rvSearchResults)
        val tvEmpty = dialogView.findViewById<TextView>(R.id.tvSearchEmpty)

        rvResults.layoutManager = LinearLayoutManager(this)
        val searchJob = Ref.ObjectRef<kotlinx.coroutines.Job?>()
        val results = mutableListOf<SearchResult>()
        val adapter = ShareDialogAdapter(results, this)
        rvResults.adapter = adapter

        val screenHeight = resources.displayMetrics.heightPixels
        val maxHeight = (screenHeight * 0.6).toInt()
        rvResults.layoutParams.height = maxHeight

        // Recent pages are listed until the user types a query
        CoroutineScope(Dispatchers.IO).launch {
            RecentPagesLoader(this@SpacesActivity, results, adapter, tvEmpty).load()
        }

        etSearch.addTextChangedListener(ShareDialogTextWatcher(searchJob, this, results, adapter, tvEmpty))

        val dialog = BottomSheetDialog(this)
        dialog.setContentView(dialogView)
        dialog.show()
    }

    fun confirmCreateShare(pageId: String, title: String) {
        // Returns at once while a share is being created. createShare checks again because two
        // confirm dialogs can be open before the first is accepted.
        if (isCreatingShare) return
        com.google.android.material.dialog.MaterialAlertDialogBuilder(this)
            .setTitle(R.string.share_page)
            .setMessage("$title\n${getString(R.string.confirm_share)}")
            .setPositiveButton(R.string.share_page) { _, _ ->
                createShare(pageId)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun createShare(pageId: String) {
        // The flag is set on the main thread before the coroutine starts.
        if (isCreatingShare) return
        isCreatingShare = true
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val share = cachedApi.createShare(pageId)
                if (BuildConfig.DEBUG) Log.d("ShareDebug", "createShare response: key=${share.key}, pageId=${share.pageId}")

                // A second request fetches the page's title and slug id. A blank or null title
                // becomes "page", and a missing slug id is left out of the link.
                val pageInfo = cachedApi.getPageInfo(pageId)
                val pageTitle = pageInfo.title?.takeIf { it.isNotBlank() } ?: "page"
                val pageSlugId = pageInfo.slugId ?: ""

                if (BuildConfig.DEBUG) Log.d("ShareDebug", "pageTitle=$pageTitle, pageSlugId=$pageSlugId")

                // Key K, title "Año Nuevo" and slug id x1 give base/share/K/ano-nuevo-x1. A title
                // of symbols only slugs to an empty string, leaving just "-x1" after the key.
                val shareUrl = if (pageSlugId.isNotEmpty()) {
                    "${baseUrl.trimEnd('/')}/share/${share.key}/${titleSlug(pageTitle)}-$pageSlugId"
                } else {
                    "${baseUrl.trimEnd('/')}/share/${share.key}/${titleSlug(pageTitle)}"
                }

                if (BuildConfig.DEBUG) Log.d("ShareURL", "Final URL: $shareUrl")

                withContext(Dispatchers.Main) {
                    CreateShareSuccess(this@SpacesActivity, shareUrl)()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    CreateShareError(this@SpacesActivity, e)()
                }
            }
        }
    }

    /** The page title as it goes into a share link: no accents, lowercase, words joined by '-'. */
    private fun titleSlug(title: String): String =
        java.text.Normalizer.normalize(title, java.text.Normalizer.Form.NFD).replace(Regex("\\p{M}"), "")
            .lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')

    /**
     * Deletion runs through deleteShare with the activity, on an IO coroutine, only after
     * confirmation.
     */
    private fun confirmDeleteShare(shareId: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.delete)
            .setMessage(R.string.delete_confirm)
            .setPositiveButton(R.string.delete) { _, _ ->
                CoroutineScope(Dispatchers.IO).launch {
                    deleteShare(this@SpacesActivity, shareId)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Declared inner so a row can call this activity's formatPageDate and openPageEditor.
     */
    inner class RecentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvPageTitle)
        private val tvIcon: TextView = itemView.findViewById(R.id.tvPageIcon)
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivPageIcon)
        private val tvDate: TextView = itemView.findViewById(R.id.tvPageDate)

        fun bind(page: Page) {
            // A null or blank title shows "Untitled". An icon string is shown as text; otherwise
            // the default image shows.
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

    /**
     * Rebuilds the share link with the same rules as createShare, so the two must change together
     * for links to match. Without page info the title is "Sin título", which slugs to
     * "sin-titulo".
     */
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
                "${baseUrl.trimEnd('/')}/share/${share.key}/${titleSlug(pageTitle)}-$pageSlugId"
            } else {
                "${baseUrl.trimEnd('/')}/share/${share.key}/${titleSlug(pageTitle)}"
            }
            tvUrl.text = shareUrl

            btnDelete.setOnClickListener { confirmDeleteShare(share.id) }
            // Copies the text currently shown, which is the link built above.
            btnCopy.setOnClickListener {
                val clipboard = getSystemService(ClipboardManager::class.java)
                clipboard.setPrimaryClip(ClipData.newPlainText("share_link", tvUrl.text))
                Toast.makeText(this@SpacesActivity, R.string.link_copied, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Only the page id travels to the editor, under the extra key pageId.
     */
    internal fun openPageEditor(page: Page) {
        val intent = Intent(this, PageEditorActivity::class.java)
        intent.putExtra("pageId", page.id)
        startActivity(intent)
    }

    /**
     * Only strong biometrics are accepted. Three unavailability statuses show a toast and report
     * false. Any other status matches no branch, so no prompt appears and the callback is not
     * called.
     */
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
                    // isAuthenticated is written on the executor thread; only the callback moves
                    // to the UI thread.
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        isAuthenticated = true
                        runOnUiThread { callback?.invoke(true) }
                    }
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        // Dismissing the prompt while the lock is enabled closes the app
                        if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                            // While the lock is being switched on, the stored flag is still false,
                            // so cancelling that prompt only reports false and leaves the app
                            // open.
                            if (biometricEnabled) {
                                runOnUiThread { finishAffinity() }
                            }
                        }
                        runOnUiThread { callback?.invoke(false) }
                    }
                    // A rejected attempt keeps the prompt open, so the callback can receive false
                    // several times before a final result.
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
