package com.caldeto.app.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldeto.app.R
import com.caldeto.app.api.CachedApi
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.api.Page
import com.caldeto.app.api.Space
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpacesActivity : AppCompatActivity() {
    private lateinit var api: CaldetoApi
    private lateinit var cachedApi: CachedApi
    private val spaces = mutableListOf<Space>()
    private val pagesMap = mutableMapOf<String, MutableList<Page>>()

    /**
     * Duplicates a page
     */
    private fun duplicatePage(page: Page) {
        // Each action starts its own scope that is not tied to the activity lifecycle, so the
        // request keeps running after the activity finishes.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val duplicatedPage = cachedApi.duplicatePage(page.id)
                // Results and errors are passed back on the main thread because the handlers
                // update views.
                withContext(Dispatchers.Main) {
                    showDuplicatedPage(duplicatedPage, page)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showDuplicateError(e)
                }
            }
        }
    }

    /**
     * Shows the dialog to select the space to move the page to
     */
    private fun showMovePageDialog(page: Page) {
        val view = layoutInflater.inflate(R.layout.dialog_space_list, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvSpaceList)
        recyclerView.layoutManager = LinearLayoutManager(this)

        val bottomSheet = BottomSheetDialog(this)
        bottomSheet.setContentView(view)

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val spaces = cachedApi.getSpaces()
                withContext(Dispatchers.Main) {
                    populateSpaces(recyclerView, spaces, bottomSheet, page)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showSpacesError(bottomSheet, e)
                }
            }
        }

        // The sheet is shown right away; the space list fills in when getSpaces returns.
        bottomSheet.show()
    }

    /**
     * Moves a page to a different space
     */
    private fun movePageToSpace(page: Page, newSpaceId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // Move page to the new space
            try {
                cachedApi.movePageToSpace(page.id, newSpaceId)
                withContext(Dispatchers.Main) {
                    pageMovedToSpace(page, newSpaceId)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showMoveError(e)
                }
            }
        }
    }

    /**
     * Shows a dialog to select a page to move under
     */
    private fun showMoveToPageDialog(page: Page) {
        val view = layoutInflater.inflate(R.layout.dialog_page_search, null)
        val searchEditText = view.findViewById<EditText>(R.id.etSearchPage)
        val pagesRecyclerView = view.findViewById<RecyclerView>(R.id.rvPageList)
        val emptyMessage = view.findViewById<TextView>(R.id.tvEmptyPages)
        val moveToRootBtn = view.findViewById<View>(R.id.btnMoveToRoot)

        pagesRecyclerView.layoutManager = LinearLayoutManager(this)
        val bottomSheet = BottomSheetDialog(this)
        bottomSheet.setContentView(view)

        data class PageWithLevel(val page: Page, val level: Int)

        // Store all pages
        var allPages = listOf<Page>()
        var filteredPages = listOf<Page>()

        // Function to calculate the hierarchical level of a page
        fun calculateLevel(pageId: String, pagesMap: Map<String, Page>): Int {
            var level = 0
            var currentPage = pagesMap[pageId]

            // Walks up parentPageId links until a page has no parent or the parent is not in the
            // map; a parent outside the loaded list stops the count there. Example: root -> A -> B
            // gives level 2 for B.
            while (currentPage?.parentPageId != null) {
                level++
                currentPage = pagesMap[currentPage.parentPageId]
            }

            return level
        }

        // Function to update the list with filter
        fun updateList(query: String) {
            // The id map is rebuilt from allPages on every call, not from filteredPages, so
            // parents of filtered-out pages can still be looked up.
            val pagesMap = allPages.associateBy { it.id }
            // A blank query shows every page; otherwise pages with a null title are matched as an
            // empty string and so never match a non-blank query.
            filteredPages = if (query.isBlank()) {
                allPages
            } else {
                allPages.filter {
                    (it.title ?: "").contains(query, ignoreCase = true)
                }
            }

            if (filteredPages.isEmpty()) {
                emptyMessage.visibility = View.VISIBLE
                pagesRecyclerView.visibility = View.GONE
            } else {
                emptyMessage.visibility = View.GONE
                pagesRecyclerView.visibility = View.VISIBLE
            }

            // A new adapter is built on each keystroke instead of updating the old one, so the
            // list always matches the latest filteredPages.
            val adapter = MovePageAdapter(
                pages = filteredPages,
                activity = this@SpacesActivity,
                pagesMap = pagesMap,
                dialog = bottomSheet,
                pageToMove = page
            )

            pagesRecyclerView.adapter = adapter
        }

        // Filter the list as the search text changes
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The query is trimmed, so leading or trailing spaces alone count as blank and
                // show the full list.
                updateList(s.toString().trim())
            }
        })

        // Passing null as the parent moves the page to the root of its space.
        moveToRootBtn.setOnClickListener {
            bottomSheet.dismiss()
            movePageToPage(page, null)
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A page with no spaceId ends the coroutine here without touching the UI, so the
                // sheet stays on its initial layout and no error toast is shown.
                val pages = cachedApi.getPages(page.spaceId ?: return@launch)
                // The page being moved is dropped from the choices so it cannot be picked as its
                // own parent.
                val resp = pages.items.filter { it.id != page.id }

                // allPages and filteredPages are written from the IO thread and read by updateList
                // on the main thread; updateList only reads them after the withContext switch
                // below or after a text change.
                allPages = resp

                filteredPages = allPages

                withContext(Dispatchers.Main) {
                    if (allPages.isEmpty()) {
                        emptyMessage.visibility = View.VISIBLE
                        pagesRecyclerView.visibility = View.GONE
                    } else {
                        emptyMessage.visibility = View.GONE
                        pagesRecyclerView.visibility = View.VISIBLE
                        // updateList also sets the empty and list visibility, so this call repeats
                        // the branch above for the non-empty case.
                        updateList("")
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    emptyMessage.visibility = View.VISIBLE
                    pagesRecyclerView.visibility = View.GONE
                    Toast.makeText(this@SpacesActivity, getString(R.string.error_loading_pages, e.message ?: ""), Toast.LENGTH_SHORT).show()
                }
            }
        }

        bottomSheet.show()
    }

    /**
     * Moves a page under another page
     */
    private fun movePageToPage(page: Page, newParentId: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            // Move page to the new parent
            try {
                // The position is worked out before the move call, from the target parent and the
                // page's current space.
                val newPosition = calculatePosition(newParentId, page.spaceId)
                cachedApi.movePageToPage(page.id, newParentId, newPosition)
                withContext(Dispatchers.Main) {
                    pageMovedUnderParent(page, newParentId)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showMoveError(e)
                }
            }
        }
    }

}
