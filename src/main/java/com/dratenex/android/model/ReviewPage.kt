/*
 * One page of reviews, plus the overall total and a more-pages flag.
 */
package com.dratenex.android.model

data class ReviewPage(
    val total: Int,
    val reviews: List<Review>,
    val hasMore: Boolean
)
