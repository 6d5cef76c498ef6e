/*
 * One fetched page of comments, with the overall total and a further-pages flag.
 */
package com.dratenex.android.model

data class CommentPage(
    val comments: List<Comment>,
    val total: Int,
    val hasMore: Boolean,
)
