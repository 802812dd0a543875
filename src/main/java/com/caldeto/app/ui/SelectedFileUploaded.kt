/*
 * Reports a finished upload to the editor page's script: image MIME types pass only the URL, and
 * any other type passes the URL, file name and byte count.
 */
package com.caldeto.app.ui

import android.util.Log
import com.caldeto.app.BuildConfig
import org.json.JSONObject

internal fun PageEditorActivity.onSelectedFileUploaded(
    mimeType: String,
    resultUrl: String,
    attachmentFileName: String,
    bytes: ByteArray,
) {
    // Values are passed as quoted JS string literals so quotes in them cannot break the script
    if (mimeType.startsWith("image/")) {
        binding.webViewEditor.evaluateJavascript("window.handleImageUploaded(${JSONObject.quote(resultUrl)})") { result ->
            if (BuildConfig.DEBUG) Log.d("PageEditor", "handleImageUploaded result: $result")
        }
    } else {
        // Guarded so pages without handleFileUploaded skip it; byte count is a bare number, so it
        // needs no quoting.
        binding.webViewEditor.evaluateJavascript("if(window.handleFileUploaded) window.handleFileUploaded(${JSONObject.quote(resultUrl)}, ${JSONObject.quote(attachmentFileName)}, ${bytes.size})") { result ->
            if (BuildConfig.DEBUG) Log.d("PageEditor", "handleFileUploaded result: $result")
        }
    }
}
