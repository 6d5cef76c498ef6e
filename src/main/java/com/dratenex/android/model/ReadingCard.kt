/*
 * Carries one reading session's display data and derives text from it: a participant count with an
 * optional cap, that count with a plural noun, and a countdown title picked by kind.
 */
package com.dratenex.android.model

import com.dratenex.android.util.plural

data class ReadingCard(
    val id: Int,
    val name: String,
    val status: ReadingStatus,
    val book: ReadingBook,
    val creator: ReadingUser?,
    val pages: Int,
    val startLabel: String,
    val endLabel: String,
    val countdownLabel: String,
    val countdownKind: String,
    val progress: Int,
    val participantCount: Int,
    val participantsPreview: List<ReadingUser>,
    val maxParticipants: Int?,
    val isParticipant: Boolean,
    val isCreator: Boolean,
    val canJoin: Boolean,
    val messagesCount: Int
) {
    val participantsLabel: String get() = maxParticipants?.let { "$participantCount / $it" } ?: "$participantCount"
    /**
     * The noun form follows the cap when one is set, else the count: 3 of 10 picks the form for
     * 10.
     */
    val participantsSentence: String get() = "$participantsLabel ${plural(maxParticipants ?: participantCount, "участник", "участника", "участников")}"
    val countdownTitle: String get() = when (countdownKind) {
        "before_start" -> "Старт через"
        "before_end" -> "Осталось"
        else -> ""
    }
}
