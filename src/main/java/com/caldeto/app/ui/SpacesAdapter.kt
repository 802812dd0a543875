/*
 * Flattens a list of spaces into RecyclerView rows. Section headers and space cards are grouped so
 * the user's own spaces come before spaces shared with them. When a card is expanded, its pages
 * and any expanded child pages are drawn inline in a LinearLayout, indented by depth. submitList
 * replaces every piece of state, rebuilds the rows and rebinds them all. Clicks only go out
 * through the constructor callbacks, so expansion changes show up only on the next submitList.
 * Cards load a logo, tint their border from its darkest and brightest sampled pixels and show a
 * blurred backdrop. The first fill of an empty list fades rows in one after another.
 */
package com.caldeto.app.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caldeto.app.BuildConfig
import com.caldeto.app.R
import com.caldeto.app.api.Page
import com.caldeto.app.api.Space
import com.caldeto.app.utils.ImageLoader
import com.google.android.material.card.MaterialCardView
import com.google.android.material.color.MaterialColors

/**
 * None of the callbacks change adapter state. currentUserId is read only when rows are bound and
 * in buildDisplayItems, so changing it alone does not regroup the rows until the next submitList.
 */
class SpacesAdapter(
    private val onSpaceToggle: (Space) -> Unit,
    private val onPageClick: (Page) -> Unit,
    private val onSpaceEdit: (Space) -> Unit,
    private val onAddPage: (Space) -> Unit,
    private val onPageDelete: (Page) -> Unit,
    private val onPageLongClick: (Page) -> Unit,
    private val onPageToggle: (Page) -> Unit,
    private val baseUrl: String,
    var currentUserId: String = ""
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes. getItemViewType and onCreateViewHolder must agree on these for the casts in
     * onBindViewHolder to hold.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_SPACE = 1
    }

    /**
     * The flattened row model. Index i of displayItems is adapter position i.
     */
    private sealed class DisplayItem {
        data class Header(val label: String) : DisplayItem()
        data class SpaceItem(val space: Space) : DisplayItem()
    }

    /**
     * Rebuilt wholly by buildDisplayItems from spaces on every submitList.
     */
    private val displayItems = mutableListOf<DisplayItem>()
    /**
     * True only from a first fill of an empty list until the next frame posted to the
     * RecyclerView. While it is true, onViewAttachedToWindow animates rows in.
     */
    private var animateEntry = false
    /**
     * Set in onAttachedToRecyclerView and used only to post the reset of animateEntry.
     */
    private var recyclerViewRef: View? = null
    private val spaces = mutableListOf<Space>()
    /**
     * Keyed by space id. A missing key means the pages are not loaded, which hides the page count.
     * An empty list shows "0 páginas".
     */
    private val pagesMap = mutableMapOf<String, List<Page>>()
    private val expandedSpaces = mutableSetOf<String>()

    /**
     * Keyed by parent page id. A page's children are drawn only if its id is also in
     * expandedPages.
     */
    private val childPagesMap = mutableMapOf<String, List<Page>>()
    private val expandedPages = mutableSetOf<String>()

    override fun getItemViewType(position: Int): Int {
        return when (displayItems[position]) {
            is DisplayItem.Header -> TYPE_HEADER
            is DisplayItem.SpaceItem -> TYPE_SPACE
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_space_header, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_space, parent, false)
            SpaceViewHolder(view)
        }
    }

    /**
     * The casts rely on getItemViewType having given the same position the matching holder type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = displayItems[position]) {
            is DisplayItem.Header -> (holder as HeaderViewHolder).bind(item.label)
            is DisplayItem.SpaceItem -> (holder as SpaceViewHolder).bind(item.space)
        }
    }

    override fun getItemCount(): Int = displayItems.size

    /** Adapter position of a space's row (headers come before and between the groups). */
    fun positionOf(spaceId: String): Int =
        displayItems.indexOfFirst { it is DisplayItem.SpaceItem && it.space.id == spaceId }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvLabel: TextView = itemView.findViewById(R.id.tvHeaderLabel)

        fun bind(label: String) {
            tvLabel.text = label
        }
    }

    /**
     * Keeps per-holder expansion state so bind can tell an expand or collapse transition from a
     * plain rebind. The layout's root must be a MaterialCardView, or the cast in the next line
     * throws.
     */
    inner class SpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cardView: MaterialCardView = itemView as MaterialCardView
        private val tvName: TextView = itemView.findViewById(R.id.tvSpaceName)
        private val tvDesc: TextView = itemView.findViewById(R.id.tvSpaceDescription)
        private val tvRole: TextView = itemView.findViewById(R.id.tvRole)
        private val btnExpand: ImageButton = itemView.findViewById(R.id.btnExpand)
        private val btnEdit: ImageButton = itemView.findViewById(R.id.btnEditSpace)
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivSpaceIcon)
        private val ivBlurredBg: ImageView = itemView.findViewById(R.id.ivBlurredBg)
        private val vScrim: View = itemView.findViewById(R.id.vScrim)
        private val ivGradientBorder: View = itemView.findViewById(R.id.ivGradientBorder)
        private val pagesContainer: LinearLayout = itemView.findViewById(R.id.pagesContainer)
        private val tvPageCount: TextView = itemView.findViewById(R.id.tvPageCount)
        /**
         * The space last bound. renderPages and createAddPageView read it instead of taking a
         * parameter.
         */
        private var currentSpace: Space? = null
        private val gradientBorderDrawable = GradientBorderDrawable()
        /**
         * Whether the pages were showing at the previous bind of the same space.
         */
        private var wasExpanded = false
        /**
         * Set while animateCollapse runs. A second call made during the run returns at once, and
         * its onDone never fires.
         */
        private var isCollapsing = false
        private val density: Float = itemView.resources.displayMetrics.density
        /**
         * Theme colours for the border. They are used when there is no logo or no colours can be
         * taken from it.
         */
        private val defaultStart = MaterialColors.getColor(
            itemView, com.google.android.material.R.attr.colorPrimaryContainer
        )
        private val defaultEnd = MaterialColors.getColor(
            itemView, com.google.android.material.R.attr.colorSecondaryContainer
        )

        /**
         * The border drawable is created once per holder and only recoloured later. Sizes are
         * given in dp times density, so on a density-3 screen 2 and 12 become 6 and 36 pixels.
         */
        init {
            ivGradientBorder.background = gradientBorderDrawable
            gradientBorderDrawable.setStroke(2 * density, 12 * density)
            gradientBorderDrawable.setGradientColors(defaultStart, defaultEnd)
        }

        /**
         * Matching ignores case, so "WRITER" becomes "Editor". Unknown roles such as "owner" are
         * shown exactly as given.
         */
        private fun getRoleLabel(role: String): String {
            return when (role.lowercase()) {
                "reader" -> "Visor"
                "writer" -> "Editor"
                "admin" -> "Admin"
                else -> role
            }
        }

        /**
         * Chooses one of four page-area paths by comparing the current expansion with wasExpanded,
         * then loads the logo.
         */
        fun bind(space: Space) {
            // A holder recycled for another space starts collapsed, with no rows of the old one.
            if (currentSpace?.id != space.id) wasExpanded = false
            currentSpace = space

            tvName.text = space.name

            if (space.description.isNullOrBlank()) {
                tvDesc.visibility = View.GONE
            } else {
                tvDesc.visibility = View.VISIBLE
                tvDesc.text = space.description
            }

            // Only currentUserId is checked here, not the membership fallback that
            // buildDisplayItems uses. With a blank id, no role badge is ever shown.
            val isShared = currentUserId.isNotBlank() && space.creatorId != currentUserId
            if (isShared) {
                val role = space.membership?.role
                if (!role.isNullOrBlank()) {
                    tvRole.visibility = View.VISIBLE
                    tvRole.text = getRoleLabel(role)
                } else {
                    tvRole.visibility = View.GONE
                }
            } else {
                tvRole.visibility = View.GONE
            }

            val isExpanded = space.id in expandedSpaces
            btnExpand.setImageResource(
                if (isExpanded) R.drawable.ic_expand_less else R.drawable.ic_expand_more
            )

            // Listeners are set again on every bind so they capture this space rather than one
            // bound earlier to a recycled holder.
            itemView.setOnClickListener { onSpaceToggle(space) }
            btnExpand.setOnClickListener { onSpaceToggle(space) }
            btnEdit.setOnClickListener { onSpaceEdit(space) }

            // The page count shows only for a collapsed card whose pages are loaded.
            val pages = pagesMap[space.id]
            if (!isExpanded && pages != null) {
                tvPageCount.visibility = View.VISIBLE
                tvPageCount.text = "${pages.size} páginas"
            } else {
                tvPageCount.visibility = View.GONE
            }

            // Newly expanded: the rows are built now. The entry animation is posted so it starts
            // after this bind returns.
            if (isExpanded && !wasExpanded) {
                pagesContainer.visibility = View.VISIBLE
                pagesContainer.alpha = 1f
                renderPages()
                pagesContainer.post { animatePageEntries() }
            } else if (!isExpanded && wasExpanded) {
                animatePageExit()
            } else if (isExpanded) {
                pagesContainer.visibility = View.VISIBLE
                pagesContainer.alpha = 1f
                renderPages()
            } else {
                // Collapsed both times: the container is hidden and emptied.
                pagesContainer.visibility = View.GONE
                pagesContainer.removeAllViews()
            }

            wasExpanded = isExpanded

            loadSpaceIcon(space)
        }

        /**
         * Slides each page row up 20dp while fading it over 200ms. onDone runs once, after the
         * last row's end action, or at once when there are no rows.
         */
        fun animateCollapse(onDone: () -> Unit) {
            if (isCollapsing) return
            isCollapsing = true

            val dp = itemView.resources.displayMetrics.density
            val childCount = pagesContainer.childCount

            if (childCount == 0) {
                isCollapsing = false
                onDone()
                return
            }

            // Every end action shares this counter. Only the one that brings it to childCount
            // clears isCollapsing and calls onDone.
            var completed = 0
            for (i in 0 until childCount) {
                pagesContainer.getChildAt(i).animate()
                    .alpha(0f)
                    .translationY(-20 * dp)
                    .setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        completed++
                        if (completed == childCount) {
                            isCollapsing = false
                            onDone()
                        }
                    }
                    .start()
            }
        }

        /**
         * Each row starts 30dp lower and transparent. Row i waits i × 60ms, capped at 400: row 0
         * starts at 0, row 5 at 300, and rows 7 and later all at 400.
         */
        private fun animatePageEntries() {
            val dp = itemView.resources.displayMetrics.density
            val childCount = pagesContainer.childCount
            for (i in 0 until childCount) {
                val child = pagesContainer.getChildAt(i)
                child.alpha = 0f
                child.translationY = 30 * dp
                child.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(350)
                    .setStartDelay((i * 60L).coerceAtMost(400))
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
        }

        /**
         * Fades the page rows out over 150ms, then hides and empties the container once the last
         * fade ends.
         */
        private fun animatePageExit() {
            val childCount = pagesContainer.childCount
            if (childCount == 0) {
                pagesContainer.visibility = View.GONE
                pagesContainer.removeAllViews()
                return
            }

            // If the first row is still transparent, for example because its entry never ran,
            // nothing visible would fade, so the container is cleared at once.
            if (pagesContainer.getChildAt(0).alpha == 0f) {
                pagesContainer.visibility = View.GONE
                pagesContainer.removeAllViews()
                return
            }

            var completed = 0
            for (i in 0 until childCount) {
                pagesContainer.getChildAt(i).animate()
                    .alpha(0f)
                    .setDuration(150)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        completed++
                        if (completed == childCount) {
                            pagesContainer.visibility = View.GONE
                            pagesContainer.removeAllViews()
                        }
                    }
                    .start()
            }
        }

        /**
         * Rebuilds the rows from scratch. The add-page row always comes last, and it is the only
         * row when the pages are missing or empty.
         */
        private fun renderPages() {
            pagesContainer.removeAllViews()
            val space = currentSpace ?: return
            val pages = pagesMap[space.id]

            if (pages.isNullOrEmpty()) {
                val addView = createAddPageView()
                pagesContainer.addView(addView)
                return
            }

            for (page in pages) {
                renderPageWithChildren(page, 0)
            }

            val addView = createAddPageView()
            pagesContainer.addView(addView)
        }

        /**
         * Depth first: a page's row is added, then its expanded children one level deeper, then
         * theirs, before the next sibling.
         */
        private fun renderPageWithChildren(page: Page, depth: Int) {
            val view = createPageView(page, depth)
            pagesContainer.addView(view)

            if (page.id in expandedPages) {
                val children = childPagesMap[page.id]
                if (!children.isNullOrEmpty()) {
                    for (child in children) {
                        renderPageWithChildren(child, depth + 1)
                    }
                }
            }
        }

        private fun createPageView(page: Page, depth: Int): View {
            val view = LayoutInflater.from(itemView.context)
                .inflate(R.layout.item_page, pagesContainer, false)

            val tvTitle: TextView = view.findViewById(R.id.tvPageTitle)
            val tvIcon: TextView = view.findViewById(R.id.tvPageIcon)
            val ivIcon: ImageView = view.findViewById(R.id.ivPageIcon)
            val btnDelete: ImageButton = view.findViewById(R.id.btnDeletePage)
            val btnExpand: ImageButton = view.findViewById(R.id.btnExpandPage)

            tvTitle.text = if (page.title.isNullOrBlank()) "Untitled" else page.title

            // An icon string is shown as text. Without one, the layout's image icon is shown
            // instead.
            if (page.icon.isNullOrBlank()) {
                tvIcon.visibility = View.GONE
                ivIcon.visibility = View.VISIBLE
            } else {
                tvIcon.visibility = View.VISIBLE
                tvIcon.text = page.icon
                ivIcon.visibility = View.GONE
            }

            // Indent is 24dp plus 24dp per level. Depth 0 is 24dp, and depth 2 is 72dp, which is
            // 144px at density 2. Only the left padding changes.
            val paddingStart = (24 + (depth * 24)) * density
            view.setPadding(
                paddingStart.toInt(),
                view.paddingTop,
                view.paddingRight,
                view.paddingBottom
            )

            // The expand button shows only for pages flagged as having children. Its arrow
            // reflects expandedPages.
            if (page.hasChildren) {
                btnExpand.visibility = View.VISIBLE
                val isExpanded = page.id in expandedPages
                btnExpand.setImageResource(
                    if (isExpanded) R.drawable.ic_expand_less else R.drawable.ic_expand_more
                )
                btnExpand.setOnClickListener { onPageToggle(page) }
            } else {
                btnExpand.visibility = View.GONE
            }

            view.setOnClickListener { onPageClick(page) }
            // Returning true consumes the long press, so the plain click does not fire after it.
            view.setOnLongClickListener { onPageLongClick(page); true }
            btnDelete.visibility = View.VISIBLE
            btnDelete.setOnClickListener { onPageDelete(page) }

            return view
        }

        /**
         * A listener is attached only when a space is bound. renderPages has already returned
         * early if currentSpace is null.
         */
        private fun createAddPageView(): View {
            val view = LayoutInflater.from(itemView.context)
                .inflate(R.layout.item_add_page, pagesContainer, false)
            val space = currentSpace
            if (space != null) {
                view.setOnClickListener { onAddPage(space) }
            }
            return view
        }

        /**
         * Hides the icon and backdrop when there is no logo. Otherwise it shows a placeholder,
         * then recolours the border and adds the backdrop from the loaded bitmap.
         */
        private fun loadSpaceIcon(space: Space) {
            // Each bind starts from the theme colours, so a recycled holder drops the last logo's.
            gradientBorderDrawable.setGradientColors(defaultStart, defaultEnd)
            if (space.logo.isNullOrBlank()) {
                ivIcon.visibility = View.GONE
                ivIcon.setImageDrawable(null)
                ivBlurredBg.visibility = View.GONE
                vScrim.visibility = View.GONE
                return
            }

            ivIcon.visibility = View.VISIBLE

            // Trailing slashes are trimmed from baseUrl, so a base with or without a final "/"
            // gives the same path. The logo value is appended unchanged.
            val url = "${baseUrl.trimEnd('/')}/api/attachments/img/space-icon/" +
                    space.logo

            // The backdrop stays hidden until the loader's callback supplies a bitmap.
            ivBlurredBg.visibility = View.GONE
            vScrim.visibility = View.GONE
            ivIcon.setImageResource(R.drawable.ic_page)

            ImageLoader.loadWithBitmap(url, ivIcon, { bitmap ->
                val colors = extractGradientColors(bitmap)
                if (colors != null) {
                    val (startColor, endColor) = colors
                    gradientBorderDrawable.setGradientColors(startColor, endColor)
                }
                setBlurredBackground(bitmap)
            })
        }

        /**
         * Returns the darkest and brightest sampled colours, or null if there are too few samples
         * or any step throws.
         */
        private fun extractGradientColors(bitmap: Bitmap): Pair<Int, Int>? {
            return try {
                // Pixels of a HARDWARE bitmap cannot be read with getPixel, so it is first copied
                // to a software ARGB_8888 bitmap.
                val software = if (bitmap.config == Bitmap.Config.HARDWARE) {
                    bitmap.copy(Bitmap.Config.ARGB_8888, false)
                } else bitmap
                if (software == null) return null

                // The image is scaled to a square no larger than 50px, and a grid is sampled every
                // checkSize/10 pixels, with a minimum step of 1. A 50px square has step 5, giving
                // 100 samples. An 8px square has step 1, giving 64 samples.
                val checkSize = minOf(software.width, software.height, 50)
                val small = Bitmap.createScaledBitmap(software, checkSize, checkSize, true)

                val pixels = mutableListOf<Int>()
                val step = maxOf(1, checkSize / 10)
                for (x in 0 until checkSize step step) {
                    for (y in 0 until checkSize step step) {
                        pixels.add(small.getPixel(x, y))
                    }
                }

                // A 1×1 image gives a single sample, so the theme colours are kept.
                if (pixels.size < 2) return null

                // Darkest and brightest sampled colors by perceived luminance
                pixels.sortBy { Color.red(it) * 0.299 + Color.green(it) * 0.587 + Color.blue(it) * 0.114 }
                // After the ascending sort, the first sample is the darkest and the last is the
                // brightest.
                val startColor = pixels.first()
                val endColor = pixels.last()

                Pair(startColor, endColor)
            } catch (e: Exception) {
                if (BuildConfig.DEBUG) android.util.Log.e("SpacesAdapter", "extractGradientColors failed: ${e.message}")
                null
            }
        }

        /**
         * Blurs by shrinking to a sixth and doubling back with filtering. A 300×300 logo becomes
         * 50×50 and then 100×100, and the ImageView stretches that. The result is drawn faint at
         * 35% alpha.
         */
        fun setBlurredBackground(bitmap: Bitmap) {
            val surfaceColor = MaterialColors.getColor(
                itemView, com.google.android.material.R.attr.colorSurface
            )

            // Each side is at least 1px, so logos narrower than 6px do not give a zero-size
            // bitmap.
            val smallSize = 6
            val w = maxOf(bitmap.width / smallSize, 1)
            val h = maxOf(bitmap.height / smallSize, 1)
            val small = Bitmap.createScaledBitmap(bitmap, w, h, true)
            val upscaled = Bitmap.createScaledBitmap(small, w * 2, h * 2, true)

            ivBlurredBg.setImageBitmap(upscaled)
            ivBlurredBg.alpha = 0.35f
            ivBlurredBg.visibility = View.VISIBLE

            // Four evenly spaced stops: clear until one third of the width, fading to the surface
            // colour by two thirds, then solid. The right side of the card stays readable over the
            // backdrop.
            val colors = intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT, surfaceColor, surfaceColor)
            val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
            vScrim.background = gradient
            vScrim.visibility = View.VISIBLE
        }
    }

    /**
     * Groups the spaces into own and shared, keeping input order in each group. A header is added
     * only for a group that is not empty.
     */
    private fun buildDisplayItems() {
        displayItems.clear()
        // Without a known user, fall back to the first membership's user id
        val userId = if (currentUserId.isNotBlank()) {
            currentUserId
        } else {
            spaces.firstNotNullOfOrNull { it.membership?.userId } ?: ""
        }
        // Debug-only logging of the id used for grouping and of each space's creator and
        // membership.
        if (BuildConfig.DEBUG) android.util.Log.d("SpacesAdapter", "buildDisplayItems: currentUserId='${currentUserId}', effectiveUserId='${userId}', spaces count=${spaces.size}")
        for (space in spaces) {
            if (BuildConfig.DEBUG) android.util.Log.d("SpacesAdapter", "  space='${space.name}' creatorId='${space.creatorId}' membership=${space.membership}")
        }
        // With no user id at all, every space is listed as the user's own.
        val ownSpaces = spaces.filter { userId.isBlank() || it.creatorId == userId }
        // A space is shared when its creator differs from the id used. When that id is blank,
        // nothing is shared.
        val sharedSpaces = spaces.filter { userId.isNotBlank() && it.creatorId != userId }
        if (BuildConfig.DEBUG) android.util.Log.d("SpacesAdapter", "ownSpaces=${ownSpaces.size}, sharedSpaces=${sharedSpaces.size}")
        if (ownSpaces.isNotEmpty()) {
            displayItems.add(DisplayItem.Header("Tus espacios"))
            ownSpaces.forEach { displayItems.add(DisplayItem.SpaceItem(it)) }
        }
        if (sharedSpaces.isNotEmpty()) {
            displayItems.add(DisplayItem.Header("Compartidos contigo"))
            sharedSpaces.forEach { displayItems.add(DisplayItem.SpaceItem(it)) }
        }
    }

    /**
     * Clears and refills the adapter's own collections from the arguments. Rows are then rebuilt
     * and every bound row is rebound.
     */
    fun submitList(
        spaces: List<Space>,
        pagesMap: Map<String, List<Page>>,
        expandedSpaces: Set<String>,
        childPagesMap: Map<String, List<Page>> = emptyMap(),
        expandedPages: Set<String> = emptySet()
    ) {
        // Measured before the spaces are replaced, so that only an empty-to-filled change turns on
        // the entry animation.
        val wasEmpty = this.spaces.isEmpty()

        this.spaces.clear()
        this.spaces.addAll(spaces)
        this.pagesMap.clear()
        this.pagesMap.putAll(pagesMap)
        this.expandedSpaces.clear()
        this.expandedSpaces.addAll(expandedSpaces)
        this.childPagesMap.clear()
        this.childPagesMap.putAll(childPagesMap)
        this.expandedPages.clear()
        this.expandedPages.addAll(expandedPages)
        buildDisplayItems()

        // Animate only the first fill of an empty list
        animateEntry = wasEmpty && this.spaces.isNotEmpty()
        // A full rebind is how each SpaceViewHolder sees the new expansion state and compares it
        // with wasExpanded.
        notifyDataSetChanged()
        if (animateEntry) {
            // The reset is posted, so only rows attached during the layout that follows this
            // change animate.
            recyclerViewRef?.post {
                animateEntry = false
            }
        }
    }

    /**
     * Kept only so submitList has a view to post the animateEntry reset on.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerViewRef = recyclerView
    }

    /**
     * Headers and cards both fade and rise from 40dp below. Position p waits p × 60ms, capped at
     * 500: position 4 waits 240ms, and positions 9 and later wait 500ms. Holders with no position
     * (-1) are skipped.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val pos = holder.absoluteAdapterPosition
        if (animateEntry && pos >= 0) {
            val dp = holder.itemView.resources.displayMetrics.density
            val view = holder.itemView
            view.alpha = 0f
            view.translationY = 40 * dp

            view.postDelayed({
                view.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(400)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }, (pos * 60L).coerceAtMost(500))
        }
    }
}
