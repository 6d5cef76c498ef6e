/*
 * Holds one participant's profile, creator and finished flags, percent, and nullable rating and
 * review id.
 */
package com.dratenex.android.model

data class ReadingParticipant(
    val id: Int,
    val userName: String,
    val avatarUrl: String?,
    val isCreator: Boolean,
    val percent: Int,
    val finished: Boolean,
    val rating: Int?,
    val reviewId: Int?
)
