package com.caldeto.app.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.R
import com.caldeto.app.api.CachedApi
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.api.Comment
import com.caldeto.app.api.OfflineNotAvailableException
import com.caldeto.app.api.Page
import com.caldeto.app.api.PageHistory
import com.caldeto.app.data.PageCacheManager
import com.caldeto.app.data.SessionManager
import com.caldeto.app.data.SpaceCacheManager
import com.caldeto.app.data.SyncManager
import com.caldeto.app.databinding.ActivityPageEditorBinding
import com.caldeto.app.databinding.DialogEmojiPickerBinding
import com.caldeto.app.databinding.FragmentReadonlyContentBinding
import com.caldeto.app.databinding.FragmentReadonlyIndexBinding
import com.caldeto.app.databinding.FragmentReadonlyOptionsBinding
import com.caldeto.app.utils.ContentConverter
import com.caldeto.app.utils.ImageLoader
import com.caldeto.app.utils.NetworkConnectivityObserver
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Page screen, opened with the extra "pageId": the cached copy shows first, then the server's.
 * Editable pages are edited in a WebView (assets/editor.html) that reports its HTML through
 * [EditorInterface]; the body is kept and saved as markdown.
 */
class PageEditorActivity : AppCompatActivity() {

    internal lateinit var binding: ActivityPageEditorBinding
    internal lateinit var cachedApi: CachedApi
    internal lateinit var sessionManager: SessionManager
    internal lateinit var pageCacheManager: PageCacheManager
    internal lateinit var syncManager: SyncManager
    internal val gson = Gson()
    private lateinit var baseUrl: String

    internal var pageId: String? = null
    internal var pageEmoji: String? = null
    internal var originalEmoji: String? = null
    internal var originalTitle = ""
    internal var originalContent = ""
    internal var currentPageContent = ""
    internal var isSaving = false
    internal var editingCommentId: String? = null
    internal var canEdit = true
    internal var swipeDetected = false
    internal var isOfflineMode = false
    private var currentPage = Page()
    private var readOnlyWebView: WebView? = null
    private var readOnlyMediator: TabLayoutMediator? = null
    /** Held until printed: a WebView collected before its page finishes prints nothing. */
    internal var printWebView: WebView? = null
    private var pendingDownload: ByteArray? = null

    private val swipeDetector by lazy { GestureDetector(this, EditorSwipeGestureListener(this)) }

    private val filePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { uploadFile(it) }
    }

    private val saveFileLauncher = registerForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri ->
        val bytes = pendingDownload
        pendingDownload = null
        if (uri != null && bytes != null) lifecycleScope.launch {
            withContext(Dispatchers.IO) { contentResolver.openOutputStream(uri)?.use { it.write(bytes) } }
            Toast.makeText(this@PageEditorActivity, "Archivo guardado", Toast.LENGTH_SHORT).show()
        }
    }

    private val versionViewer = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode == RESULT_OK && data != null && data.getBooleanExtra("loadVersion", false)) loadVersion(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPageEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        sessionManager = SessionManager(this)
        val creds = sessionManager.getCredentials()
        val id = intent.getStringExtra("pageId")
        if (creds == null || id == null) {
            finish()
            return
        }
        pageId = id
        ImageLoader.init(this, sessionManager)
        baseUrl = creds.url.trimEnd('/')
        val api = CaldetoApi(creds.url).also { it.setAuthToken(creds.authToken) }
        pageCacheManager = PageCacheManager(this).also { it.setCurrentUser(creds.email, creds.url) }
        val spaceCacheManager = SpaceCacheManager(this).also { it.setCurrentUser(creds.email, creds.url) }
        val networkObserver = NetworkConnectivityObserver(this)
        syncManager = SyncManager.getInstance(this, api, pageCacheManager, spaceCacheManager)
        cachedApi = CachedApi(api, pageCacheManager, spaceCacheManager, syncManager, networkObserver)
        cachedApi.forcedOffline = getSharedPreferences("caldeto_prefs", MODE_PRIVATE).getBoolean("forced_offline", false)

        setupEditor()
        setupTabs()
        setupOptions(binding.optionsContent)
        binding.tvEmoji.setOnClickListener { showEmojiPicker() }
        binding.btnSave.setOnClickListener { saveNow() }
        binding.btnSendComment.setOnClickListener { sendComment() }
        binding.fabToggleMode.setOnClickListener { togglePreview() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = saveAndExit()
        })

        lifecycleScope.launch {
            networkObserver.observeNetworkStatus().collect(NetworkStatusCollector(this@PageEditorActivity))
        }
        loadPage(id)
        startAutoSave()
    }

    // A recognised swipe consumes the touch event before it reaches the views.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            swipeDetected = false
            swipeDetector.onTouchEvent(ev)
            if (swipeDetected) return true
        }
        return super.dispatchTouchEvent(ev)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupEditor() {
        binding.webViewEditor.settings.javaScriptEnabled = true
        binding.webViewEditor.addJavascriptInterface(EditorInterface(), "Android")
        binding.webViewPreview.webViewClient = ReadOnlyOverlayWebViewClient()
        binding.rvIndex.layoutManager = LinearLayoutManager(this)
        binding.rvComments.layoutManager = LinearLayoutManager(this)
    }

    private fun setupTabs() {
        TABS.forEach { binding.tabLayout.addTab(binding.tabLayout.newTab().setText(it)) }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabVisibility(tab.position)
                when (tab.position) {
                    1 -> showIndex()
                    2 -> loadComments()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        updateTabVisibility(0)
    }

    /** Shows the panel of the given tab; -1 hides them all (read-only pages use the pager). */
    internal fun updateTabVisibility(position: Int) {
        listOf(binding.pageContent, binding.indexContent, binding.commentsContent, binding.optionsContent)
            .forEachIndexed { i, panel -> panel.visibility = if (i == position) View.VISIBLE else View.GONE }
    }

    // ===== PAGE =====

    private fun loadPage(id: String) {
        val cached = pageCacheManager.getCachedPage(id)
        if (cached != null) renderCachedPage(this, cached) else binding.progressBar.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val page = withContext(Dispatchers.IO) { cachedApi.getPageInfo(id) }
                binding.progressBar.visibility = View.GONE
                renderIfChanged(this@PageEditorActivity, cached, page)
            } catch (e: Exception) {
                showLoadError(this@PageEditorActivity, e)
            }
        }
    }

    internal fun renderPageContent(page: Page, fromCache: Boolean) {
        currentPage = page
        canEdit = page.permissions?.canEdit ?: true
        originalTitle = page.title
        pageEmoji = page.icon
        originalEmoji = page.icon
        binding.etTitle.setText(page.title)
        binding.etTitle.isEnabled = canEdit
        showEmoji()
        showLabels(page.labels.orEmpty())
        val html = contentHtml(page.content)
        if (canEdit) {
            loadEditorContent(html)
        } else {
            currentPageContent = htmlToMarkdown(html)
            lifecycleScope.launch {
                if (page.content is String) loadReadOnlyPreviewWithHtml(html, baseUrl) else loadReadOnlyPreviewFromPage(page, baseUrl)
            }
        }
        originalContent = currentPageContent
        binding.tabLayout.visibility = if (canEdit) View.VISIBLE else View.GONE
        binding.btnSave.visibility = if (canEdit) View.VISIBLE else View.GONE
        binding.readOnlyTabLayout.visibility = if (canEdit) View.GONE else View.VISIBLE
        binding.readOnlyViewPager.visibility = if (canEdit) View.GONE else View.VISIBLE
        updateTabVisibility(if (canEdit) binding.tabLayout.selectedTabPosition else -1)
    }

    /** Loads TipTap JSON, HTML or markdown into the editor page; the body becomes its markdown. */
    internal fun loadEditorContent(content: String) {
        val html = contentHtml(content)
        currentPageContent = htmlToMarkdown(html)
        val page = assets.open(EDITOR_PAGE).bufferedReader().use { it.readText() }.replace(CONTENT_MARK, html)
        binding.webViewEditor.loadDataWithBaseURL("$baseUrl/", page, "text/html", "UTF-8", null)
    }

    private fun showEmoji() {
        binding.tvEmoji.text = pageEmoji?.takeIf { it.isNotEmpty() } ?: getString(R.string.add_emoji)
    }

    private fun showLabels(labels: List<String>) {
        binding.labelsContainer.removeAllViews()
        labels.forEach { label ->
            binding.labelsContainer.addView(TextView(this).apply {
                text = "🏷 $label"
                setPadding(0, 0, 24, 0)
            })
        }
        val visibility = if (labels.isEmpty()) View.GONE else View.VISIBLE
        binding.tvLabelsTitle.visibility = visibility
        binding.labelsContainer.visibility = visibility
        binding.labelsDivider.visibility = visibility
    }

    /** A removed emoji is kept as "" so the saves send it; null means unchanged to the server. */
    private fun showEmojiPicker() {
        if (!canEdit) return
        val picker = DialogEmojiPickerBinding.inflate(layoutInflater)
        val dialog = MaterialAlertDialogBuilder(this).setTitle(R.string.choose_emoji).setView(picker.root).create()
        picker.emojiGrid.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, EMOJIS)
        picker.emojiGrid.setOnItemClickListener { _, _, position, _ ->
            pageEmoji = EMOJIS[position]
            showEmoji()
            dialog.dismiss()
        }
        picker.btnRemoveEmoji.setOnClickListener {
            pageEmoji = ""
            showEmoji()
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun togglePreview() {
        val show = binding.webViewPreview.visibility != View.VISIBLE
        if (show) {
            // An unedited page is shown from its own content, an edited one from the editor's markdown.
            if (currentPageContent == originalContent && currentPage.content !is String) loadReadOnlyPage(this, currentPage, baseUrl)
            else loadReadOnlyHtml(this, markdownToHtml(currentPageContent), baseUrl)
        }
        binding.webViewPreview.visibility = if (show) View.VISIBLE else View.GONE
        binding.editorContainer.visibility = if (show) View.GONE else View.VISIBLE
        binding.fabToggleMode.setImageResource(if (show) R.drawable.ic_pencil else R.drawable.ic_visibility)
    }

    internal fun updateOfflineBanner() {
        binding.tvOfflineBanner.visibility = if (isOfflineMode || cachedApi.forcedOffline) View.VISIBLE else View.GONE
    }

    // ===== SAVING =====

    private fun saveNow() {
        val markdown = currentPageContent
        val title = binding.etTitle.text.toString()
        binding.btnSave.isEnabled = false
        binding.btnSave.text = getString(R.string.saving)
        lifecycleScope.launch(Dispatchers.IO) {
            saveDocumentChanges(this@PageEditorActivity, markdown != originalContent, markdown, title)
        }
    }

    /** Leaving saves what changed; an unchanged or read-only page just closes. */
    private fun saveAndExit() {
        if (isSaving) return
        val id = pageId!!
        val markdown = currentPageContent
        val title = binding.etTitle.text.toString()
        val emoji = pageEmoji
        val emojiChanged = emoji != originalEmoji
        when {
            !canEdit -> finish()
            markdown != originalContent -> {
                isSaving = true
                lifecycleScope.launch(Dispatchers.IO) { saveContentAndCache(this@PageEditorActivity, id, markdown, title, emoji, emojiChanged) }
            }
            title != originalTitle || emojiChanged -> {
                isSaving = true
                lifecycleScope.launch(Dispatchers.IO) { saveTitleAndEmoji(this@PageEditorActivity, id, title, emoji, emojiChanged) }
            }
            else -> finish()
        }
    }

    /** Every interval, a body that changed since the last look is saved in the background. */
    private fun startAutoSave() {
        lifecycleScope.launch {
            var lastSaved = ""
            while (true) {
                delay(AUTO_SAVE_INTERVAL_MS)
                val markdown = currentPageContent
                if (canEdit && !isSaving && markdown != originalContent && markdown != lastSaved) {
                    lastSaved = markdown
                    val title = binding.etTitle.text.toString()
                    withContext(Dispatchers.IO) { autoSave(this@PageEditorActivity, markdown, title) }
                }
            }
        }
    }

    // ===== INDEX =====

    private fun showIndex() {
        val items = Regex(HEADING_PATTERN, RegexOption.MULTILINE).findAll(currentPageContent).mapIndexed(IndexItemMapper).toList()
        binding.rvIndex.adapter = PageEditorIndexAdapter(items, this)
        binding.emptyIndex.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    internal fun goToHeading(item: IndexItem) {
        val n = Regex(HEADING_PATTERN, RegexOption.MULTILINE).findAll(currentPageContent).count { it.range.first < item.offset }
        binding.tabLayout.getTabAt(0)?.select()
        binding.webViewEditor.evaluateJavascript(SCROLL_TO_HEADING.format(n), null)
    }

    // ===== READ-ONLY =====

    internal fun buildReadOnlyHtml(body: String): String = """
        <!DOCTYPE html>
        <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
        <style>body{font-family:sans-serif;padding:16px;line-height:1.6}img{max-width:100%}pre{overflow-x:auto}
        table{border-collapse:collapse}th,td{border:1px solid #ccc;padding:4px}</style></head>
        <body>$body</body></html>
    """.trimIndent()

    internal fun extractIndexFromHtml(html: String): List<ReadOnlyIndexItem> =
        Regex("<h([1-6])[^>]*>(.*?)</h\\1>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)).findAll(html)
            .mapIndexed { i, m -> ReadOnlyIndexItem(m.groupValues[1].toInt(), unescapeHtml(m.groupValues[2].replace(Regex("<[^>]*>"), "")).trim(), i) }
            .toList()

    /** Pages of the read-only pager: 0 index, 1 content, 2 options. */
    internal fun setupReadOnlyViewPager(fullHtml: String, baseUrl: String, items: List<ReadOnlyIndexItem>) {
        binding.readOnlyViewPager.adapter = object : RecyclerView.Adapter<ReadOnlyPagerViewHolder>() {
            override fun getItemCount() = READ_ONLY_TABS.size
            override fun getItemViewType(position: Int) = position
            override fun onBindViewHolder(holder: ReadOnlyPagerViewHolder, position: Int) {}

            @SuppressLint("SetJavaScriptEnabled")
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReadOnlyPagerViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val page = when (viewType) {
                    0 -> FragmentReadonlyIndexBinding.inflate(inflater, parent, false).also {
                        it.rvIndex.layoutManager = LinearLayoutManager(this@PageEditorActivity)
                        it.rvIndex.adapter = ReadOnlyIndexAdapter(items, this@PageEditorActivity)
                        it.emptyIndex.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                    }.root
                    1 -> FragmentReadonlyContentBinding.inflate(inflater, parent, false).webViewContent.also {
                        it.settings.javaScriptEnabled = true
                        it.webViewClient = ReadOnlyPageWebViewClient()
                        it.loadDataWithBaseURL("${baseUrl.trimEnd('/')}/", fullHtml, "text/html", "UTF-8", null)
                        readOnlyWebView = it
                    }
                    else -> FragmentReadonlyOptionsBinding.inflate(inflater, parent, false).root.also { setupOptions(it) }
                }
                return ReadOnlyPagerViewHolder(page)
            }
        }
        readOnlyMediator?.detach()
        readOnlyMediator = TabLayoutMediator(binding.readOnlyTabLayout, binding.readOnlyViewPager) { tab, position ->
            tab.text = READ_ONLY_TABS[position]
        }.also { it.attach() }
        binding.readOnlyViewPager.setCurrentItem(1, false)
    }

    internal fun goToHeadingInWebView(item: ReadOnlyIndexItem) {
        binding.readOnlyViewPager.currentItem = 1
        readOnlyWebView?.evaluateJavascript(SCROLL_TO_HEADING.format(item.index), null)
    }

    // ===== COMMENTS =====

    internal fun loadComments() {
        binding.progressComments.visibility = View.VISIBLE
        binding.emptyComments.visibility = View.GONE
        lifecycleScope.launch {
            try {
                val comments = withContext(Dispatchers.IO) { cachedApi.getComments(pageId!!) }
                showLoadedComments(comments)
            } catch (e: OfflineNotAvailableException) {
                showOfflineComments()
            } catch (e: Exception) {
                showCommentsError(e)
            }
        }
    }

    internal fun renderComments(comments: List<Comment>) {
        binding.rvComments.adapter = CommentAdapter(comments, this)
    }

    /** Comments are TipTap documents; their text is shown and edited as plain lines. */
    internal fun extractCommentText(content: JsonObject?): String {
        if (content == null) return ""
        val html = ContentConverter.contentToHtml(gson.fromJson<Map<String, Any?>>(content, JsonMapTypeToken().type))
        return unescapeHtml(html.replace(Regex("</p>|<br[^>]*>"), "\n").replace(Regex("<[^>]*>"), "")).trim()
    }

    private fun commentJson(text: String): String = gson.toJson(mapOf("type" to "doc", "content" to text.lines().map { line ->
        mapOf("type" to "paragraph", "content" to listOf(mapOf("type" to "text", "text" to line)).filter { line.isNotEmpty() })
    }))

    private fun sendComment() {
        val text = binding.etCommentInput.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        val commentId = editingCommentId
        binding.btnSendComment.isEnabled = false
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    if (commentId != null) cachedApi.updateComment(commentId, commentJson(text))
                    else cachedApi.createComment(pageId!!, commentJson(text))
                }
                clearCommentInput()
            } catch (e: OfflineNotAvailableException) {
                showCommentOfflineNotice()
            } catch (e: Exception) {
                showCommentSendError(e)
            }
        }
    }

    internal fun showDeleteCommentDialog(commentId: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.delete)
            .setMessage(R.string.delete_confirm)
            .setPositiveButton(R.string.delete) { _, _ ->
                lifecycleScope.launch(Dispatchers.IO) { deleteCommentInBackground(this@PageEditorActivity, commentId) }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    // ===== OPTIONS: HISTORY, INFO, PDF =====

    /** Wires the history, info and PDF cards found under [root]: the options tab or the read-only options page. */
    private fun setupOptions(root: View) {
        val historyCard = root.findViewById<View>(R.id.historyCard)
        val btnToggleHistory = root.findViewById<TextView>(R.id.btnToggleHistory)
        val infoCard = root.findViewById<View>(R.id.infoCard)
        val btnToggleInfo = root.findViewById<TextView>(R.id.btnToggleInfo)
        val toggleHistory = View.OnClickListener {
            if (toggleCard(historyCard, btnToggleHistory)) loadPageHistory(root)
        }
        val toggleInfo = View.OnClickListener {
            if (toggleCard(infoCard, btnToggleInfo)) lifecycleScope.launch { showPageInfo(root, currentPage) }
        }
        root.findViewById<View>(R.id.historyHeaderCard).setOnClickListener(toggleHistory)
        btnToggleHistory.setOnClickListener(toggleHistory)
        root.findViewById<View>(R.id.infoHeaderCard).setOnClickListener(toggleInfo)
        btnToggleInfo.setOnClickListener(toggleInfo)
        root.findViewById<View>(R.id.cardExportPdf).setOnClickListener { exportPdf() }
        root.findViewById<View>(R.id.btnExportPdf).setOnClickListener { exportPdf() }
    }

    /** Expands or collapses a card and turns its arrow; returns true when it is now shown. */
    private fun toggleCard(card: View, header: TextView): Boolean {
        val show = card.visibility != View.VISIBLE
        card.visibility = if (show) View.VISIBLE else View.GONE
        header.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (show) R.drawable.ic_expand_less else R.drawable.ic_expand_more, 0)
        return show
    }

    private fun loadPageHistory(root: View) {
        val progress = root.findViewById<View>(R.id.progressOptions)
        val emptyView = root.findViewById<TextView>(R.id.emptyHistory)
        val recyclerView = root.findViewById<RecyclerView>(R.id.rvHistory)
        progress.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        recyclerView.visibility = View.GONE
        lifecycleScope.launch {
            try {
                val history = withContext(Dispatchers.IO) { cachedApi.getPageHistory(pageId!!) }
                showHistoryResult(progress, history, emptyView, recyclerView, this@PageEditorActivity, root)
            } catch (e: OfflineNotAvailableException) {
                showOfflineHistory(progress, emptyView)
            } catch (e: Exception) {
                showHistoryError(progress, emptyView, e)
            }
        }
    }

    internal fun renderHistory(history: List<PageHistory>, parent: View? = null) {
        val recyclerView = parent?.findViewById<RecyclerView>(R.id.rvHistory) ?: binding.rvHistory
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = HistoryItemAdapter(history, this)
    }

    internal fun viewVersion(item: PageHistory) {
        versionViewer.launch(
            Intent(this, VersionViewerActivity::class.java)
                .putExtra("pageId", pageId)
                .putExtra("historyId", item.id)
                .putExtra("author", item.lastUpdatedBy?.name)
                .putExtra("dateTime", formatDateTime(item.createdAt))
        )
    }

    /** The viewer returns a version's TipTap JSON; HTML versions come back empty and are fetched here. */
    private fun loadVersion(data: Intent) {
        val tipTapJson = data.getStringExtra("tipTapJson").orEmpty()
        if (tipTapJson.isNotBlank()) return finishHistoryLoad(this, tipTapJson)
        binding.progressBar.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val version = withContext(Dispatchers.IO) {
                    cachedApi.getPageHistoryInfo(data.getStringExtra("pageId").orEmpty(), data.getStringExtra("historyId").orEmpty())
                }
                finishHistoryLoad(this@PageEditorActivity, version.content?.let { it as? String ?: gson.toJson(it) }.orEmpty())
            } catch (e: OfflineNotAvailableException) {
                showOfflineHistoryMessage(this@PageEditorActivity)
            } catch (e: Exception) {
                showHistoryLoadError(this@PageEditorActivity, e)
            }
        }
    }

    private fun exportPdf() {
        binding.progressOptions.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val html = withContext(Dispatchers.IO) { cachedApi.getPageHtml(pageId!!) }
                onPdfHtmlReady(html, sessionManager.getCredentials()!!)
            } catch (e: Exception) {
                showPdfHtmlError(e)
            }
        }
    }

    internal fun loadHtmlIntoWebViewAndPrint(html: String, baseUrl: String) {
        printWebView = WebView(this).apply {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    val name = binding.etTitle.text.toString().ifBlank { "page" }
                    val printManager = getSystemService(PRINT_SERVICE) as PrintManager
                    printManager.print(name, (view ?: return).createPrintDocumentAdapter(name), PrintAttributes.Builder().build())
                    printWebView = null
                }
            }
            loadDataWithBaseURL("$baseUrl/", buildReadOnlyHtml(html), "text/html", "UTF-8", null)
        }
    }

    internal fun loadAvatar(iv: ImageView, avatarUrl: String?) {
        if (avatarUrl.isNullOrBlank()) iv.setImageResource(R.drawable.ic_page)
        else ImageLoader.load("$baseUrl/api/attachments/img/avatar/$avatarUrl", iv, R.drawable.ic_page)
    }

    internal fun formatDateTime(iso: String): String = try {
        OffsetDateTime.parse(iso).atZoneSameInstant(ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("dd MMM yyyy, HH:mm", Locale.getDefault()))
    } catch (e: Exception) {
        iso
    }

    internal fun countWords(text: String): Int = text.split(Regex("\\s+")).count { it.isNotBlank() }

    // ===== ATTACHMENTS =====

    private fun uploadFile(uri: Uri) {
        lifecycleScope.launch {
            try {
                val attachment = withContext(Dispatchers.IO) { cachedApi.uploadAttachment(pageId!!, uri, this@PageEditorActivity) }
                val bytes = withContext(Dispatchers.IO) { contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0) }
                onSelectedFileUploaded(contentResolver.getType(uri) ?: attachment.mimeType, attachment.url, attachment.fileName, bytes)
            } catch (e: Exception) {
                Toast.makeText(this@PageEditorActivity, "Error al subir: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    /** Bridge the editor page calls as `Android.*`; its calls arrive off the main thread. */
    inner class EditorInterface {
        @JavascriptInterface
        fun onContentChanged(html: String) = runOnUiThread { currentPageContent = htmlToMarkdown(html) }

        @JavascriptInterface
        fun pickFile(mimeType: String) = runOnUiThread { filePicker.launch(mimeType) }

        @JavascriptInterface
        fun download(url: String, fileName: String) {
            lifecycleScope.launch(Dispatchers.IO) { downloadFile(this@PageEditorActivity, url, this@EditorInterface, fileName) }
        }

        fun showDownloadDialog(bytes: ByteArray, fileName: String) {
            pendingDownload = bytes
            saveFileLauncher.launch(fileName)
        }
    }

    data class IndexItem(val level: Int, val text: String, val offset: Int)

    data class ReadOnlyIndexItem(val level: Int, val text: String, val index: Int)

    private companion object {
        const val EDITOR_PAGE = "editor.html"
        const val CONTENT_MARK = "<!--CONTENT-->"
        const val HEADING_PATTERN = "^(#{1,6})\\s+(.+)$"
        const val SCROLL_TO_HEADING = "document.querySelectorAll('h1,h2,h3,h4,h5,h6')[%d].scrollIntoView()"
        const val AUTO_SAVE_INTERVAL_MS = 30_000L
        val TABS = listOf("Página", "Índice", "Comentarios", "Opciones")
        val READ_ONLY_TABS = listOf("Índice", "Contenido", "Opciones")
        val EMOJIS = listOf(
            "📄", "📝", "📌", "📚", "💡", "✅", "⭐", "🔥", "🚀", "🎯", "📅", "📊",
            "🔧", "🔒", "💬", "❤️", "🎉", "🌟", "📁", "🧪", "🐞", "⚙️", "🌍", "🏠"
        )
    }
}

internal suspend fun reportSaveError(activity: PageEditorActivity, e: Exception, currentPageId: String, markdown: String, title: String, currentEmoji: String?) =
    handleSaveFailure(activity, e, currentPageId, markdown, title, currentEmoji ?: "")

/** Page content as HTML: TipTap (object or JSON string) and HTML as ContentConverter reads them; other strings are markdown kept by local saves. */
internal fun contentHtml(content: Any?): String {
    val text = content as? String ?: return if (content == null) "" else ContentConverter.contentToHtml(content)
    val start = text.trimStart()
    return if (start.startsWith("<") || start.startsWith("{")) ContentConverter.contentToHtml(text) else markdownToHtml(text)
}

internal fun unescapeHtml(text: String): String = text
    .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
    .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")

/** Editor HTML to markdown: code blocks and inline marks first, then the blocks that strip tags. */
internal fun htmlToMarkdown(html: String): String {
    val all = setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
    fun tag(names: String) = Regex("<(?:$names)(?:\\s[^>]*)?>(.*?)</(?:$names)>", all)
    val markdown = html
        .replace(Regex("<pre[^>]*>(?:\\s*<code[^>]*>)?(.*?)(?:</code>\\s*)?</pre>", all), CodeBlockReplacement)
        .replace(tag("table")) { tableToMarkdown(it.groupValues[1]) }
        .replace(tag("strong|b"), StrongReplacement)
        .replace(tag("em|i"), ItalicReplacement)
        .replace(tag("s|strike|del"), strikeToMarkdown)
        .replace(tag("code"), codeToMarkdown)
        .replace(Regex("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", all), linkToMarkdown)
        .replace(Regex("<img\\s(?=[^>]*src=\"([^\"]*)\")(?:(?=[^>]*alt=\"([^\"]*)\"))?[^>]*>", all), imageSrcFirstToMarkdown)
        .replace(tag("li"), listItemToMarkdown)
        .replace(Regex("</?(?:ul|ol)(?:\\s[^>]*)?>", all), "\n")
        .replace(tag("blockquote"), BlockquoteReplacement)
        .replace(Regex("<hr[^>]*>", all), HorizontalRuleReplacement)
        .replace(Regex("<br[^>]*>", all), LineBreakReplacement)
        .replace(tag("h1"), headingToMarkdown)
        .replace(tag("h2"), Heading2Replacement)
        .replace(tag("h3"), Heading3Replacement)
        .replace(tag("h4"), Heading4Replacement)
        .replace(tag("h5"), Heading5Replacement)
        .replace(tag("h6"), Heading6Replacement)
        .replace(tag("p|div"), ParagraphReplacement)
        .replace(Regex("<[^>]*>"), "")
    return unescapeHtml(markdown).replace(Regex("\n{3,}"), "\n\n").trim()
}

private fun tableToMarkdown(table: String): String {
    val all = setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
    val rows = Regex("<tr(?:\\s[^>]*)?>(.*?)</tr>", all).findAll(table).map { row ->
        Regex("<t[hd](?:\\s[^>]*)?>(.*?)</t[hd]>", all).findAll(row.groupValues[1])
            .map { it.groupValues[1].replace(Regex("<[^>]*>"), "").trim() }.toList()
    }.toList()
    if (rows.isEmpty()) return ""
    val lines = listOf(rows[0], rows[0].map(tableSeparatorCell)) + rows.drop(1)
    return lines.joinToString("\n", postfix = "\n\n") { "| ${it.joinToString(" | ")} |" }
}

/** The markdown the saves produce, back to HTML: headings, code, rules, quotes, lists, paragraphs. */
internal fun markdownToHtml(markdown: String): String = markdown.trim().split(Regex("\n{2,}")).filter { it.isNotBlank() }.joinToString("") { block ->
    val text = block.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    val heading = Regex("^(#{1,6})\\s+(.+)$").find(text)
    when {
        text.startsWith("```") -> "<pre><code>${text.removePrefix("```").removeSuffix("```").trim('\n')}</code></pre>"
        heading != null -> heading.groupValues[1].length.let { "<h$it>${inlineMarkdown(heading.groupValues[2])}</h$it>" }
        text == "---" -> "<hr>"
        text.startsWith("&gt; ") -> "<blockquote><p>${inlineMarkdown(text.lines().joinToString("<br>") { it.removePrefix("&gt; ") })}</p></blockquote>"
        text.lines().all { it.startsWith("- ") } -> text.lines().joinToString("", "<ul>", "</ul>") { "<li><p>${inlineMarkdown(it.removePrefix("- "))}</p></li>" }
        else -> "<p>${inlineMarkdown(text).replace("\n", "<br>")}</p>"
    }
}

private fun inlineMarkdown(text: String): String = text
    .replace(Regex("`([^`]+)`"), "<code>\$1</code>")
    .replace(Regex("!\\[([^\\]]*)]\\(([^)]+)\\)"), "<img src=\"\$2\" alt=\"\$1\">")
    .replace(Regex("\\[([^\\]]+)]\\(([^)]+)\\)"), "<a href=\"\$2\">\$1</a>")
    .replace(Regex("\\*\\*(.+?)\\*\\*"), "<strong>\$1</strong>")
    .replace(Regex("~~(.+?)~~"), "<del>\$1</del>")
    .replace(Regex("\\*(.+?)\\*"), "<em>\$1</em>")
