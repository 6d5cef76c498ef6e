/*
 * One batch of author cards, with a total count and a flag for further batches.
 */
package com.dratenex.android.model

data class AuthorPage(
    val total: Int,
    val authors: List<AuthorCard>,
    val hasMore: Boolean,
)
