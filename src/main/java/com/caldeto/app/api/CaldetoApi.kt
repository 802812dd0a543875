/*
 * Wraps a JSON-over-HTTP server API for the app in suspend functions that each switch to
 * Dispatchers.IO and make one or more blocking OkHttp calls. Most calls go through post(), which
 * sends a JSON body, attaches the stored authToken as a cookie and turns non-2xx replies into
 * IOException. The reply is then unwrapped by parseJsonArray or parseJsonObject, which accept a
 * bare value or one nested under "data". login() is the only place that fills authToken from the
 * server; setAuthToken can also set it, and one of the two must run before calls that need a
 * session. Uploads build multipart requests directly instead of using post().
 */
package com.caldeto.app.api

import android.content.Context
import android.net.Uri
import android.util.Log
import com.caldeto.app.BuildConfig
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * All paths are joined onto baseUrl by buildUrl, so baseUrl may end with or without a slash.
 */
class CaldetoApi(private val baseUrl: String) {

    /**
     * One Gson instance serializes every request DTO and parses every reply. It is internal, so
     * other code in the module can share it.
     */
    internal val gson = Gson()
    private val jsonMediaType = "application/json".toMediaType()
    /**
     * Session cookie value: null until login() succeeds or setAuthToken is called. post() and the
     * upload methods read it each time they build a request.
     */
    private var authToken: String? = null

    /**
     * One client is shared by all calls. A call that exceeds these connect, read or write limits
     * fails with an IOException from execute().
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Passing null makes post() stop sending the Cookie header.
     */
    fun setAuthToken(token: String?) {
        authToken = token
    }

    /**
     * Trims trailing slashes from the base and makes sure exactly one slash sits between base and
     * path. For example, base "srv/" with "api/x" or "/api/x" both give "srv/api/x".
     */
    private fun buildUrl(path: String): String {
        val base = baseUrl.trimEnd('/')
        return if (path.startsWith("/")) "$base$path" else "$base/$path"
    }

    /**
     * Blocking call, so it must not run on the main thread; every caller here wraps it in
     * withContext(Dispatchers.IO). A null body is sent as "{}". A 2xx reply returns the raw body
     * text, which may be empty.
     */
    internal fun post(path: String, body: Any? = null): String {
        val url = buildUrl(path)
        val jsonBody = if (body != null) gson.toJson(body) else "{}"
        val requestBody = jsonBody.toRequestBody(jsonMediaType)

        if (BuildConfig.DEBUG) Log.d("CaldetoAPI", "POST $url")

        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .addHeader("Content-Type", "application/json")
            .apply {
                // The header is added only when a token is set, so an unauthenticated call goes
                // out with no Cookie header at all.
                authToken?.let { addHeader("Cookie", "authToken=$it") }
            }
            .build()

        val response = client.newCall(request).execute()
        // The body can be read only once; a reply without a body becomes "" so the error parsing
        // below still has input.
        val responseBody = response.body?.string() ?: ""

        if (BuildConfig.DEBUG) Log.d("CaldetoAPI", "HTTP ${response.code}")

        if (response.isSuccessful) {
            return responseBody
        }

        // If the error body is empty, Gson returns null and reading .message throws, which falls
        // into the catch. A 500 with an empty body therefore throws "HTTP 500".
        val message = try {
            gson.fromJson(responseBody, ApiError::class.java).message
        } catch (_: Exception) {
            "HTTP ${response.code}"
        }
        throw IOException(message)
    }

    /**
     * Builds its request without post() so that no old cookie is sent and the Set-Cookie headers
     * of the reply can be read. On success the token is stored and returned.
     */
    suspend fun login(email: String, password: String): String = withContext(Dispatchers.IO) {
        val url = buildUrl("/api/auth/login")
        val jsonBody = gson.toJson(LoginRequest(email, password))
        val requestBody = jsonBody.toRequestBody(jsonMediaType)

        if (BuildConfig.DEBUG) Log.d("CaldetoAPI", "POST $url")

        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .addHeader("Content-Type", "application/json")
            .build()

        val response = client.newCall(request).execute()
        val responseBody = response.body?.string() ?: ""

        if (BuildConfig.DEBUG) Log.d("CaldetoAPI", "HTTP ${response.code}")

        if (response.isSuccessful) {
            // The token is taken from the first Set-Cookie header that starts with "authToken=".
            // For example, "authToken=abc; Path=/; HttpOnly" splits at ";" into "authToken=abc",
            // and removing the prefix gives "abc".
            val cookies = response.headers("Set-Cookie")
            val token = cookies
                .find { it.startsWith("authToken=", ignoreCase = true) }
                ?.split(";")?.get(0)?.trim()
                ?.removePrefix("authToken=")

            // A 2xx reply without a usable cookie still counts as a failed login, and authToken is
            // left unchanged.
            if (token.isNullOrBlank()) {
                throw IOException("No auth token received")
            }

            // Stored before returning, so every later post() call sends this token.
            authToken = token
            return@withContext token
        }

        val message = try {
            gson.fromJson(responseBody, ApiError::class.java).message
        } catch (_: Exception) {
            "Login failed (HTTP ${response.code})"
        }
        throw IOException(message)
    }

    /**
     * Parses the same three reply shapes as parseJsonArray, but inline. A reply that is neither an
     * array nor an object, such as a bare string, makes asJsonObject throw instead of returning an
     * empty list.
     */
    suspend fun getSpaces(): List<Space> = withContext(Dispatchers.IO) {
        val json = post("/api/spaces")
        if (BuildConfig.DEBUG) Log.d("CaldetoAPI", "Spaces response: $json")
        val element = JsonParser.parseString(json)
        if (element.isJsonArray) {
            element.asJsonArray.map { gson.fromJson(it, Space::class.java) }
        } else {
            val obj = element.asJsonObject
            val data = obj.get("data")
            if (data != null && data.isJsonObject) {
                val items = data.asJsonObject.get("items")
                if (items != null && items.isJsonArray) {
                    items.asJsonArray.map { gson.fromJson(it, Space::class.java) }
                } else emptyList()
            } else if (data != null && data.isJsonArray) {
                data.asJsonArray.map { gson.fromJson(it, Space::class.java) }
            } else emptyList()
        }
    }

    /**
     * A null pageId requests the top level of the sidebar; fetchPageChildren passes a parent's id
     * to list the pages under it.
     */
    suspend fun getSidebarPages(spaceId: String, pageId: String? = null): List<Page> = withContext(Dispatchers.IO) {
        val json = post("/api/pages/sidebar-pages", SidebarPagesRequest(spaceId, pageId))
        parseJsonArray(json) { gson.fromJson(it, Page::class.java) }
    }

    // Accepts a bare array, a "data" array or a "data.items" array.
    private fun <T> parseJsonArray(json: String, mapper: (JsonElement) -> T): List<T> {
        val element = JsonParser.parseString(json)
        if (element.isJsonArray) {
            return element.asJsonArray.map(mapper)
        }
        val obj = element.asJsonObject
        val data = obj.get("data")
        if (data != null && data.isJsonObject) {
            val items = data.asJsonObject.get("items")
            if (items != null && items.isJsonArray) return items.asJsonArray.map(mapper)
        } else if (data != null && data.isJsonArray) {
            return data.asJsonArray.map(mapper)
        }
        return emptyList()
    }

    // Unwraps a "data" object if present, otherwise maps the whole response.
    private fun <T: Any> parseJsonObject(json: String, mapper: (String) -> T?): T? {
        val element = JsonParser.parseString(json)
        val data = if (element.isJsonObject) element.asJsonObject.get("data") else null
        val objJson = if (data != null && data.isJsonObject) {
            data.toString()
        } else {
            json
        }
        return mapper(objJson)
    }

    /**
     * Depth-first walk: it makes one request per page whose hasChildren is true, appends that
     * page's children, then recurses into each child in turn. Pages are not de-duplicated, and
     * recursion depth grows with the depth of the tree.
     */
    private suspend fun fetchPageChildren(spaceId: String, parentPage: Page, allPages: MutableList<Page>) {
        if (!parentPage.hasChildren) return
        
        val children = getSidebarPages(spaceId, parentPage.id)
        allPages.addAll(children)
        
        for (child in children) {
            fetchPageChildren(spaceId, child, allPages)
        }
    }

    /**
     * The order is all root pages first, then each root's descendants in turn. With roots [A, B],
     * A having child A1 and B having child B1, the result is [A, B, A1, B1].
     */
    suspend fun getAllPagesInSpace(spaceId: String): List<Page> = withContext(Dispatchers.IO) {
        val allPages = mutableListOf<Page>()
        val rootPages = getSidebarPages(spaceId)
        allPages.addAll(rootPages)
        
        for (page in rootPages) {
            fetchPageChildren(spaceId, page, allPages)
        }
        
        allPages
    }

    /**
     * The format string is sent to the server; getPageHtml asks for "html". A "data" object is
     * unwrapped as in parseJsonObject. An empty reply makes Gson return null, which becomes an
     * IOException.
     */
    suspend fun getPageInfo(pageId: String, format: String = "json"): Page {
        return withContext(Dispatchers.IO) {
            val json = post("/api/pages/info", PageInfoRequest(pageId, format))
            Log.d("CaldetoAPI", "PageInfo response: $json")
            val element = JsonParser.parseString(json)
            val objJson = if (element.isJsonObject) {
                val data = element.asJsonObject.get("data")
                if (data != null && data.isJsonObject) data.toString() else json
            } else json
            Log.d("CaldetoAPI", "PageInfo parsed: $objJson")
            gson.fromJson(objJson, Page::class.java) ?: throw IOException("Page not found in response")
        }
    }

    /**
     * Reuses getPageInfo with format "html" and requires the page's content to be a String. Any
     * other type, or null, throws an IOException.
     */
    suspend fun getPageHtml(pageId: String): String {
        return withContext(Dispatchers.IO) {
            val page = getPageInfo(pageId, "html")
            page.content as? String ?: throw IOException("Page content is not a string")
        }
    }

    /**
     * The type and file name are inserted into the path as given, with no encoding.
     */
    fun getAttachmentUrl(attachmentType: String, fileName: String): String {
        return buildUrl("/api/attachments/img/$attachmentType/$fileName")
    }

    /**
     * Null name or description fields are left out of the JSON by Gson's default settings rather
     * than sent as null.
     */
    suspend fun updateSpace(spaceId: String, name: String?, description: String?): Space {
        return withContext(Dispatchers.IO) {
            val json = post("/api/spaces/update", SpaceUpdateRequest(spaceId, name, description))
            parseJsonObject(json) { gson.fromJson(it, Space::class.java) }
                ?: throw IOException("Space update response missing data")
        }
    }

    suspend fun uploadSpaceIcon(spaceId: String, imageUri: Uri, context: Context): String {
        return withContext(Dispatchers.IO) {
            val url = buildUrl("/api/attachments/upload-image")
            val inputStream = context.contentResolver.openInputStream(imageUri) ?: throw IOException("Cannot open image")
            val bytes = inputStream.use { it.readBytes() }
            
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", AttachmentType.SPACE_ICON)
                .addFormDataPart("spaceId", spaceId)
                .addFormDataPart("file", "icon.jpg", bytes.toRequestBody("image/*".toMediaType()))
                .build()
            
            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("Cookie", "authToken=$authToken")
                .build()
            
            val response = client.newCall(request).execute()
            val responseBody = response.body?.string() ?: ""
            
            if (!response.isSuccessful) throw IOException("Icon upload failed: $responseBody")
            
            gson.fromJson(responseBody, AttachmentUploadResponse::class.java).fileName
        }
    }

    /**
     * Returns the raw reply body. A non-2xx reply throws from post().
     */
    suspend fun removeSpaceIcon(spaceId: String): String {
        return withContext(Dispatchers.IO) {
            post("/api/attachments/remove-icon", RemoveIconRequest(AttachmentType.SPACE_ICON, spaceId))
        }
    }

    /**
     * isJson picks "json" or "markdown" as the content format, and the operation is always
     * "replace". Null fields are omitted from the request body.
     */
    suspend fun updatePage(pageId: String, content: String?, title: String?, icon: String? = null, isJson: Boolean = false): Page {
        return withContext(Dispatchers.IO) {
            val request = PageUpdateRequest(pageId, content, title, icon, format = if (isJson) "json" else "markdown", operation = "replace")
            val json = post("/api/pages/update", request)
            parseJsonObject(json) { gson.fromJson(it, Page::class.java) }
                ?: throw IOException("Update response missing data")
        }
    }

    suspend fun getCurrentUser(): User {
        return withContext(Dispatchers.IO) {
            // Sends the default "{}" body and unwraps the user from "data" if it is present.
            val json = post("/api/users/me")
            parseJsonObject(json) { gson.fromJson(it, User::class.java) }
                ?: throw IOException("User not found in response")
        }
    }

    suspend fun updateUser(name: String): User {
        return withContext(Dispatchers.IO) {
            val json = post("/api/users/update", UserUpdateRequest(name))
            parseJsonObject(json) { gson.fromJson(it, User::class.java) }
                ?: throw IOException("Update user response missing data")
        }
    }

    /**
     * The reply may be a bare array or a "data" array or "data.items" array; any other shape gives
     * an empty list.
     */
    suspend fun searchPages(query: String): List<SearchResult> {
        return withContext(Dispatchers.IO) {
            val json = post("/api/search", SearchRequest(query))
            parseJsonArray(json) { gson.fromJson(it, SearchResult::class.java) }
        }
    }

    suspend fun createSpace(name: String, slug: String, description: String? = null): Space {
        return withContext(Dispatchers.IO) {
            val json = post("/api/spaces/create", CreateSpaceRequest(name, slug, description))
            parseJsonObject(json) { gson.fromJson(it, Space::class.java) }
                ?: throw IOException("Create space response missing data")
        }
    }

    /**
     * Same endpoint as removeSpaceIcon, but with the avatar type and no spaceId.
     */
    suspend fun removeAvatar(): String {
        return withContext(Dispatchers.IO) {
            post("/api/attachments/remove-icon", RemoveIconRequest(AttachmentType.AVATAR))
        }
    }

    /**
     * Same flow as uploadSpaceIcon, but with the avatar type, the fixed name "avatar.jpg" and no
     * spaceId field.
     */
    suspend fun uploadAvatar(imageUri: Uri, context: Context): String {
        return withContext(Dispatchers.IO) {
            val url = buildUrl("/api/attachments/upload-image")
            val inputStream = context.contentResolver.openInputStream(imageUri) ?: throw IOException("Cannot open image")
            val bytes = inputStream.use { it.readBytes() }

            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", AttachmentType.AVATAR)
                .addFormDataPart("file", "avatar.jpg", bytes.toRequestBody("image/*".toMediaType()))
                .build()

            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("Cookie", "authToken=$authToken")
                .build()

            val response = client.newCall(request).execute()
            val responseBody = response.body?.string() ?: ""

            if (!response.isSuccessful) throw IOException("Avatar upload failed: $responseBody")

            gson.fromJson(responseBody, AttachmentUploadResponse::class.java).fileName
        }
    }

    suspend fun getRecentPages(): List<Page> {
        return withContext(Dispatchers.IO) {
            // RecentPageRequest is built with its defaults, so any paging values come from that
            // DTO.
            val json = post("/api/pages/recent", RecentPageRequest())
            parseJsonArray(json) { gson.fromJson(it, Page::class.java) }
        }
    }

    suspend fun createPage(title: String, spaceId: String): Page {
        return withContext(Dispatchers.IO) {
            val json = post("/api/pages/create", CreatePageRequest(title, spaceId))
            parseJsonObject(json) { gson.fromJson(it, Page::class.java) }
                ?: throw IOException("Create page response missing data")
        }
    }

    suspend fun deletePage(pageId: String): String {
        return withContext(Dispatchers.IO) {
            post("/api/pages/delete", DeletePageRequest(pageId))
        }
    }

    suspend fun deleteSpace(spaceId: String): String {
        return withContext(Dispatchers.IO) {
            // Returns the raw reply body. Errors surface only as IOException from post().
            post("/api/spaces/delete", SpaceIdDto(spaceId))
        }
    }

    suspend fun getShares(): List<Share> {
        return withContext(Dispatchers.IO) {
            // Asks for at most 50 shares. buildUrl keeps the trailing slash of the path.
            val json = post("/api/shares/", mapOf("limit" to 50))
            parseJsonArray(json) { gson.fromJson(it, Share::class.java) }
        }
    }

    suspend fun createShare(pageId: String): Share {
        return withContext(Dispatchers.IO) {
            val json = post("/api/shares/create", CreateShareDto(pageId))
            parseJsonObject(json) { gson.fromJson(it, Share::class.java) }
                ?: throw IOException("Create share response missing data")
        }
    }

    suspend fun deleteShare(shareId: String): String {
        return withContext(Dispatchers.IO) {
            post("/api/shares/delete", ShareIdDto(shareId))
        }
    }

    suspend fun getComments(pageId: String): List<Comment> {
        return withContext(Dispatchers.IO) {
            // The body is a plain map, so Gson sends {"pageId": ...} without a dedicated DTO.
            val json = post("/api/comments/", mapOf("pageId" to pageId))
            parseJsonArray(json) { gson.fromJson(it, Comment::class.java) }
        }
    }

    suspend fun createComment(pageId: String, content: String): Comment {
        return withContext(Dispatchers.IO) {
            val json = post("/api/comments/create", CreateCommentDto(pageId, content))
            parseJsonObject(json) { gson.fromJson(it, Comment::class.java) }
                ?: throw IOException("Create comment response missing data")
        }
    }

    suspend fun updateComment(commentId: String, content: String): Comment {
        return withContext(Dispatchers.IO) {
            val json = post("/api/comments/update", UpdateCommentDto(commentId, content))
            parseJsonObject(json) { gson.fromJson(it, Comment::class.java) }
                ?: throw IOException("Update comment response missing data")
        }
    }

    suspend fun deleteComment(commentId: String): String {
        return withContext(Dispatchers.IO) {
            post("/api/comments/delete", CommentIdDto(commentId))
        }
    }

    /**
     * A null targetSpaceId is omitted from the JSON.
     */
    suspend fun duplicatePage(pageId: String, targetSpaceId: String? = null): Page {
        return withContext(Dispatchers.IO) {
            val json = post("/api/pages/duplicate", DuplicatePageRequest(pageId, targetSpaceId))
            parseJsonObject(json) { gson.fromJson(it, Page::class.java) }
                ?: throw IOException("Duplicate response missing data")
        }
    }

    suspend fun movePageToSpace(pageId: String, spaceId: String): String {
        return withContext(Dispatchers.IO) {
            post("/api/pages/move-to-space", MovePageToSpaceDto(pageId, spaceId))
        }
    }

    /**
     * position is passed through to the server unchecked.
     */
    suspend fun movePageToPage(pageId: String, parentPageId: String?, position: String): String {
        return withContext(Dispatchers.IO) {
            post("/api/pages/move", MovePageDto(pageId, parentPageId, position))
        }
    }

    suspend fun getPageHistory(pageId: String): List<PageHistory> {
        return withContext(Dispatchers.IO) {
            val json = post("/api/pages/history", PageHistoryRequest(pageId))
            parseJsonArray(json) { gson.fromJson(it, PageHistory::class.java) }
        }
    }

    suspend fun getPageHistoryInfo(pageId: String, historyId: String): PageHistory {
        return withContext(Dispatchers.IO) {
            // Both ids go in a plain map; the history entry is unwrapped from "data" if it is
            // present.
            val json = post("/api/pages/history/info", mapOf("pageId" to pageId, "historyId" to historyId))
            parseJsonObject(json) { gson.fromJson(it, PageHistory::class.java) }
                ?: throw IOException("Page history not found in response")
        }
    }

    /**
     * Same request and unwrapping as getPageInfo with the default format, but it returns only the
     * page's source text.
     */
    suspend fun getPageContent(pageId: String): PageContent {
        return withContext(Dispatchers.IO) {
            val json = post("/api/pages/info", PageInfoRequest(pageId))
            Log.d("CaldetoAPI", "PageContent response: $json")
            val element = JsonParser.parseString(json)
            val objJson = if (element.isJsonObject) {
                val data = element.asJsonObject.get("data")
                if (data != null && data.isJsonObject) data.toString() else json
            } else json
            Log.d("CaldetoAPI", "PageContent parsed: $objJson")
            val page = gson.fromJson(objJson, Page::class.java) ?: throw IOException("Page not found in response")
            // A page with no source yields empty text rather than an error.
            PageContent(page.source ?: "")
        }
    }

    suspend fun getDeletedPages(spaceId: String): List<DeletedPage> {
        return withContext(Dispatchers.IO) {
            val json = post("/api/pages/trash", DeletedPagesRequest(spaceId))
            parseJsonArray(json) { gson.fromJson(it, DeletedPage::class.java) }
        }
    }

    suspend fun restorePage(pageId: String, spaceId: String? = null): String {
        return withContext(Dispatchers.IO) {
            // A null spaceId is omitted from the JSON body.
            post("/api/pages/restore", RestorePageRequest(pageId, spaceId))
        }
    }

    /**
     * Reads the whole file into memory and posts it as multipart with the page id. The returned
     * Attachment is built from the upload reply plus a URL from getAttachmentUrl under the file
     * type.
     */
    suspend fun uploadAttachment(pageId: String, fileUri: Uri, context: Context): Attachment {
        return withContext(Dispatchers.IO) {
            val url = buildUrl("/api/attachments/upload")
            val inputStream = context.contentResolver.openInputStream(fileUri) ?: throw IOException("Cannot open file")
            val bytes = inputStream.use { it.readBytes() }

            // Name fallback order: the provider's display name, then the URI's last path segment,
            // then "file".
            val fileName = getFileNameFromUri(context, fileUri) ?: "file"
            val mimeType = context.contentResolver.getType(fileUri) ?: "application/octet-stream"

            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", AttachmentType.FILE)
                .addFormDataPart("pageId", pageId)
                .addFormDataPart("file", fileName, bytes.toRequestBody(mimeType.toMediaTypeOrNull()))
                .build()

            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("Cookie", "authToken=$authToken")
                .build()

            val response = client.newCall(request).execute()
            val responseBody = response.body?.string() ?: ""

            if (!response.isSuccessful) throw IOException("Attachment upload failed: $responseBody")

            val uploadResult = gson.fromJson(responseBody, AttachmentUploadResponse::class.java)
            Attachment(
                id = uploadResult.id,
                fileName = uploadResult.fileName,
                fileSize = uploadResult.fileSize,
                mimeType = uploadResult.mimeType,
                url = getAttachmentUrl(AttachmentType.FILE, uploadResult.fileName),
                pageId = pageId
            )
        }
    }

    suspend fun getPageAttachments(pageId: String): List<Attachment> {
        return withContext(Dispatchers.IO) {
            val json = post("/api/attachments/page", mapOf("pageId" to pageId))
            // Unlike uploadAttachment, the attachments here come straight from the parsed JSON, so
            // their url is whatever the reply holds.
            parseJsonArray(json) { gson.fromJson(it, Attachment::class.java) }
        }
    }

    /**
     * Queries the content provider and reads DISPLAY_NAME from the first row. If the cursor is
     * null, empty or lacks that column, it falls back to the URI's last path segment, which can
     * also be null.
     */
    private fun getFileNameFromUri(context: Context, uri: Uri): String? {
        var fileName: String? = null
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val idx = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                // getColumnIndex returns -1 when the column is absent, so the index is checked
                // before reading.
                if (idx >= 0) fileName = cursor.getString(idx)
            }
        }
        return fileName ?: uri.lastPathSegment
    }
}
