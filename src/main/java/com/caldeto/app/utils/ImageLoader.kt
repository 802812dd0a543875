package com.caldeto.app.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.caldeto.app.R
import com.caldeto.app.data.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads server images (/api/attachments/img/...) with the session's authToken cookie. The request
 * runs on the IO dispatcher and the bitmap is set on the main thread; a failed load leaves the
 * image as it was.
 */
object ImageLoader {

    /**
     * A single client is reused by every load.
     */
    private val client = OkHttpClient()
    /**
     * Stays null until init is called; loads made before that go out without the cookie.
     */
    private var sessionManager: SessionManager? = null

    fun init(context: Context, sessionManager: SessionManager) {
        this.sessionManager = sessionManager
    }

    fun load(url: String, imageView: ImageView, @DrawableRes placeholder: Int = R.drawable.ic_page) {
        // The placeholder shows at once and stays if the load fails.
        imageView.setImageResource(placeholder)
        loadWithBitmap(url, imageView) {}
    }

    fun loadWithBitmap(url: String, imageView: ImageView, onLoaded: (Bitmap) -> Unit) {
        // The tag marks the latest request, so a recycled view never shows an older image.
        imageView.tag = url
        CoroutineScope(Dispatchers.IO).launch {
            val bitmap = try {
                val request = Request.Builder().url(url).apply {
                    // The cookie is added only when saved credentials hold a token.
                    sessionManager?.getCredentials()?.authToken?.let { addHeader("Cookie", "authToken=$it") }
                }.build()
                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) response.body?.byteStream()?.let { BitmapFactory.decodeStream(it) } else null
                }
            } catch (e: Exception) {
                // A network error, a non-2xx answer or a body that doesn't decode as an image all
                // end here, and the view is left untouched.
                null
            } ?: return@launch
            withContext(Dispatchers.Main) {
                // A later load on the same view has replaced the tag, so this bitmap is dropped
                // and onLoaded is not called.
                if (imageView.tag != url) return@withContext
                imageView.setImageBitmap(bitmap)
                onLoaded(bitmap)
            }
        }
    }
}
