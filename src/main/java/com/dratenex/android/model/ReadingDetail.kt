/*
 * Adds a description, participants, the user's progress and optional ids to a card.
 */
package com.dratenex.android.model

data class ReadingDetail(
    val card: ReadingCard,
    val description: String,
    val participants: List<ReadingParticipant>,
    val myPercent: Int,
    val myUserBookId: Int?,
    val myReviewId: Int?
)
