/*
 * Shows one saved version of a page read-only and lets the user send that version back to the
 * activity that opened this one, for loading into the editor. onCreate reads the page and history
 * ids from the intent and builds an API client from the stored session credentials. It then starts
 * two background requests for the same history entry: one fills in the author's avatar, the other
 * renders the content in the WebView. The render step stores the TipTap JSON in
 * originalTipTapJson, and the load button later returns it through setResult. A configuration
 * change runs setupWebView again, so the fetch and render repeat with the current night-mode
 * setting.
 */
package com.caldeto.app.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.caldeto.app.R
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.data.Credentials
import com.caldeto.app.data.SessionManager
import com.caldeto.app.utils.ContentConverter
import com.caldeto.app.utils.ImageLoader
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.gson.Gson

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Activity para mostrar una versión específica de una página en modo lectura
 */
class VersionViewerActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    private lateinit var progress: CircularProgressIndicator
    /**
     * Set visible only after a render succeeds; the error path leaves it as the layout declares
     * it.
     */
    private lateinit var actionBar: LinearLayout
    private lateinit var ivAvatar: ShapeableImageView
    private lateinit var tvAuthor: TextView
    private lateinit var tvDateTime: TextView
    private lateinit var btnLoadVersion: MaterialButton

    private lateinit var api: CaldetoApi
    /**
     * onCreate finishes the activity when this is null, so every later use runs with credentials
     * present.
     */
    private var creds: Credentials? = null
    private var currentPageContent: String = "" // Contenido HTML renderizado para mostrar
    /**
     * Written on the IO thread during rendering and read by loadVersionInEditor; it is "" until
     * the first fetch completes, and also when the content was HTML or missing.
     */
    private var originalTipTapJson: String = "" // JSON TipTap original para cargar en el editor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version_viewer)

        supportActionBar?.hide()

        webView = findViewById(R.id.webViewVersion)
        progress = findViewById(R.id.progressVersion)
        actionBar = findViewById(R.id.actionBar)
        ivAvatar = findViewById(R.id.ivAvatar)
        tvAuthor = findViewById(R.id.tvAuthor)
        tvDateTime = findViewById(R.id.tvDateTime)
        btnLoadVersion = findViewById(R.id.btnLoadVersion)

        // A missing pageId or historyId closes the activity at once; returning finish() compiles
        // because finish returns Unit.
        val pageId = intent.getStringExtra("pageId") ?: return finish()
        val historyId = intent.getStringExtra("historyId") ?: return finish()
        // Missing author or date extras fall back to "Desconocido" and an empty string, shown as
        // they are.
        val author = intent.getStringExtra("author") ?: "Desconocido"
        val dateTime = intent.getStringExtra("dateTime") ?: ""

        val sessionManager = SessionManager(this)
        // Initialized here, before the avatar coroutine below can call ImageLoader.load.
        ImageLoader.init(this, sessionManager)
        creds = sessionManager.getCredentials()

        // Without stored credentials there is no server URL or token to build the client, so the
        // screen closes.
        if (creds == null) {
            finish()
            return
        }

        // The token is set before either coroutine issues a request.
        api = CaldetoApi(creds!!.url)
        api.setAuthToken(creds!!.authToken)

        // Cargar información del autor y fecha
        tvAuthor.text = author
        tvDateTime.text = dateTime

        // Cargar avatar del autor
        lifecycleScope.launch(Dispatchers.IO) {
            // This requests the same history entry that setupWebView fetches separately. A blank
            // avatar or any exception falls back to the ic_page drawable.
            try {
                val versionData = api.getPageHistoryInfo(pageId, historyId)
                val avatarUrl = versionData.lastUpdatedBy?.avatarUrl
                if (!avatarUrl.isNullOrBlank()) {
                    val fullUrl = "${creds?.url}/api/attachments/img/avatar/$avatarUrl"
                    // Views may only be touched on the main thread, so each UI update switches
                    // dispatcher.
                    withContext(Dispatchers.Main) {
                        ImageLoader.load(fullUrl, ivAvatar, R.drawable.ic_page)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        ivAvatar.setImageResource(R.drawable.ic_page)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    ivAvatar.setImageResource(R.drawable.ic_page)
                }
            }
        }

        // Configurar botón cargar versión
        btnLoadVersion.setOnClickListener {
            // Passes the ids read from the launching intent, not anything taken from the fetched
            // data.
            loadVersionInEditor(pageId, historyId)
        }

        // Configurar WebView
        setupWebView(pageId, historyId)
    }

    private fun setupWebView(pageId: String, historyId: String) {
        // Masks uiMode down to its night bits, so this is true only when the dark theme is active.
        // It is read on the calling thread when setupWebView runs.
        val isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

        // Cargar la versión de la página
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val versionData = api.getPageHistoryInfo(pageId, historyId)

                // Extraer contenido (puede ser HTML o TipTap JSON)
                val htmlContent = when {
                    versionData.content is String && versionData.content.trimStart().startsWith("<") -> {
                        // Ya es HTML
                        originalTipTapJson = ""
                        versionData.content
                    }
                    versionData.content is Map<*, *> -> {
                        // Es TipTap JSON - guardar y renderizar
                        originalTipTapJson = Gson().toJson(versionData.content)
                        ContentConverter.contentToHtml(versionData.content)
                    }
                    versionData.content is String -> {
                        // Puede ser TipTap JSON como string
                        originalTipTapJson = versionData.content
                        ContentConverter.tipTapToHtml(versionData.content)
                    }
                    else -> {
                        originalTipTapJson = ""
                        "<p>Sin contenido</p>"
                    }
                }

                // Settings and the client are applied again on every call, so a rerun after a
                // configuration change replaces them.
                withContext(Dispatchers.Main) {
                    // Configurar WebView
                    webView.settings.apply {
                        // JavaScript and DOM storage are enabled, while file and content-provider
                        // access are turned off.
                        javaScriptEnabled = true
                        domStorageEnabled = true
                        allowFileAccess = false
                        allowContentAccess = false
                        // Pinch zoom works without on-screen buttons, and overview mode with a
                        // wide viewport fits the page to the screen width.
                        builtInZoomControls = true
                        displayZoomControls = false
                        loadWithOverviewMode = true
                        useWideViewPort = true
                    }

                    webView.webViewClient = object : WebViewClient() {
                        // Hides the spinner once the generated page has loaded.
                        override fun onPageFinished(view: WebView?, url: String?) {
                            progress.visibility = View.GONE
                        }
                    }

                    // CSS adicional para modo oscuro
                    val styleColors = if (isDark) {
                        """
                        body {
                            background-color: #1a1a1a !important;
                            color: #e0e0e0 !important;
                        }
                        .version-banner {
                            background: #2d2d2d !important;
                            border-color: #404040 !important;
                            color: #e0e0e0 !important;
                        }
                        pre, code {
                            background: #2d2d2d !important;
                            color: #e0e0e0 !important;
                        }
                        blockquote {
                            border-left-color: #404040 !important;
                            color: #9ca3af !important;
                        }
                        th {
                            background: #2a2a2a !important;
                        }
                        td, th {
                            border-color: #404040 !important;
                        }
                        a {
                            color: #64b5f6 !important;
                        }
                    """
                    } else {
                        ""
                    }

                    // styleColors is placed last in the style block, so its !important dark rules
                    // override the light defaults; in light mode it adds nothing. htmlContent is
                    // inserted as-is inside the content div, below a fixed read-only banner.
                    val html = """
                        <!DOCTYPE html>
                        <html>
                        <head>
                            <meta name="viewport" content="width=device-width, initial-scale=1.0">
                            <style>
                                body {
                                    font-family: -apple-system, BlinkMacSystemFont, 'Segoe UI', Roboto, Oxygen, Ubuntu, Cantarell, sans-serif;
                                    padding: 16px;
                                    line-height: 1.6;
                                    color: #333;
                                }
                                .version-banner {
                                    background: #fff3cd;
                                    border: 1px solid #ffc107;
                                    border-radius: 4px;
                                    padding: 12px;
                                    margin-bottom: 16px;
                                    color: #856404;
                                }
                                .content {
                                    max-width: 800px;
                                    margin: 0 auto;
                                }
                                p { margin: 8px 0; }
                                h1, h2, h3, h4, h5, h6 { margin: 16px 0 8px 0; }
                                ul, ol { padding-left: 20px; }
                                pre { background: #f4f4f4; padding: 12px; border-radius: 4px; overflow-x: auto; }
                                code { background: #f4f4f4; padding: 2px 6px; border-radius: 3px; }
                                blockquote { border-left: 3px solid #ccc; padding-left: 12px; margin: 8px 0; color: #666; }
                                img { max-width: 100%; height: auto; }
                                table { border-collapse: collapse; width: 100%; }
                                th, td { border: 1px solid #ddd; padding: 8px; }
                                th { background: #f4f4f4; }
                                a { color: #0066cc; }
                                $styleColors
                            </style>
                        </head>
                        <body>
                            <div class="version-banner">
                                <strong>Versión de solo lectura</strong>
                            </div>
                            <div class="content">
                                $htmlContent
                            </div>
                        </body>
                        </html>
                    """.trimIndent()

                    webView.loadDataWithBaseURL("${creds?.url}/", html, "text/html", "UTF-8", null)
                    currentPageContent = htmlContent // Guardar HTML renderizado para mostrar
                    actionBar.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                // The spinner is hidden directly because the WebViewClient may not be installed
                // yet when the fetch fails. The exception message is shown, and the action bar
                // stays as it was.
                withContext(Dispatchers.Main) {
                    progress.visibility = View.GONE
                    webView.loadData("<html><body><h1>Error</h1><p>${e.message}</p></body></html>", "text/html", "UTF-8")
                }
            }
        }
    }

    /**
     * Returns whatever originalTipTapJson holds when the button is pressed, which may be "" for
     * HTML versions, empty versions, or a fetch still in progress.
     */
    private fun loadVersionInEditor(pageId: String, historyId: String) {
        // Regresar con el contenido original en TipTap JSON
        val resultIntent = Intent().apply {
            putExtra("loadVersion", true)
            putExtra("pageId", pageId)
            putExtra("historyId", historyId)
            putExtra("tipTapJson", originalTipTapJson) // Enviar JSON TipTap original
        }
        // RESULT_OK with this intent is delivered to the activity that started this one for a
        // result, once finish closes this screen.
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * On Android this callback runs only for changes the activity declares it handles. Here it
     * refetches and re-renders the version rather than reusing the stored HTML, and missing extras
     * simply skip the refresh instead of closing the screen.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val pageId = intent.getStringExtra("pageId") ?: return
        val historyId = intent.getStringExtra("historyId") ?: return
        setupWebView(pageId, historyId)
    }
}
