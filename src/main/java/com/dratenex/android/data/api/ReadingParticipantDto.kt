/*
 * Holds one reading participant decoded from JSON with snake_case keys, and absent fields fall
 * back to their defaults.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id has no default, so decoding fails without it.
 */
@Serializable
data class ReadingParticipantDto(
    val id: Int,
    val username: String = "",
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("is_creator") val isCreator: Boolean = false,
    val percent: Int = 0,
    val finished: Boolean = false,
    val rating: Int? = null,
    @SerialName("review_id") val reviewId: Int? = null,
)
