/*
 * Describes one reading as decoded from JSON with kotlinx.serialization: snake_case keys map onto
 * camelCase properties through @SerialName, and nested book, user and participant objects decode
 * into their own DTO types.
 */
package com.dratenex.android.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only pk and book lack defaults, so a payload missing either fails to decode; any other absent
 * key falls back to its default, such as status "open", zero counts, empty lists or null ids.
 */
@Serializable
data class ReadingDto(
    val pk: Int,
    val name: String? = null,
    val status: String = "open",
    val book: ReadingBookDto,
    val creator: ReadingUserDto? = null,
    val pages: Int = 0,
    @SerialName("start_label") val startLabel: String = "",
    @SerialName("end_label") val endLabel: String = "",
    @SerialName("countdown_label") val countdownLabel: String = "",
    @SerialName("countdown_kind") val countdownKind: String = "",
    val progress: Int = 0,
    @SerialName("participant_count") val participantCount: Int = 0,
    @SerialName("participants_preview") val participantsPreview: List<ReadingUserDto> = emptyList(),
    @SerialName("max_participants") val maxParticipants: Int? = null,
    @SerialName("is_participant") val isParticipant: Boolean = false,
    @SerialName("is_creator") val isCreator: Boolean = false,
    @SerialName("can_join") val canJoin: Boolean = false,
    @SerialName("messages_count") val messagesCount: Int = 0,
    val description: String = "",
    val participants: List<ReadingParticipantDto> = emptyList(),
    @SerialName("my_percent") val myPercent: Int = 0,
    @SerialName("my_user_book_id") val myUserBookId: Int? = null,
    @SerialName("my_review_id") val myReviewId: Int? = null,
)
