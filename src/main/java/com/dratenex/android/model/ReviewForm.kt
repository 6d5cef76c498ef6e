package com.dratenex.android.model

data class ReviewForm(
    val bookId: Int,
    val bookTitle: String,
    val author: String,
    val coverUrl: String?,
    val finishedLabel: String,
    val title: String = "",
    val text: String = "",
    val rating: Int = 0,
    val isDraft: Boolean = false,
    val exists: Boolean = false,
    /** Якорь чтения — если задан, рецензия привязывается к чтению. */
    val readingId: Int? = null,
    /** id уже существующей рецензии этого чтения. */
    val readingReviewId: Int? = null
) {
    /**
     * A review is tied to a reading only when readingId is set; readingReviewId alone does not
     * make it one.
     */
    val isReadingReview: Boolean get() = readingId != null
}
