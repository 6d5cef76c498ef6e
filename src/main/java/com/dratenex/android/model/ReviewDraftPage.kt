/*
 * One page of drafts, plus the overall total and a more-pages flag.
 */
package com.dratenex.android.model

data class ReviewDraftPage(
    val total: Int,
    val drafts: List<ReviewDraft>,
    val hasMore: Boolean
)
