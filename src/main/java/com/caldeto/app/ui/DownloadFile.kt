/*
 * Fetches a file over HTTP, sending the session's auth token as a cookie, and reads the whole body
 * into memory. It then passes the bytes and the file name to the editor's download dialog on the
 * main thread. Any failure shows a toast instead.
 */
package com.caldeto.app.ui

import android.util.Log
import android.widget.Toast
import com.caldeto.app.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

internal suspend fun downloadFile(activity: PageEditorActivity, url: String, editor: PageEditorActivity.EditorInterface, fileName: String) {
    try {
        // Without stored credentials, the download is skipped silently, with no toast.
        val credentials = activity.sessionManager.getCredentials() ?: return

        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.addRequestProperty("Cookie", "authToken=${credentials.authToken}")
        // Timeouts are in milliseconds: 10 s to connect and 30 s per read.
        connection.connectTimeout = 10000
        connection.readTimeout = 30000
        connection.connect()

        // The finally block disconnects even when reading throws, before the exception reaches the
        // outer catch.
        val bytes = try { connection.inputStream.use { it.readBytes() } } finally { connection.disconnect() }

        if (BuildConfig.DEBUG) {
            Log.d("PageEditor", "Downloaded ${bytes.size} bytes")
        }

        withContext(Dispatchers.Main) {
            editor.showDownloadDialog(bytes, fileName)
        }
    } catch (e: Exception) {
        if (BuildConfig.DEBUG) {
            Log.e("PageEditor", "Error downloading file: ${e.message}")
        }
        withContext(Dispatchers.Main) {
            Toast.makeText(activity, "Error al descargar: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
