package com.caldeto.app.ui

import com.caldeto.app.data.CachedPageMeta

// Orders cached pages with the most recently updated first.
class CachedPageUpdatedComparator : Comparator<CachedPageMeta> {
                        /**
                         * Arguments are swapped so newer updatedAt sorts first.
                         */
                        override fun compare(a: CachedPageMeta, b: CachedPageMeta): Int =
                            compareValues(b.updatedAt, a.updatedAt)
                    }
