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

class SpacesActivity : AppCompatActivity() {

    private val prefs by lazy { getSharedPreferences("caldeto_prefs", MODE_PRIVATE) }

    private var biometricEnabled: Boolean
        get() = prefs.getBoolean("biometric_enabled", false)
        set(value) = prefs.edit().putBoolean("biometric_enabled", value).apply()

    private val biometricExecutor = Executors.newSingleThreadExecutor()
    private var isAuthenticated = false
    private var isCreatingShare = false
    private var isOfflineMode = false
    private var swipeDetected = false

    private lateinit var binding: ActivitySpacesBinding
    private lateinit var api: CaldetoApi
    private lateinit var cachedApi: CachedApi
    private lateinit var sessionManager: SessionManager
    private lateinit var pageCacheManager: PageCacheManager
    private lateinit var networkObserver: NetworkConnectivityObserver
    private lateinit var spaceCacheManager: SpaceCacheManager
    private lateinit var syncManager: SyncManager
    private lateinit var baseUrl: String
    private lateinit var authToken: String

    private val spaces = mutableListOf<Space>()
    private lateinit var adapter: SpacesAdapter

    // Cache de páginas por spaceId para mostrar jerarquía
    private val pagesMap = mutableMapOf<String, List<Page>>()
    private val expandedSpaces = mutableSetOf<String>()
    /**
     * At most one load job per space id, so a newer load for the same space can replace the older
     * one.
     */
    private var spaceLoadJobs = mutableMapOf<String, Job>() // spaceId → Job actual
    
    // Cache de páginas hijas para jerarquía anidada
    private val childPagesMap = mutableMapOf<String, List<Page>>() // parentId → children
    private val expandedPages = mutableSetOf<String>() // pageIds expandidas

    private val swipeDetector: GestureDetector by lazy {
        GestureDetector(this, SwipeGestureListener(this))
    }

    private val gson = Gson()

    private val recentAdapter = RecentAdapter(this)
    private val shareAdapter = ShareAdapter(this)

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
            // iconEditSpace picks the target: a space icon when set, otherwise the profile avatar.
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
    
    private var currentUser: User? = null

    // Solicitar imagen para icono de espacio durante la creación
    private val spaceIconPickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let {
            pendingSpaceIconUri = it
            // The preview is only drawn while the create dialog's ImageView is alive; the URI is
            // kept either way for later upload.
            createDialogIconView?.let { iv ->
                // Preview con la imagen seleccionada
                val inputStream = contentResolver.openInputStream(it)
                inputStream?.let { stream ->
                    val bmp = android.graphics.BitmapFactory.decodeStream(stream)
                    // The stream is closed right after decoding; decodeStream may return null, in
                    // which case the preview is cleared.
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

        // SessionManager is assigned before credentials are checked, so it exists even when the
        // activity redirects to login.
        val creds = SessionManager(this).also { sessionManager = it }.getCredentials()
        if (creds == null) {
            // Return right after redirecting: the lateinit fields below stay unset, so no later
            // code in onCreate may run without credentials.
            goToLogin()
            return
        }

        ImageLoader.init(this, sessionManager)
        baseUrl = creds.url
        authToken = creds.authToken
        api = CaldetoApi(baseUrl).also { it.authToken = authToken }
        // Both caches are scoped to the same email and server URL, so data from another saved
        // account is kept apart.
        pageCacheManager = PageCacheManager(this).also { it.setCurrentUser(creds.email, creds.url) }
        networkObserver = NetworkConnectivityObserver(this)
        spaceCacheManager = SpaceCacheManager(this).also { it.setCurrentUser(creds.email, creds.url) }
        // SyncManager is a shared instance; it receives this activity's api and caches, which must
        // be built first.
        syncManager = SyncManager.getInstance(this, api, pageCacheManager, spaceCacheManager)
        // CachedApi needs every dependency above, so it is built last.
        cachedApi = CachedApi(api, pageCacheManager, spaceCacheManager, syncManager, networkObserver)

        // Observar estado de red
        observeNetworkStatus()
        observePendingOperations()

        setupRecyclerView()
        setupTabs()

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
        loadSavedAccounts()
        
        // Biometric settings
        binding.switchBiometric.isChecked = biometricEnabled
        binding.switchBiometric.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Reset to off before the prompt; the stored flag turns on only after a successful
                // authentication, so a failed or cancelled prompt leaves biometrics disabled.
                // Setting isChecked here fires this listener again with false, which writes false
                // to prefs.
                binding.switchBiometric.isChecked = false
                authenticateWithBiometric { success ->
                    if (success) {
                        // Only the preference is written; the switch was forced off above, so its
                        // visual state is not set back to on here.
                        biometricEnabled = true
                    }
                }
            } else {
                biometricEnabled = false
            }
        }
        
        // Forced offline mode
        val isForcedOffline = prefs.getBoolean("forced_offline", false)
        binding.switchForcedOffline.isChecked = isForcedOffline
        // Apply the stored forced-offline flag before any loading starts, so loadSpaces below
        // already respects it.
        cachedApi.isForcedOffline = binding.switchForcedOffline.isChecked
        binding.switchForcedOffline.setOnCheckedChangeListener { _, isChecked ->
            prefs.edit().putBoolean("forced_offline", isChecked).apply()
            cachedApi.isForcedOffline = isChecked
            updateNetworkUI()
        }
        
        // Botones de compartir
        binding.btnNewShare.setOnClickListener { showCreateShareDialog() }
        
        // SwipeRefresh
        binding.swipeSpaces.setOnRefreshListener {
            // Refreshes run in lifecycleScope and are cancelled when the activity is destroyed.
            lifecycleScope.launch { spacesSwipeRefresh(this@SpacesActivity) }
        }
        binding.swipeRecent.setOnRefreshListener {
            lifecycleScope.launch { recentSwipeRefresh(this@SpacesActivity) }
        }
        binding.swipeShares.setOnRefreshListener {
            lifecycleScope.launch { sharesSwipeRefresh(this@SpacesActivity) }
        }

        loadBackgroundImage()
        // Spaces load last, after the background and all listeners are in place.
        loadSpaces()
    }

    override fun onStart() {
        super.onStart()
        // Mostrar prompt de seguridad si está habilitado y no ha sido autenticado en esta sesión
        if (biometricEnabled && !isAuthenticated) {
            authenticateWithBiometric()
        }
    }

    override fun onStop() {
        super.onStop()
        // Resetear autenticación al salir de la app → obliga biometric en siguiente entrada
        isAuthenticated = false
    }

}
