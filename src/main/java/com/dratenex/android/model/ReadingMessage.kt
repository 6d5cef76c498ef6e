/*
 * Holds one message: author, text, isMine flag, percent, time and day labels, and createdAt.
 */
package com.dratenex.android.model

data class ReadingMessage(
    val id: Int,
    val userName: String,
    val avatarUrl: String?,
    val text: String,
    val isMine: Boolean,
    val percent: Int,
    val timeLabel: String,
    val dayLabel: String,
    val createdAt: String
)
