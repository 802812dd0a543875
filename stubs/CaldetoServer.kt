// Stands in for the wiki server that com.caldeto.app.api.CaldetoApi talks to, which can't be had
// here. Written from CaldetoApi's calls only: the same paths and bodies, real work on an in-memory
// store (Store.kt), page markdown converted by Markdown.kt. One account; the session is the
// authToken cookie set by login. Bound to 127.0.0.1 only.
// Start: CaldetoServer(email, password).start(port) in a test, or from the command line with
// `<port> <email> <password>` (main below).
package com.caldeto.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.system.exitProcess

class CaldetoServer(email: String, password: String, name: String = "Caldeto User") {
    val account = Account(newId(), email, password, name)
    val spaces = LinkedHashMap<String, StoredSpace>()
    val pages = LinkedHashMap<String, StoredPage>()
    val versions = mutableListOf<StoredVersion>()
    val shares = LinkedHashMap<String, StoredShare>()
    val comments = LinkedHashMap<String, StoredComment>()
    /** Uploaded files by "<type>/<fileName>", the tail of GET /api/attachments/img/<type>/<fileName>. */
    val files = LinkedHashMap<String, StoredFile>()
    val tokens = mutableSetOf<String>()

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var clock = 0L
    private var http: HttpServer? = null
    private val ok = mapOf("success" to true)

    val url: String get() = "http://127.0.0.1:${http!!.address.port}"

    fun start(port: Int = 0): CaldetoServer {
        http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
            createContext("/") { ex -> synchronized(this@CaldetoServer) { handle(ex) } }
            start()
        }
        return this
    }

    fun stop() {
        http?.stop(0)
    }

    private fun handle(ex: HttpExchange) {
        val (status, result) = try {
            200 to dispatch(ex)
        } catch (e: HttpError) {
            e.status to mapOf("message" to e.message)
        } catch (e: Exception) {
            500 to mapOf("message" to (e.message ?: e.toString()))
        }
        val bytes = if (result is StoredFile) result.bytes else gson.toJson(result).toByteArray()
        ex.responseHeaders.add("Content-Type", if (result is StoredFile) result.mimeType else "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(ex: HttpExchange): Any {
        val path = ex.requestURI.path.trimEnd('/')
        val raw = ex.requestBody.readBytes()
        if (ex.requestMethod == "GET" && path.startsWith("/api/attachments/img/")) {
            authorize(ex)
            return files[path.removePrefix("/api/attachments/img/")] ?: throw notFound()
        }
        if (ex.requestMethod != "POST") throw HttpError(405, "Method not allowed")
        if (path == "/api/auth/login") return login(ex, json(raw))
        authorize(ex)
        if (path == "/api/attachments/upload" || path == "/api/attachments/upload-image") return upload(path, multipart(ex, raw))
        val b = json(raw)
        return when (path) {
            "/api/users/me" -> userJson()
            "/api/users/update" -> { b.str("name")?.let { account.name = it }; userJson() }
            "/api/spaces" -> spaces.values.map(::spaceJson)
            "/api/spaces/create" -> {
                val slug = b.req("slug")
                if (spaces.values.any { it.slug.equals(slug, true) }) throw HttpError(400, "Space slug exists")
                StoredSpace(newId(), b.req("name"), slug, b.str("description")).also { spaces[it.id] = it }.let(::spaceJson)
            }
            "/api/spaces/update" -> {
                val s = space(b.req("spaceId"))
                b.str("slug")?.let { slug ->
                    if (spaces.values.any { it !== s && it.slug.equals(slug, true) }) throw HttpError(400, "Space slug exists")
                    s.slug = slug
                }
                b.str("name")?.let { s.name = it }
                b.str("description")?.let { s.description = it }
                spaceJson(s)
            }
            "/api/spaces/delete" -> {
                val id = space(b.req("spaceId")).id
                spaces.remove(id)
                pages.values.removeIf { it.spaceId == id }
                shares.values.removeIf { it.pageId !in pages }
                comments.values.removeIf { it.pageId !in pages }
                ok
            }
            "/api/attachments/remove-icon" -> {
                when (b.req("type")) {
                    "space-icon" -> space(b.req("spaceId")).logo = null
                    "avatar" -> account.avatarUrl = null
                    else -> throw HttpError(400, "Unsupported icon type")
                }
                ok
            }
            "/api/pages/sidebar-pages" -> {
                val spaceId = space(b.req("spaceId")).id
                val parent = b.str("pageId")?.let { page(it).id }
                siblings(spaceId, parent).map { pageJson(it) }
            }
            "/api/pages/info" -> page(b.req("pageId")).let {
                pageJson(it, if (b.str("format") == "html") Markdown.toHtml(it.markdown) else Markdown.toTipTap(it.markdown))
            }
            "/api/pages/create" -> {
                val spaceId = space(b.req("spaceId")).id
                val parent = b.str("parentPageId")?.let { page(it).id }
                val now = now()
                val p = StoredPage(newId(), randomKey(10), spaceId, parent, b.str("title") ?: "", b.str("icon"),
                    b.str("content") ?: "", nextPosition(spaceId, parent), now, now, ++clock)
                pages[p.id] = p
                pageJson(p, Markdown.toTipTap(p.markdown))
            }
            "/api/pages/update" -> {
                val p = page(b.req("pageId"))
                b.str("title")?.let { p.title = it }
                b.str("content")?.let { p.markdown = it }
                b.str("icon")?.let { p.icon = it }
                p.updatedAt = now()
                p.touched = ++clock
                versions += StoredVersion(newId(), p.id, versions.count { it.pageId == p.id } + 1, p.title, p.markdown, p.updatedAt)
                pageJson(p, Markdown.toTipTap(p.markdown))
            }
            "/api/pages/delete" -> { page(b.req("pageId")).deletedAt = now(); ok }
            "/api/pages/trash" -> {
                val spaceId = space(b.req("spaceId")).id
                pages.values.filter { it.spaceId == spaceId && it.deletedAt != null }
                    .sortedByDescending { it.deletedAt }.take(b.int("limit", 50)).map {
                        mapOf("id" to it.id, "title" to it.title, "icon" to it.icon, "spaceId" to it.spaceId,
                            "deletedAt" to it.deletedAt, "deletedBy" to userInfo())
                    }
            }
            "/api/pages/restore" -> {
                val p = page(b.req("pageId"))
                p.deletedAt = null
                // A page whose parent is gone or still in the trash comes back at the root.
                val parent = p.parentPageId?.let { pages[it] }
                if (p.parentPageId != null && (parent == null || !live(parent))) {
                    p.parentPageId = null
                    p.position = nextPosition(p.spaceId, null)
                }
                ok
            }
            "/api/pages/duplicate" -> {
                val src = page(b.req("pageId"))
                val spaceId = space(b.str("spaceId") ?: src.spaceId).id
                val parent = if (spaceId == src.spaceId) src.parentPageId else null
                val now = now()
                val p = StoredPage(newId(), randomKey(10), spaceId, parent, src.title, src.icon, src.markdown,
                    nextPosition(spaceId, parent), now, now, ++clock)
                pages[p.id] = p
                pageJson(p, Markdown.toTipTap(p.markdown))
            }
            "/api/pages/move-to-space" -> {
                val p = page(b.req("pageId"))
                val spaceId = space(b.req("spaceId")).id
                p.parentPageId = null
                p.position = nextPosition(spaceId, null)
                moveTree(p, spaceId)
                ok
            }
            "/api/pages/move" -> {
                val p = page(b.req("pageId"))
                val target = b.str("parentPageId")?.let(::page)
                var up = target
                while (up != null) {
                    if (up === p) throw HttpError(409, "409 conflict: a page can't move under itself")
                    up = up.parentPageId?.let { pages[it] }
                }
                p.parentPageId = target?.id
                p.position = b.str("position") ?: nextPosition(target?.spaceId ?: p.spaceId, target?.id)
                if (target != null) moveTree(p, target.spaceId)
                ok
            }
            "/api/pages/recent" -> pages.values.filter { live(it) && it.spaceId in spaces }.sortedByDescending { it.touched }
                .drop(b.int("offset", 0)).take(b.int("limit", 50)).map { pageJson(it) }
            "/api/pages/history" -> {
                val id = page(b.req("pageId")).id
                versions.filter { it.pageId == id }.reversed().take(b.int("limit", 20)).map { historyJson(it) }
            }
            "/api/pages/history/info" -> {
                val id = b.req("historyId")
                historyJson(versions.find { it.id == id } ?: throw notFound(), true)
            }
            "/api/search" -> {
                val q = b.req("query").trim()
                pages.values.filter { live(it) && (it.title.contains(q, true) || it.markdown.contains(q, true)) }
                    .drop(b.int("offset", 0)).take(b.int("limit", 25)).map { p ->
                        val i = p.markdown.indexOf(q, ignoreCase = true)
                        mapOf("id" to p.id, "title" to p.title, "icon" to p.icon, "spaceId" to p.spaceId,
                            "spaceName" to spaces[p.spaceId]?.name,
                            "highlight" to if (i < 0) p.title else p.markdown.substring(maxOf(0, i - 40), minOf(p.markdown.length, i + q.length + 40)))
                    }
            }
            "/api/shares" -> shares.values.filter { it.pageId in pages }.take(b.int("limit", 50)).map(::shareJson)
            "/api/shares/create" -> {
                val p = page(b.req("pageId"))
                val share = shares.values.find { it.pageId == p.id } ?: StoredShare(newId(), p.id, randomKey(10),
                    b.bool("includeSubPages"), b.bool("searchIndexing"), now()).also { shares[it.id] = it }
                shareJson(share)
            }
            "/api/shares/delete" -> { shares.remove(b.req("shareId")) ?: throw notFound(); ok }
            "/api/comments" -> {
                val id = page(b.req("pageId")).id
                comments.values.filter { it.pageId == id }.map(::commentJson)
            }
            "/api/comments/create" -> {
                val now = now()
                StoredComment(newId(), page(b.req("pageId")).id, commentDoc(b.req("content")), now, now)
                    .also { comments[it.id] = it }.let(::commentJson)
            }
            "/api/comments/update" -> {
                val c = comments[b.req("commentId")] ?: throw notFound()
                c.content = commentDoc(b.req("content"))
                c.updatedAt = now()
                commentJson(c)
            }
            "/api/comments/delete" -> { comments.remove(b.req("commentId")) ?: throw notFound(); ok }
            "/api/attachments/page" -> {
                val id = page(b.req("pageId")).id
                files.values.filter { it.pageId == id }.map {
                    mapOf("id" to it.id, "fileName" to it.fileName, "fileSize" to it.bytes.size, "mimeType" to it.mimeType,
                        "url" to "$url/api/attachments/img/${it.type}/${it.fileName}", "pageId" to id,
                        "uploadedBy" to userInfo(), "createdAt" to it.createdAt)
                }
            }
            else -> throw notFound()
        }
    }

    private fun login(ex: HttpExchange, b: JsonObject): Any {
        if (!b.str("email").equals(account.email, true) || b.str("password") != account.password) {
            throw HttpError(401, "Invalid email or password")
        }
        val token = randomKey(32)
        tokens += token
        ex.responseHeaders.add("Set-Cookie", "authToken=$token; Path=/; HttpOnly")
        return userJson()
    }

    private fun authorize(ex: HttpExchange) {
        val cookies = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }.map { it.trim() }
        if (cookies.none { it.startsWith("authToken=") && it.removePrefix("authToken=") in tokens }) {
            throw HttpError(401, "Unauthorized")
        }
    }

    private fun upload(path: String, parts: Map<String, Part>): Any {
        val type = parts["type"]?.text ?: ""
        val image = path.endsWith("upload-image")
        if (image != (type == "avatar" || type == "space-icon") || (!image && type != "file")) {
            throw HttpError(400, "Unsupported attachment type")
        }
        val file = parts["file"]?.takeIf { it.fileName != null } ?: throw HttpError(400, "file is required")
        val space = if (type == "space-icon") space(parts["spaceId"]?.text) else null
        val pageId = if (type == "file") page(parts["pageId"]?.text).id else null
        // Unique and safe as a path segment.
        val name = randomKey(8) + "-" + file.fileName!!.replace(Regex("[^A-Za-z0-9._-]"), "_").take(80)
        val mime = file.contentType?.takeIf { '*' !in it } ?: URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream"
        val stored = StoredFile(newId(), type, name, mime, file.bytes, pageId, now())
        files["$type/$name"] = stored
        space?.logo = name
        if (type == "avatar") account.avatarUrl = name
        return mapOf("id" to stored.id, "fileName" to name, "fileSize" to file.bytes.size, "mimeType" to mime)
    }

    class Part(val fileName: String?, val contentType: String?, val bytes: ByteArray) {
        val text get() = String(bytes, Charsets.UTF_8)
    }

    private fun multipart(ex: HttpExchange, raw: ByteArray): Map<String, Part> {
        val boundary = ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
            ?.takeIf { it.isNotEmpty() } ?: throw HttpError(400, "multipart/form-data expected")
        // ISO-8859-1 maps every byte to one char and back, so file bytes survive the split.
        return String(raw, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val split = part.indexOf("\r\n\r\n")
            if (split < 0) return@mapNotNull null
            val head = part.substring(0, split)
            val name = Regex("(?<!file)name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            name to Part(
                Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1),
                Regex("(?i)content-type:\\s*(\\S+)").find(head)?.groupValues?.get(1),
                part.substring(split + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            )
        }.toMap()
    }

    private fun json(raw: ByteArray): JsonObject = try {
        JsonParser.parseString(String(raw, Charsets.UTF_8).ifBlank { "{}" }).asJsonObject
    } catch (e: Exception) {
        throw HttpError(400, "JSON object expected")
    }

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.req(key: String): String = str(key) ?: throw HttpError(400, "$key is required")
    private fun JsonObject.int(key: String, default: Int) = str(key)?.toIntOrNull() ?: default
    private fun JsonObject.bool(key: String) = str(key)?.toBoolean() ?: false

    private fun notFound() = HttpError(404, "404 Not Found")
    private fun space(id: String?) = spaces[id] ?: throw notFound()
    private fun page(id: String?) = pages[id] ?: throw notFound()

    /** Not in the trash, and neither is any ancestor. */
    private fun live(p: StoredPage): Boolean = p.deletedAt == null && (p.parentPageId?.let { pages[it] }?.let(::live) ?: true)

    /** Pages of a parent (null: the space's roots), sorted by position in the client's key alphabet. */
    private fun siblings(spaceId: String, parent: String?) = pages.values
        .filter { it.spaceId == spaceId && it.parentPageId == parent && it.deletedAt == null }
        .sortedBy { p -> String(CharArray(p.position.length) { (ALPHABET.indexOf(p.position[it]) + 66).toChar() }) }

    /** After the last sibling, the same way the app computes positions. */
    private fun nextPosition(spaceId: String, parent: String?): String {
        val last = siblings(spaceId, parent).lastOrNull()?.position ?: return "a0000"
        val i = ALPHABET.indexOf(last.last())
        return if (i >= 0 && i < ALPHABET.length - 1) last.dropLast(1) + ALPHABET[i + 1] else last + "0"
    }

    private fun moveTree(p: StoredPage, spaceId: String) {
        p.spaceId = spaceId
        pages.values.filter { it.parentPageId == p.id }.forEach { moveTree(it, spaceId) }
    }

    private fun commentDoc(content: String): JsonObject =
        runCatching { JsonParser.parseString(content) }.getOrNull()?.takeIf { it.isJsonObject }?.asJsonObject
            ?: gson.toJsonTree(mapOf("type" to "doc", "content" to listOf(mapOf("type" to "paragraph",
                "content" to listOf(mapOf("type" to "text", "text" to content)))))).asJsonObject

    private fun userInfo() = mapOf("id" to account.id, "name" to account.name, "avatarUrl" to account.avatarUrl)
    private fun userJson() = mapOf("id" to account.id, "email" to account.email, "name" to account.name,
        "avatarUrl" to account.avatarUrl, "role" to "admin")

    private fun spaceJson(s: StoredSpace) = mapOf("id" to s.id, "name" to s.name, "description" to s.description,
        "logo" to s.logo, "slug" to s.slug, "creatorId" to (s.creatorId ?: account.id), "isPersonal" to false, "memberCount" to 1,
        "membership" to mapOf("userId" to account.id, "role" to if (s.creatorId == null) "admin" else "reader"))

    private fun pageJson(p: StoredPage, content: Any? = null) = linkedMapOf(
        "id" to p.id, "slugId" to p.slugId, "title" to p.title, "icon" to p.icon, "spaceId" to p.spaceId,
        "parentPageId" to p.parentPageId, "position" to p.position,
        "hasChildren" to pages.values.any { it.parentPageId == p.id && it.deletedAt == null },
        "creator" to userInfo(), "lastUpdatedBy" to userInfo(), "createdAt" to p.createdAt, "updatedAt" to p.updatedAt,
        "labels" to emptyList<String>(), "permissions" to mapOf("canEdit" to p.canEdit, "hasRestriction" to !p.canEdit)
    ).apply { if (content != null) { put("content", content); put("source", p.markdown) } }

    private fun historyJson(v: StoredVersion, withContent: Boolean = false) = linkedMapOf<String, Any?>(
        "id" to v.id, "pageId" to v.pageId, "version" to v.version, "createdAt" to v.createdAt,
        "lastUpdatedBy" to userInfo(), "contributorIds" to listOf(account.id)
    ).apply { if (withContent) put("content", Markdown.toTipTap(v.markdown)) }

    private fun shareJson(s: StoredShare) = pages.getValue(s.pageId).let { p ->
        mapOf("id" to s.id, "pageId" to s.pageId, "key" to s.key, "spaceId" to p.spaceId, "includeSubPages" to s.includeSubPages,
            "searchIndexing" to s.searchIndexing, "createdAt" to s.createdAt,
            "page" to mapOf("id" to p.id, "title" to p.title, "slugId" to p.slugId, "icon" to p.icon))
    }

    private fun commentJson(c: StoredComment) = mapOf("id" to c.id, "pageId" to c.pageId, "content" to c.content,
        "creatorId" to account.id, "createdAt" to c.createdAt, "updatedAt" to c.updatedAt, "creator" to userInfo())

    private companion object {
        const val ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
        val DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
        val random = SecureRandom()
        fun now(): String = DATE.format(Instant.now())
        fun newId() = UUID.randomUUID().toString()
        fun randomKey(length: Int) = String(CharArray(length) { ALPHABET[random.nextInt(ALPHABET.length)] })
    }
}

fun main(args: Array<String>) {
    if (args.size < 3) {
        System.err.println("usage: CaldetoServerKt <port> <email> <password>")
        exitProcess(2)
    }
    val server = CaldetoServer(args[1], args[2]).start(args[0].toInt())
    println("Caldeto server replacement at ${server.url}")
    println("Account: ${args[1]} / ${args[2]}")
}
