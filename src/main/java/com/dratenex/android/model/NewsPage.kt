/*
 * Bundles a total, one list of NewsPost items and a hasMore flag.
 */
package com.dratenex.android.model

data class NewsPage(val total: Int, val posts: List<NewsPost>, val hasMore: Boolean)
