/*
 * Holds one comment record decoded by kotlinx.serialization, with an optional parent id and an
 * optional nested author object.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id has no default, so it is the one required key; other missing keys take their defaults,
 * and SerialName maps the snake_case keys.
 */
@Serializable
data class CommentDto(
    val id: Int,
    val parent: Int? = null,
    val level: Int = 0,
    val text: String = "",
    @SerialName("created_label") val createdLabel: String = "",
    val replies: Int = 0,
    @SerialName("can_reply") val canReply: Boolean = true,
    @SerialName("is_mine") val isMine: Boolean = false,
    @SerialName("is_target_author") val isTargetAuthor: Boolean = false,
    val author: CommentAuthorDto? = null,
)
