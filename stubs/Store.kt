// Stands in for the wiki server's database (part of the server replacement, see CaldetoServer.kt):
// the in-memory records it keeps. Public so tests can check results on the server side.
package com.caldeto.stubs

import com.google.gson.JsonObject

class Account(val id: String, val email: String, val password: String, var name: String, var avatarUrl: String? = null)

class StoredSpace(val id: String, var name: String, var slug: String, var description: String?, var logo: String? = null,
                  var creatorId: String? = null)

class StoredPage(
    val id: String, val slugId: String, var spaceId: String, var parentPageId: String?,
    var title: String, var icon: String?, var markdown: String, var position: String,
    val createdAt: String, var updatedAt: String, var touched: Long, var deletedAt: String? = null,
    var canEdit: Boolean = true
)

class StoredVersion(val id: String, val pageId: String, val version: Int, val title: String, val markdown: String, val createdAt: String)

class StoredShare(val id: String, val pageId: String, val key: String, val includeSubPages: Boolean, val searchIndexing: Boolean, val createdAt: String)

class StoredComment(val id: String, val pageId: String, var content: JsonObject, val createdAt: String, var updatedAt: String)

class StoredFile(val id: String, val type: String, val fileName: String, val mimeType: String, val bytes: ByteArray, val pageId: String?, val createdAt: String)

class HttpError(val status: Int, message: String) : Exception(message)
