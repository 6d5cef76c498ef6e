/*
 * Holds one news item, with an attribution line derived from its source fields.
 */
package com.dratenex.android.model

data class NewsPost(
    val id: Int,
    val title: String,
    val createdLabel: String,
    val excerpt: String,
    val text: String = "",
    val sourceName: String = "",
    val sourceUrl: String = "",
) {
    /**
     * Recomputed on each read. A non-blank name wins over the URL, and if both are blank the
     * result is null.
     */
    val sourceLabel: String?
        get() = when {
            sourceName.isNotBlank() -> "Источник: $sourceName"
            sourceUrl.isNotBlank() -> "Источник: $sourceUrl"
            else -> null
        }
}
