package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Ответ на лайк: состояние лайка и число лайков.
 */
@Serializable
data class LikeResponseDto(
    val liked: Boolean = false,
    @SerialName("likes_count") val likesCount: Int = 0,
)
