package com.caldeto.app.ui

// Orders cached pages with the most recently updated first.
class CachedPageUpdatedComparator<T> : Comparator<Any> {
                        /**
                         * Arguments are swapped so newer updatedAt sorts first; anything other
                         * than CachedPageMeta throws ClassCastException.
                         */
                        override fun compare(a: Any, b: Any): Int =
                            compareValues((b as com.caldeto.app.data.CachedPageMeta).updatedAt, (a as com.caldeto.app.data.CachedPageMeta).updatedAt)
                    }
