/*
 * Fills the page info panel with the creator's and last updater's avatars and names, the creation
 * and update times, and word and character counts.
 */
package com.caldeto.app.ui

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caldeto.app.R
import com.caldeto.app.api.Page

/**
 * Each view is looked up in the given root view when one is passed; with a null root, or an id
 * absent from it, the activity's own binding view is used.
 */
@SuppressLint("SetTextI18n")
internal suspend fun PageEditorActivity.showPageInfo(root: View?, page: Page) {
    // Each lookup falls back to the binding view on its own, so one root can mix its own views
    // with binding views.
    val ivCreator = root?.findViewById<ImageView>(R.id.ivCreator) ?: binding.ivCreator
    val tvCreator = root?.findViewById<TextView>(R.id.tvCreator) ?: binding.tvCreator
    val ivUpdater = root?.findViewById<ImageView>(R.id.ivUpdater) ?: binding.ivUpdater
    val tvUpdater = root?.findViewById<TextView>(R.id.tvUpdater) ?: binding.tvUpdater
    val tvCreatedAt = root?.findViewById<TextView>(R.id.tvCreatedAt) ?: binding.tvCreatedAt
    val tvUpdatedAt = root?.findViewById<TextView>(R.id.tvUpdatedAt) ?: binding.tvUpdatedAt

    // A missing creator, a missing avatar URL and a blank URL all show the ic_page drawable and
    // skip loadAvatar. A missing name shows the Spanish fallback.
    if (page.creator?.avatarUrl.isNullOrBlank()) {
        ivCreator.setImageResource(R.drawable.ic_page)
    } else {
        loadAvatar(ivCreator, page.creator?.avatarUrl)
    }
    tvCreator.text = page.creator?.name ?: "Desconocido"

    if (page.lastUpdatedBy?.avatarUrl.isNullOrBlank()) {
        ivUpdater.setImageResource(R.drawable.ic_page)
    } else {
        loadAvatar(ivUpdater, page.lastUpdatedBy?.avatarUrl)
    }
    tvUpdater.text = page.lastUpdatedBy?.name ?: "Desconocido"

    // Both counts come from currentPageContent rather than from page, so they reflect the editor's
    // current text, not the stored page.
    val words = countWords(currentPageContent)
    val chars = currentPageContent.length
    tvCreatedAt.text = "📅 Creado: ${formatDateTime(page.createdAt)}"
    tvUpdatedAt.text = "🔄 Actualizado: ${formatDateTime(page.updatedAt)}"
    (root?.findViewById<TextView>(R.id.tvWordCount) ?: binding.tvWordCount).text = "📝 Palabras: $words"
    (root?.findViewById<TextView>(R.id.tvCharCount) ?: binding.tvCharCount).text = "🔤 Caracteres: $chars"
}
